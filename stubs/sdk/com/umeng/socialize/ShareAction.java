// Stand-in for the share SDK's share request (the SDK is served by no registry).
// The share service cannot be reached from here, so share() answers through the listener's onError,
// posted to the main looper as the service's answer would be.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(platform, new Throwable("share service unreachable"));
			}
		});
	}
}
