package atom.jc.tiku.activity;

/**
 * 测试任务信息: 题目页面的地址及答题时间
 */
public class TestResult {

	private int TaskSort;			//任务排序
	private String TaskName;		//任务名称
	private String LinkUrl;			//答题 H5 页面地址
	private int Second;				//答题时间 (秒)

	public int getTaskSort() {
		return TaskSort;
	}
	public String getTaskName() {
		return TaskName;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public int getSecond() {
		return Second;
	}
}
