/*
 * Gson fills Code from the reply; a failed request yields Code 0.
 */
package belnefen.cn.cpa.topic.activity;

/**
 * 提交知识点已学习的返回报文
 */
public class SetLearned {

	private int Code;

	public int getCode() {
		return Code;
	}
}
