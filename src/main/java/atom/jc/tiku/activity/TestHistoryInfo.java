/*
 * Subject-test history parsed for HttpUtils.getTestInfo: the task's order and name, the count of
 * unfinished papers, and the papers themselves as Infos.
 */
package atom.jc.tiku.activity;

import java.util.ArrayList;

/**
 * 科目测试的历史试卷
 */
public class TestHistoryInfo {

	private int TaskSort;					//任务排序
	private String TaskName;				//任务名称
	private int NoFinishedCount;			//未完成的试卷数
	private ArrayList<Infos> PaperList;		//试卷列表

	public int getTaskSort() {
		return TaskSort;
	}
	public String getTaskName() {
		return TaskName;
	}
	public int getNoFinishedCount() {
		return NoFinishedCount;
	}
	public ArrayList<Infos> getPaperList() {
		return PaperList;
	}
}
