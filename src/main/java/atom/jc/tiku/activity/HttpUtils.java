/*
 * Sends question-bank requests as JSON POST bodies and turns each reply into a typed object. Every
 * public request method goes through post, which writes the body, reads the reply text and parses
 * the {Code, Message, Body} envelope. All but getLearnedInfo then go through body, which keeps the
 * Body only when Code is 100. A network or parse error, or any other code, reaches the caller as
 * null. One instance is shared through getInstance, and its Gson is reused for every call.
 */
package atom.jc.tiku.activity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 题库网络请求: HTTP POST, 请求体为 JSON, 返回 {Code, Message, Body} 报文.
 * Code 为 100 时把 Body 解析成对应的类, 否则 (或网络异常) 返回 null
 */
public class HttpUtils {

	/**
	 * Created lazily by getInstance, which is synchronized so two threads cannot each build one.
	 */
	private static HttpUtils instance;

	private final Gson gson = new Gson();

	/** 返回报文 */
	private static class Answer {
		private int Code;
		private String Message;
		private JsonElement Body;
	}

	private HttpUtils() {
	}

	public static synchronized HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	public static boolean isNetworkConnected(Context context) {
		return belnefen.cn.cpa.utils.HttpUtils.isNetworkConnected(context);
	}

	/** 测试页面地址 (知识点测试/科目测试/解析) */
	public TestResult getTestResultInfo(String url, JSONObject params) {
		return body(post(url, params.toString()), TestResult.class);
	}

	/** 知识点自测内容 */
	public SelfTestInfo getSelfTestInfo(String url, JSONObject params) {
		return body(post(url, params.toString()), SelfTestInfo.class);
	}

	/** 提交自测, 返回得分 */
	public ScoreBean getSubmitResponseInfo(String url, JSONObject params) {
		return body(post(url, params.toString()), ScoreBean.class);
	}

	/** 科目测试历史试卷 */
	public TestHistoryInfo getTestInfo(String url, JSONObject params) {
		return body(post(url, params.toString()), TestHistoryInfo.class);
	}

	/** 科目测试试卷得分 */
	public TestScore getTestScoreInfo(String url, JSONObject params) {
		return body(post(url, params.toString()), TestScore.class);
	}

	/** 串讲视频任务 */
	public ConstrueVideoBean getConstrueVideoInfo(String url, com.alibaba.fastjson.JSONObject params) {
		return body(post(url, params.toString()), ConstrueVideoBean.class);
	}

	/** 提交串讲视频已学习, 返回报文的 Message */
	public String getLearnedInfo(String url, com.alibaba.fastjson.JSONObject params) {
		Answer answer = post(url, params.toString());
		// Gives the Message whatever Code the server sent, so a reply with a code other than 100
		// still returns text; only a failed post returns null.
		return answer == null ? null : answer.Message;
	}

	private <T> T body(Answer answer, Class<T> type) {
		if (answer == null || answer.Code != 100) {
			return null;
		}
		// A reply with Code 101, for example, returns null before Body is read.
		return gson.fromJson(answer.Body, type);
	}

	/**
	 * POST json, 返回解析后的报文; 网络或解析异常返回 null
	 */
	private Answer post(String url, String json) {
		try {
			HttpURLConnection conn = belnefen.cn.cpa.utils.HttpUtils.openConnection(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			return gson.fromJson(belnefen.cn.cpa.utils.HttpUtils.readText(conn), Answer.class);
		} catch (IOException | JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
