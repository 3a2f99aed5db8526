/*
 * Downloads and decodes an image over HTTP through HttpUtils.openConnection, so the cpa.server
 * override applies here too. The call blocks, so it belongs off the main thread.
 */
package belnefen.cn.cpa.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import belnefen.cn.cpa.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 网络图片
 */
public class UIView {

	/**
	 * 下载 url 的图片; 失败时返回 null
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpURLConnection conn = HttpUtils.openConnection(url);
			try {
				InputStream in = conn.getInputStream();
				// Returns null when the bytes are not a decodable image, as well as on an
				// IOException.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
