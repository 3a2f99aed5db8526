// Stand-in for the video SDK's ScreenTool (the SDK is served by no registry):
// the screen size and the status bar that hides itself while the video is shown in landscape.
package com.easefun.polyvsdk.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

public class ScreenTool {

	/**
	 * Width and height of the screen in pixels, in the orientation the activity asks for: long side
	 * first for landscape, short side first for portrait, as it is now when it asks for neither.
	 */
	public static int[] getNormalWH(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		int longSide = Math.max(dm.widthPixels, dm.heightPixels);
		switch (activity.getRequestedOrientation()) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
			return new int[] { longSide, shortSide };
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
			return new int[] { shortSide, longSide };
		default:
			return new int[] { dm.widthPixels, dm.heightPixels };
		}
	}

	/**
	 * In landscape the status bar is hidden ms milliseconds after the screen turns or the bar
	 * shows again; in portrait it is shown.
	 */
	public static void setHideStatusBarListener(final Activity activity, final long ms) {
		final View decor = activity.getWindow().getDecorView();
		final Runnable sync = new Runnable() {
			@Override
			public void run() {
				boolean landscape = activity.getResources().getConfiguration().orientation
						== Configuration.ORIENTATION_LANDSCAPE;
				decor.setSystemUiVisibility(landscape ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
			}
		};
		decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					decor.removeCallbacks(sync);
					decor.postDelayed(sync, ms);
				}
			}
		});
		// The screens call this again on every reload; the decor's tag keeps the last layout
		// listener so that one replaces the other.
		if (decor.getTag() instanceof View.OnLayoutChangeListener) {
			decor.removeOnLayoutChangeListener((View.OnLayoutChangeListener) decor.getTag());
		}
		View.OnLayoutChangeListener onLayout = new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
					decor.removeCallbacks(sync);
					decor.postDelayed(sync, ms);
				}
			}
		};
		decor.setTag(onLayout);
		decor.addOnLayoutChangeListener(onLayout);
	}
}
