/*
 * A plain data holder for a knowledge-point lookup result, nested three levels deep: a top-level
 * status code and message, a Body with four time strings, and one Task and one Video inside Body.
 * Every member is a bare field with a getter and setter, with no validation, parsing or derived
 * values. Unset ints read 0 and unset strings and objects read null. Body, Task and Video are
 * non-static inner classes, so each instance needs an enclosing instance: a Task needs a Body, and
 * a Body needs a ZhiShiDianBean.
 */
package belnefen.cn.cpa.topic.activity;

/** 根据知识点查询基本信息*/
public class ZhiShiDianBean {
	/**
	 * Nothing in this class gives any value a meaning, so a code never set cannot be told apart
	 * from a real 0.
	 */
	private int Code;
	private String Message;
	/**
	 * The field shares its name with the nested type. In expression position a bare Body resolves
	 * to this field, so setBody's "Body = body" assigns the field, while in type position Body
	 * still names the class.
	 */
	private Body Body;
	
	public int getCode() {
		return Code;
	}
	public void setCode(int code) {
		Code = code;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public Body getBody() {
		return Body;
	}
	public void setBody(Body body) {
		Body = body;
	}

	/**
	 * As a non-static inner class, a Body cannot be created without a ZhiShiDianBean instance,
	 * written outer.new Body() from outside.
	 */
	public class Body{
		/**
		 * The four times are kept as raw strings and never parsed here, so their unit and format
		 * are whatever the caller stored. By contrast, Video.KV_VideoTime is an int.
		 */
		private String TotalTime;
		private String VideoTime;
		private String TestTime;
		private String SelfTestTime;
		/**
		 * Body holds a single Task and a single Video, not lists, and either one is null until its
		 * setter is called.
		 */
		private Task Task;
		private Video Video;
		public String getTotalTime() {
			return TotalTime;
		}
		public void setTotalTime(String totalTime) {
			TotalTime = totalTime;
		}
		public String getVideoTime() {
			return VideoTime;
		}
		public void setVideoTime(String videoTime) {
			VideoTime = videoTime;
		}
		public String getTestTime() {
			return TestTime;
		}
		public void setTestTime(String testTime) {
			TestTime = testTime;
		}
		public String getSelfTestTime() {
			return SelfTestTime;
		}
		public void setSelfTestTime(String selfTestTime) {
			SelfTestTime = selfTestTime;
		}
		public Task getTask() {
			return Task;
		}
		public void setTask(Task task) {
			Task = task;
		}
		public Video getVideo() {
			return Video;
		}
		public void setVideo(Video video) {
			Video = video;
		}
		/**
		 * Task is an inner class of the inner class Body, so building one takes a Body instance,
		 * which in turn takes a ZhiShiDianBean.
		 */
		public class Task{
			/**
			 * The id fields (UserPlanId, User_ID, TaskID, Plan_ID) are plain ints, so an id that
			 * was never set reads 0.
			 */
			private int UserPlanId;
			private int User_ID;
			/**
			 * TaskDate stays an unparsed string, so any date format checking falls to the code
			 * that reads it.
			 */
			private String TaskDate;
			private int TaskID;
			private int TaskType;
			private int TaskScore;
			private int TaskVideoScore;
			private int TaskCheckScore;
			private int TaskStatus;
			private int Plan_ID;
			private int TaskSort;
			private int TaskProgress;
			private int TaskLearningTime;//学习时长
			private int TaskLearningPower;//学霸指数
			private String TaskName;//标题
			private int TaskTime;//做题时间
			private int Taskdifficulty;//难易程度
			private int TaskNoteCount;//笔记数
			private int TaskProblemCount;//问答数量
			private int TaskStudyCount;//同学在学
			private String TaskSubjectName;
			private String FarChaptersName;
			private int TaskLockStatus;//条目是否被锁定，0-条目可见，1-条目已被锁定，不可见  
			
			public int getUserPlanId() {
				return UserPlanId;
			}
			public void setUserPlanId(int userPlanId) {
				UserPlanId = userPlanId;
			}
			public int getUser_ID() {
				return User_ID;
			}
			public void setUser_ID(int user_ID) {
				User_ID = user_ID;
			}
			public String getTaskDate() {
				return TaskDate;
			}
			public void setTaskDate(String taskDate) {
				TaskDate = taskDate;
			}
			public int getTaskID() {
				return TaskID;
			}
			public void setTaskID(int taskID) {
				TaskID = taskID;
			}
			public int getTaskType() {
				return TaskType;
			}
			public void setTaskType(int taskType) {
				TaskType = taskType;
			}
			public int getTaskScore() {
				return TaskScore;
			}
			public void setTaskScore(int taskScore) {
				TaskScore = taskScore;
			}
			public int getTaskVideoScore() {
				return TaskVideoScore;
			}
			public void setTaskVideoScore(int taskVideoScore) {
				TaskVideoScore = taskVideoScore;
			}
			public int getTaskCheckScore() {
				return TaskCheckScore;
			}
			public void setTaskCheckScore(int taskCheckScore) {
				TaskCheckScore = taskCheckScore;
			}
			public int getTaskStatus() {
				return TaskStatus;
			}
			public void setTaskStatus(int taskStatus) {
				TaskStatus = taskStatus;
			}
			public int getPlan_ID() {
				return Plan_ID;
			}
			public void setPlan_ID(int plan_ID) {
				Plan_ID = plan_ID;
			}
			public int getTaskSort() {
				return TaskSort;
			}
			public void setTaskSort(int taskSort) {
				TaskSort = taskSort;
			}
			public int getTaskProgress() {
				return TaskProgress;
			}
			public void setTaskProgress(int taskProgress) {
				TaskProgress = taskProgress;
			}
			public int getTaskLearningTime() {
				return TaskLearningTime;
			}
			public void setTaskLearningTime(int taskLearningTime) {
				TaskLearningTime = taskLearningTime;
			}
			public int getTaskLearningPower() {
				return TaskLearningPower;
			}
			public void setTaskLearningPower(int taskLearningPower) {
				TaskLearningPower = taskLearningPower;
			}
			public String getTaskName() {
				return TaskName;
			}
			public void setTaskName(String taskName) {
				TaskName = taskName;
			}
			public int getTaskTime() {
				return TaskTime;
			}
			public void setTaskTime(int taskTime) {
				TaskTime = taskTime;
			}
			public int getTaskdifficulty() {
				return Taskdifficulty;
			}
			public void setTaskdifficulty(int taskdifficulty) {
				Taskdifficulty = taskdifficulty;
			}
			public int getTaskNoteCount() {
				return TaskNoteCount;
			}
			public void setTaskNoteCount(int taskNoteCount) {
				TaskNoteCount = taskNoteCount;
			}
			public int getTaskProblemCount() {
				return TaskProblemCount;
			}
			public void setTaskProblemCount(int taskProblemCount) {
				TaskProblemCount = taskProblemCount;
			}
			
			public int getTaskStudyCount() {
				return TaskStudyCount;
			}
			public void setTaskStudyCount(int taskStudyCount) {
				TaskStudyCount = taskStudyCount;
			}
			public String getTaskSubjectName() {
				return TaskSubjectName;
			}
			public void setTaskSubjectName(String taskSubjectName) {
				TaskSubjectName = taskSubjectName;
			}
			public String getFarChaptersName() {
				return FarChaptersName;
			}
			public void setFarChaptersName(String farChaptersName) {
				FarChaptersName = farChaptersName;
			}
			/**
			 * The raw int is returned as stored. Nothing here limits it to 0 or 1, so any other
			 * value passes through unchanged.
			 */
			public int getTaskLockStatus() {
				return TaskLockStatus;
			}
			public void setTaskLockStatus(int taskLockStatus) {
				TaskLockStatus = taskLockStatus;
			}
		}
		/**
		 * Like Task, Video is an inner class of Body. Its time, size and question count are plain
		 * ints whose units are not fixed anywhere in this class.
		 */
		public class Video{
			private int KeyPoints_ID;
			private String KV_Video;
			private int KV_VideoTime;
			private int KV_VideoSize;
			private int KQ_QuesCount;
			public int getKV_VideoSize() {
				return KV_VideoSize;
			}
			public void setKV_VideoSize(int kV_VideoSize) {
				KV_VideoSize = kV_VideoSize;
			}
			public int getKeyPoints_ID() {
				return KeyPoints_ID;
			}
			public void setKeyPoints_ID(int keyPoints_ID) {
				KeyPoints_ID = keyPoints_ID;
			}
			public String getKV_Video() {
				return KV_Video;
			}
			public void setKV_Video(String kV_Video) {
				KV_Video = kV_Video;
			}
			public int getKV_VideoTime() {
				return KV_VideoTime;
			}
			public void setKV_VideoTime(int kV_VideoTime) {
				KV_VideoTime = kV_VideoTime;
			}
			public int getKQ_QuesCount() {
				return KQ_QuesCount;
			}
			public void setKQ_QuesCount(int kQ_QuesCount) {
				KQ_QuesCount = kQ_QuesCount;
			}
		}
	}
}
