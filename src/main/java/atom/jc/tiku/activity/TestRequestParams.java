/*
 * Collects the parameters every question-bank request shares; the user id and timestamp are fixed
 * at construction, and getOauth signs that same pair.
 */
package atom.jc.tiku.activity;

import android.content.Context;

import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.utils.HttpUtils;

/**
 * 题库接口的公共请求参数: 登陆用户的ID, 请求签名, 时间戳, 客户端, 版本
 */
public class TestRequestParams {

	private int userId;
	private String timeStamp;
	private int userPlanId;

	public TestRequestParams(Context context) {
		// Reads the logged-in user id saved under S_ID; when none is saved the id is 0.
		userId = context.getSharedPreferences("app_userInfo", Context.MODE_PRIVATE).getInt("S_ID", 0);
		// 时间戳在创建时固定, 签名与之对应
		timeStamp = new HttpUtils().getTimeStamp();
	}

	public int getUserId() {
		return userId;
	}
	public String getOauth() {
		// Computed on each call from the stored user id and timestamp, so it always matches
		// getTimeStamp.
		return HttpUtils.getMD5Str(userId, timeStamp);
	}
	public String getClient() {
		return "android";
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public String getVersion() {
		return Conest.VERSION;
	}
	public int getUserPlanId() {
		return userPlanId;
	}
	public void setUserPlanId(int userPlanId) {
		this.userPlanId = userPlanId;
	}
}
