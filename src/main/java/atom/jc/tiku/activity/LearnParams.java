/*
 * Shared request parameters plus the minutes studied, which stay 0 until setMinute is called.
 */
package atom.jc.tiku.activity;

import android.content.Context;

/**
 * 提交学习完成的请求参数: 另有学习的分钟数
 */
public class LearnParams extends TestRequestParams {

	private int minute;

	public LearnParams(Context context) {
		super(context);
	}

	public int getMinute() {
		return minute;
	}
	public void setMinute(int minute) {
		this.minute = minute;
	}
}
