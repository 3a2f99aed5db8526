/*
 * Registers a receiver in code for screen-on, screen-off and user-present broadcasts and forwards
 * each one to the matching ScreenStateListener method. Android delivers screen on and off only to
 * receivers registered in code, not to receivers declared in the manifest.
 */
package belnefen.cn.cpa.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听亮屏、灭屏和解锁。
 */
public class ScreenListener {

	public interface ScreenStateListener {
		void onUserPresent();

		void onScreenOn();

		void onScreenOff();
	}

	private Context context;

	public ScreenListener(Context context) {
		this.context = context;
	}

	public void begin(final ScreenStateListener listener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		// Each begin call registers another receiver on the stored context, and onReceive runs on
		// the main thread.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SCREEN_ON.equals(action)) {
					listener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					listener.onScreenOff();
				} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
					listener.onUserPresent();
				}
			}
		}, filter);
	}
}
