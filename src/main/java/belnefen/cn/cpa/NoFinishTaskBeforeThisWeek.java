package belnefen.cn.cpa;

import java.util.ArrayList;

/**
 * 本周之前没有完成的任务 (返回报文)
 */
public class NoFinishTaskBeforeThisWeek {

	private int Code;
	private Body Body;

	public int getCode() {
		return Code;
	}
	public Body getBody() {
		return Body;
	}

	public class Body {
		private ArrayList<TaskList> TaskList;

		public ArrayList<TaskList> getTaskList() {
			return TaskList;
		}

		public class TaskList {
			private int UserPlanId;				//用户的学习计划ID
			private int TaskType;				//课程类型 1 知识点 2 串讲视频 3 科目测试
			private int TaskStatus;				//课程的状态 0 待开始 1 进行中 2 已完成
			private int TaskSort;				//任务排序
			private String TaskName;			//任务课程名称
			private int TaskLockStatus;			//课程锁定状态 0 锁定 1 解锁

			public int getUserPlanId() {
				return UserPlanId;
			}
			public int getTaskType() {
				return TaskType;
			}
			public int getTaskStatus() {
				return TaskStatus;
			}
			public int getTaskSort() {
				return TaskSort;
			}
			public String getTaskName() {
				return TaskName;
			}
			public int getTaskLockStatus() {
				return TaskLockStatus;
			}
		}
	}
}
