/*
 * Static text and storage helpers for the question-bank screens.
 */
package atom.jc.tiku.activity;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

/**
 * 题库公共方法
 */
public class Tool {

	public static String toStrPrase(int value) {
		return String.valueOf(value);
	}

	/**
	 * 截取前 length 个字符, 不足时原样返回
	 */
	public static String cutString(String str, int length) {
		// str must not be null and length must not be negative; for example "abcdef" cut to 4
		// gives "abcd", while "ab" cut to 4 comes back unchanged.
		if (str.length() > length) {
			return str.substring(0, length);
		}
		return str;
	}

	/**
	 * 把服务器返回文字中的 HTML 转义字符换成对应字符
	 */
	public static String replaceAllChar(String str) {
		// &amp; is replaced last so the result is not unescaped twice: "&amp;lt;" becomes "&lt;",
		// not "<".
		return str.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&amp;", "&");
	}

	/**
	 * SD卡剩余空间是否够放下 size (MB) 大小的视频, 不够时提示用户
	 */
	public static boolean isEnoughForMemorySpace(Context context, int size) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Counts whole megabytes, rounded down: 1.9 MB free counts as 1, so a size of 2 fails.
		long freeMB = stat.getAvailableBytes() / (1024 * 1024);
		if (freeMB < size) {
			Toast.makeText(context, "手机存储空间不足，无法下载视频，稍后再试!", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
