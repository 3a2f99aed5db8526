/*
 * Self-test content parsed by Gson for HttpUtils.getSelfTestInfo: the task's order and name plus
 * the items to assess, each an id and its text; SeftTest must keep that spelling to match its JSON
 * key.
 */
package atom.jc.tiku.activity;

import java.util.ArrayList;

/**
 * 知识点自测内容
 */
public class SelfTestInfo {

	private int TaskSort;						//任务排序
	private String TaskName;					//任务名称
	private ArrayList<SelfInfos> SeftTest;		//自评项

	public int getTaskSort() {
		return TaskSort;
	}
	public String getTaskName() {
		return TaskName;
	}
	public ArrayList<SelfInfos> getSeftTest() {
		return SeftTest;
	}

	public static class SelfInfos {
		private int KC_ID;			//自评项ID
		private String KC_Item;		//自评项内容

		public int getKC_ID() {
			return KC_ID;
		}
		public String getKC_Item() {
			return KC_Item;
		}
	}
}
