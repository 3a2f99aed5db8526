/*
 * Runs once when the process starts and before any screen, so the shared ImageLoader and the video
 * download manager are ready for every activity.
 */
package belnefen.cn.cpa.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import belnefen.cn.cpa.service.VideoDownloadManager;

public class CpaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载（MyClassAdapter 的计划图片）
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 视频下载管理
		VideoDownloadManager.init(this);
	}
}
