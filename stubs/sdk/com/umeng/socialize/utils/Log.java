// Stand-in for the share SDK's logger (the SDK is served by no registry): writes to the Android log.
package com.umeng.socialize.utils;

public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
