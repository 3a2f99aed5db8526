/*
 * Gson target for the plan-rebuild reply: only its Code and Message.
 */
package belnefen.cn.cpa.myclass;

/**
 * 重排学习计划的返回报文
 */
public class RemadePlan {

	private int Code;
	private String Message;

	public int getCode() {
		return Code;
	}
	public String getMessage() {
		return Message;
	}
}
