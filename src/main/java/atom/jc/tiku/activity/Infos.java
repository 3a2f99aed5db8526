/*
 * One past test paper from the subject-test history, as parsed by Gson into TestHistoryInfo's
 * PaperList; field names must match the JSON keys.
 */
package atom.jc.tiku.activity;

/**
 * 一份测试试卷
 */
public class Infos {

	private String LastAnswerTime;		//最后测试时间 yyyy-MM-dd HH:mm:ss
	private int IsFinish;				//0 未完成 1 完成
	private int Score;					//得分
	private int UserPlanId;				//学习计划ID
	private int TPagerId;				//试卷ID

	public String getLastAnswerTime() {
		return LastAnswerTime;
	}
	public int getIsFinish() {
		return IsFinish;
	}
	public int getScore() {
		return Score;
	}
	public int getUserPlanId() {
		return UserPlanId;
	}
	public int getTPagerId() {
		return TPagerId;
	}
}
