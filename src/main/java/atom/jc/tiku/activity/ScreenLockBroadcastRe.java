/*
 * Maps received broadcast actions to empty handler messages for whichever page registered it; any
 * action not listed is ignored.
 */
package atom.jc.tiku.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

/**
 * 锁屏、来电和测试页广播接收器：把广播转成注册它的页面的 handler 消息。
 * 灭屏、来电 -> 2（暂停）；亮屏 -> 1（继续）；com.atom.testexit -> 4（交卷）；
 * com.atom.testleave、com.atom.testsuccess -> 5（关闭页面）。
 */
public class ScreenLockBroadcastRe extends BroadcastReceiver {

	private Handler handler;

	public ScreenLockBroadcastRe(Context context, Handler handler) {
		// The handler must not be null, because onReceive calls it without a check.
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)
				|| TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			// Any phone-state change sends 2, including the return to idle when a call ends; the
			// state extra is not read.
			handler.sendEmptyMessage(2);
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			handler.sendEmptyMessage(1);
		} else if ("com.atom.testexit".equals(action)) {
			handler.sendEmptyMessage(4);
		} else if ("com.atom.testleave".equals(action)
				|| "com.atom.testsuccess".equals(action)) {
			handler.sendEmptyMessage(5);
		}
	}
}
