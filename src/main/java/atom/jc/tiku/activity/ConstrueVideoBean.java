/*
 * Holds the reply for a review-video task: a TaskBean with the task's name, subject, difficulty,
 * score and chapter, and a Video with the title, length, vid and size.
 * HttpUtils.getConstrueVideoInfo fills it with Gson from the Body of the reply, so each field name
 * must match its JSON key exactly, capitals included.
 */
package atom.jc.tiku.activity;

/**
 * 串讲视频任务: 任务信息及视频信息
 */
public class ConstrueVideoBean {

	private TaskBean Task;
	private Video Video;

	public TaskBean getTask() {
		return Task;
	}
	public Video getVideo() {
		return Video;
	}

	public static class TaskBean {
		private String TaskName;			//任务名称
		private String TaskSubjectName;		//科目名字
		private int Taskdifficulty;			//难度 1 容易 2 一般 3 困难
		private int TaskScore;				//得分
		private String FarChaptersName;		//编章名字

		public String getTaskName() {
			return TaskName;
		}
		public String getTaskSubjectName() {
			return TaskSubjectName;
		}
		public int getTaskdifficulty() {
			return Taskdifficulty;
		}
		public int getTaskScore() {
			return TaskScore;
		}
		public String getFarChaptersName() {
			return FarChaptersName;
		}
	}

	public static class Video {
		private String SV_Title;		//视频标题
		private int SV_VideoTime;		//视频时长 (秒)
		private String SV_Video;		//视频 vid
		private int SV_VideoSize;		//视频大小 (MB)

		public String getSV_Title() {
			return SV_Title;
		}
		public int getSV_VideoTime() {
			return SV_VideoTime;
		}
		public String getSV_Video() {
			return SV_Video;
		}
		public int getSV_VideoSize() {
			return SV_VideoSize;
		}
	}
}
