// Stand-in for the share SDK's image (the SDK is served by no registry): an image from the app's resources.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
