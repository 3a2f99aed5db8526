/*
 * Downloads videos on background threads, at most three at a time, keyed by vid. addVideoTask
 * reserves the vid in the shared running set, writes a downloading record through VideoDBservice
 * and starts a thread that calls download. download streams the body into the file from
 * getVideoFile, writes progress after each chunk, sets the final status and then frees the slot.
 * init must run before getInstance returns anything but null.
 */
package belnefen.cn.cpa.service;

import android.content.Context;
import android.content.Intent;

import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.downloadbean.VideoItemBean;
import belnefen.cn.cpa.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashSet;

/**
 * 视频下载管理：最多同时下载 3 个视频，进度和状态记在 VideoDBservice，
 * 下载完成后发送 "com.chuanjiang.downloaded" 广播（extra "vid"）。
 */
public class VideoDownloadManager {
	public static final String ACTION_DOWNLOADED = "com.chuanjiang.downloaded";
	private static final int MAX_DOWNLOADS = 3;

	/**
	 * Set only by init, and null until init has run.
	 */
	private static VideoDownloadManager instance;

	private final Context context;
	private final VideoDBservice dbService;
	/** 正在下载的 vid */
	private final HashSet<String> running = new HashSet<String>();

	private VideoDownloadManager(Context context) {
		this.context = context;
		this.dbService = new VideoDBservice(context);
	}

	/** CpaApplication 启动时调用 */
	public static void init(Context context) {
		// Holds the application context, so the manager does not keep the caller's activity alive.
		instance = new VideoDownloadManager(context.getApplicationContext());
	}

	public static VideoDownloadManager getInstance() {
		return instance;
	}

	/** 视频文件的保存位置：files/videos/VID.mp4 */
	public static File getVideoFile(Context context, String vid) {
		// Uses app-specific external storage and falls back to internal files when it is
		// unavailable. For vid "a1" the path ends in videos/a1.mp4.
		File dir = context.getExternalFilesDir("videos");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "videos");
		}
		return new File(dir, vid + ".mp4");
	}

	/**
	 * 添加下载任务，已有 3 个在下载时返回 false。
	 */
	public boolean addVideoTask(final String vid, int planid, String title, String subjectTitle, String taskType) {
		// Checking and reserving under one lock keeps two callers from both taking the last of the
		// three slots. A vid that is already running counts as accepted and starts nothing new.
		synchronized (running) {
			if (running.contains(vid)) {
				return true;
			}
			if (running.size() >= MAX_DOWNLOADS) {
				return false;
			}
			running.add(vid);
		}
		VideoItemBean item = new VideoItemBean();
		item.vid = vid;
		item.name = title;
		item.desc = subjectTitle;
		item.status = VideoItemBean.STATUS_DOWNLOADING;
		item.planid = planid;
		item.tasktype = taskType;
		dbService.addVideo(item);
		new Thread() {
			@Override
			public void run() {
				download(vid);
			}
		}.start();
		return true;
	}

	private void download(String vid) {
		File file = getVideoFile(context, vid);
		boolean ok = false;
		try {
			HttpURLConnection conn = HttpUtils.openConnection(Conest.URL + "video/file?vid=" + vid);
			long total = conn.getContentLength();
			// Creates the videos folder on first use, because FileOutputStream fails when the
			// folder is missing.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[64 * 1024];
				long current = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					current += len;
					// 记录已被删除（缓存页面删除了它）时停止下载
					if (dbService.updateProgress(vid, current, total) == 0) {
						throw new IOException("video record removed: " + vid);
					}
				}
				// With a Content-Length of 1000, stopping at 800 bytes fails and reaching 1000
				// succeeds. With no length given (-1), any complete read counts, and the record is
				// closed with current as its total so it shows as finished.
				ok = total < 0 || current == total;
				if (total < 0) {
					dbService.updateProgress(vid, current, current);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (ok) {
			dbService.updateStatus(vid, VideoItemBean.STATUS_SUCCESS);
		} else {
			// Any failure, including a removed record or a network error, leaves no partial file
			// behind.
			file.delete();
			dbService.updateStatus(vid, VideoItemBean.STATUS_FAILED);
		}
		// The slot is freed before the broadcast is sent, so a receiver may queue the same vid
		// again.
		synchronized (running) {
			running.remove(vid);
		}
		if (ok) {
			Intent intent = new Intent(ACTION_DOWNLOADED);
			intent.putExtra("vid", vid);
			context.sendBroadcast(intent);
		}
	}
}
