/*
 * Holds one date's study-plan reply as plain data: a result code and message, plus a Body carrying
 * a task count and a list of TaskList entries with scores, progress, timing and lock state for
 * each task. All three classes only store and return values through getters and setters, with no
 * checks or computation. Body and TaskList are non-static inner classes. A TaskList can therefore
 * only be created through a Body instance, and a Body only through a UserPlanListByDate instance,
 * for example outer.new Body().
 */
package belnefen.cn.cpa.calendar;

import java.util.ArrayList;

public class UserPlanListByDate {
	
	private int Code;
	private String Message;
	/**
	 * The field Body and the nested type Body share a name. Java keeps field and type names apart,
	 * so this compiles and getBody returns the field.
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
	 * Inner (non-static) class: each Body keeps a reference to the enclosing UserPlanListByDate it
	 * was created from.
	 */
	public class Body{
		/**
		 * TaskCount is stored on its own and is never derived from or checked against the size of
		 * TaskList, so the two can disagree.
		 */
		private int TaskCount;
		private ArrayList<TaskList> TaskList;
		
		public int getTaskCount() {
			return TaskCount;
		}
		public void setTaskCount(int taskCount) {
			TaskCount = taskCount;
		}
		/**
		 * Returns the list object itself, so changes made by the caller show up in this Body;
		 * returns null until setTaskList is called.
		 */
		public ArrayList<TaskList> getTaskList() {
			return TaskList;
		}
		public void setTaskList(ArrayList<TaskList> taskList) {
			TaskList = taskList;
		}
		
		/**
		 * Inner class of Body: creating one needs a Body instance, as in body.new TaskList().
		 */
		public class TaskList{
			
			/**
			 * Unset int fields read as 0 and unset String fields as null, so a 0 here cannot be
			 * told apart from a value that was never set.
			 */
			private String Video;
			private int VideoSize;
			
			private int UserPlanId;						//用户的学习计划ID
			private int User_ID;						//用户的ID
			/**
			 * The task date is kept as a String with no parsing, so its format is whatever the
			 * setter was given.
			 */
			private String TaskDate;	    			//课程日期
			private int TaskID;							//课程ID
			private int TaskType;						//课程类型
			private int TaskScore;						//任务的应有分值
			private int TaskVideoScore;					//课程学习的得分
			private int TaskCheckScore;					//课程考核的得分
			private int TaskStatus;						//课程的状态
			private int Plan_ID;						//所属计划
			private int TaskSort;						//任务排序
			private int TaskProgress;					//学习进度
			private int TaskLearningTime;				//已经视频学习时间
			private int TaskLearningPower;				//学习强度 
			private String TaskName;					//任务课程名称
			private int TaskTime;						//课程时间
			private int Taskdifficulty;					//难度系数
			private int TaskNoteCount;					//笔记
			private int TaskProblemCount;				//未答疑问
			private int TaskStudyCount;					//学习次数
			private String TaskSubjectName;				//科目名字
			private String FarChaptersName;				//编章名字
			private int TaskLockStatus;					//课程锁定状态
			
			
			public String getVideo() {
				return Video;
			}
			public void setVideo(String video) {
				Video = video;
			}
			public int getVideoSize() {
				return VideoSize;
			}
			public void setVideoSize(int videoSize) {
				VideoSize = videoSize;
			}
			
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
			/**
			 * The getter and setter keep the lowercase d of the field name Taskdifficulty, so
			 * callers must use that exact spelling.
			 */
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
			public int getTaskLockStatus() {
				return TaskLockStatus;
			}
			public void setTaskLockStatus(int taskLockStatus) {
				TaskLockStatus = taskLockStatus;
			}
		}
	}
	

}
