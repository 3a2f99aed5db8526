/*
 * Plain data holder for one video download: name, vid, a status that is meant to hold one of the
 * four STATUS_ constants, current and total progress, a checkbox flag, plan id and task type.
 */
package belnefen.cn.cpa.downloadbean;

import com.easefun.polyvsdk.Video;

public class VideoItemBean {
	public static final int STATUS_DOWNLOADING = 0; 	// 正在下载或等待下载
	public static final int STATUS_FAILED = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_PAUSED = 3;

	public String name;
	public String desc;
	public String vid;
	public final int bitrate = 1;// 码率先固定为1，表示高清
	public int status;
	public long current;
	public long total;
	public boolean checked = false; //(选框专用)
	/**
	 * Fixed to the first Video.HlsSpeedType constant; speed holds its name.
	 */
	public final Video.HlsSpeedType hlsSpeedType = Video.HlsSpeedType.values()[0];
	public final String speed = hlsSpeedType.getName();
	//添加  (planid所属计划)
	public int planid;
	public String tasktype;
	
	public VideoItemBean() {
	}

	@Override
	public String toString() {
		return "vid: " + vid + ", status: " + status ;
	}
}
