package atom.jc.tiku.activity;

/**
 * 提交自测后的得分及下一任务
 */
public class ScoreBean {

	private int Score;				//得分
	private int NextTaskType;		//下一任务类型 1.知识点 2.讲解 3.测试 0 没有下一任务
	private int NextUserPlanId;		//下一任务的学习计划ID

	public int getScore() {
		return Score;
	}
	public int getNextTaskType() {
		return NextTaskType;
	}
	public int getNextUserPlanId() {
		return NextUserPlanId;
	}
}
