/*
 * Stores one row per video vid in an SQLite table: names, status, downloaded and total bytes, plan
 * id and task type. Every method opens the database through db(), which builds the shared helper
 * on first use and returns its writable database. Rows are added or restarted with addVideo,
 * changed with updateProgress and updateStatus, read back in insertion order by getAllVideos and
 * removed by deleteVideo.
 */
package belnefen.cn.cpa.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import belnefen.cn.cpa.downloadbean.VideoItemBean;

import java.util.ArrayList;

/**
 * 视频缓存数据库：每个 vid 一条记录（名称、科目、状态、已下载/总字节数、所属计划、任务类型）。
 */
public class VideoDBservice {
	private static final String DB_NAME = "videos.db";
	private static final String TABLE = "videos";

	/** One helper per application, shared by every service instance and the download threads. */
	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	private final Context context;

	/** Only keeps the context: ZhiShiDianActivity builds this before it has one. */
	public VideoDBservice(Context context) {
		this.context = context;
	}

	private SQLiteDatabase db() {
		Context app = context.getApplicationContext();
		synchronized (VideoDBservice.class) {
			// Rebuilt only when no helper exists or the application context differs, so repeat
			// calls reuse the same helper and its open database.
			if (helper == null || helperContext != app) {
				helperContext = app;
				helper = new SQLiteOpenHelper(app, DB_NAME, null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						db.execSQL("CREATE TABLE " + TABLE + " (vid TEXT PRIMARY KEY, name TEXT, description TEXT,"
								+ " status INTEGER, current INTEGER, total INTEGER, planid INTEGER, tasktype TEXT)");
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
			// Called inside the lock so the helper cannot be swapped between the check and the
			// open.
			return helper.getWritableDatabase();
		}
	}

	/**
	 * 返回该视频的 vid（已缓存或缓存中），没有记录或下载失败时返回 ""。
	 */
	public String SelectBufferedVideosItems(String vid) {
		Cursor c = db().rawQuery("SELECT vid FROM " + TABLE + " WHERE vid = ? AND status != ?",
				new String[] { String.valueOf(vid), String.valueOf(VideoItemBean.STATUS_FAILED) });
		try {
			// A failed row is filtered out by the query, so it gives "" just as a missing row
			// does.
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/** 该视频是否已下载完成 */
	public boolean getIsFinishDownload(String vid) {
		Cursor c = db().rawQuery("SELECT status FROM " + TABLE + " WHERE vid = ?", new String[] { String.valueOf(vid) });
		try {
			// False both when no row exists and when the row's status is anything other than
			// success.
			return c.moveToFirst() && c.getInt(0) == VideoItemBean.STATUS_SUCCESS;
		} finally {
			c.close();
		}
	}

	/** 添加（或重新开始）一条视频记录 */
	public void addVideo(VideoItemBean item) {
		ContentValues values = new ContentValues();
		values.put("vid", item.vid);
		values.put("name", item.name);
		values.put("description", item.desc);
		values.put("status", item.status);
		values.put("current", item.current);
		values.put("total", item.total);
		values.put("planid", item.planid);
		values.put("tasktype", item.tasktype);
		// REPLACE drops any row with the same vid and inserts a new one, resetting its progress
		// and moving it to the end of getAllVideos' rowid order.
		db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 更新下载进度，返回更新的记录数（记录已被删除时为 0） */
	public int updateProgress(String vid, long current, long total) {
		ContentValues values = new ContentValues();
		values.put("current", current);
		values.put("total", total);
		// 0 means no row has that vid, for example after deleteVideo.
		return db().update(TABLE, values, "vid = ?", new String[] { vid });
	}

	public void updateStatus(String vid, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		db().update(TABLE, values, "vid = ?", new String[] { vid });
	}

	/** 所有视频记录 */
	public ArrayList<VideoItemBean> getAllVideos() {
		ArrayList<VideoItemBean> list = new ArrayList<VideoItemBean>();
		Cursor c = db().rawQuery("SELECT vid, name, description, status, current, total, planid, tasktype FROM "
				+ TABLE + " ORDER BY rowid", null);
		try {
			while (c.moveToNext()) {
				VideoItemBean item = new VideoItemBean();
				item.vid = c.getString(0);
				item.name = c.getString(1);
				item.desc = c.getString(2);
				item.status = c.getInt(3);
				item.current = c.getLong(4);
				item.total = c.getLong(5);
				item.planid = c.getInt(6);
				item.tasktype = c.getString(7);
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteVideo(String vid) {
		db().delete(TABLE, "vid = ?", new String[] { vid });
	}
}
