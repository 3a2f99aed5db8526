/*
 * Sends blocking HTTP GET requests to the study-plan server and maps the JSON replies onto beans
 * with one shared Gson. Each API method builds its query string with query. get then opens the
 * connection with openConnection, reads the body with readText and parses it, falling back to
 * NO_ANSWER so callers receive an object rather than null. getTimeStamp and getMD5Str produce the
 * Unix and Oauth values those queries carry. These calls block on the network, so they belong on a
 * background thread, because Android rejects network access on the main thread.
 */
package belnefen.cn.cpa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import belnefen.cn.cpa.NoFinishTaskBeforeThisWeek;
import belnefen.cn.cpa.WeekListInfo;
import belnefen.cn.cpa.application.CheckApp;
import belnefen.cn.cpa.calendar.UserPlanListByDate;
import belnefen.cn.cpa.login.LoginBean;
import belnefen.cn.cpa.myclass.RemadePlan;
import belnefen.cn.cpa.myclass.UserPlan;
import belnefen.cn.cpa.topic.activity.SetLearned;
import belnefen.cn.cpa.topic.activity.ZhiShiDianBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 网络请求: 学习计划接口 (HTTP GET, 返回 {Code, Message, Body} 报文)
 */
public class HttpUtils {

	/**
	 * 请求失败 (网络或解析异常) 时使用的报文: Code 不是 100, Body 为空对象,
	 * 与服务器出错时的回答同样形状
	 */
	private static final String NO_ANSWER = "{\"Code\":0,\"Message\":\"\",\"Body\":{}}";

	private static final Gson gson = new Gson();

	/**
	 * 打开连接. 设置了系统属性 cpa.server (如 http://127.0.0.1:8090) 时,
	 * 用它替换 url 的 scheme://host[:port], 路径和参数不变
	 */
	public static HttpURLConnection openConnection(String url) throws IOException {
		String server = System.getProperty("cpa.server");
		if (server != null && server.length() > 0) {
			if (server.endsWith("/")) {
				server = server.substring(0, server.length() - 1);
			}
			url = server + new URL(url).getFile();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Ten-second connect and read limits make a stalled server surface as an IOException
		// instead of blocking the calling thread indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	/**
	 * 读出连接返回的全部文字 (UTF-8), 然后断开连接
	 */
	public static String readText(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			// All bytes are collected before decoding, so a multi-byte UTF-8 character that spans
			// two 4096-byte reads stays intact.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// Disconnects even when reading throws.
			conn.disconnect();
		}
	}

	/**
	 * GET 请求, 返回内容文字; 请求失败返回 null
	 */
	public String checkMsg(String url) {
		try {
			return readText(openConnection(url));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析登陆返回的 JSON 数组
	 */
	public ArrayList<LoginBean> parseJsonArray(String json, Context context) {
		// Gson returns null for an empty body, so null is handled the same as a parse error. In
		// either case the user sees a toast and gets an empty list, never null.
		ArrayList<LoginBean> list = null;
		try {
			list = gson.fromJson(json, new TypeToken<ArrayList<LoginBean>>() {}.getType());
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		if (list == null) {
			Toast.makeText(context, "数据加载异常，请稍后再试!", Toast.LENGTH_LONG).show();
			list = new ArrayList<LoginBean>();
		}
		return list;
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 时间戳 (秒)
	 */
	public String getTimeStamp() {
		// Keeps whole seconds only, so 1234567890999 ms becomes "1234567890".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 请求签名: S_ID 与时间戳相连后的 MD5 (32 位小写)
	 */
	public static String getMD5Str(int S_ID, String timeStamp) {
		try {
			// S_ID + timeStamp is string concatenation, so 1001 and "1234567890" hash the text
			// "10011234567890".
			byte[] digest = MessageDigest.getInstance("MD5")
					.digest((S_ID + timeStamp).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 and padding to two digits keeps leading zeros, so byte 0x0a
				// becomes "0a" and the 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}

	/** 检测 app 版本 */
	public CheckApp checkifupgradeapp(String url, String appName, String version, String appName2) {
		return get(url + query("AppName", appName, "Version", version), CheckApp.class);
	}

	/** 用户的学习计划列表 */
	public UserPlan getuserplanlist(String url, String client, String appName, String version,
			int S_ID, String unix, String md5) {
		return get(url + query("Client", client, "AppName", appName, "Version", version,
				"S_ID", S_ID, "Unix", unix, "Oauth", md5), UserPlan.class);
	}

	/** 用户一周的计划任务 */
	public WeekListInfo getweektasklist(String url, String appName, String version, int S_ID,
			String unix, String md5, int planID) {
		return get(url + query("AppName", appName, "Version", version, "S_ID", S_ID,
				"Unix", unix, "Oauth", md5, "PlanID", planID), WeekListInfo.class);
	}

	/** 本周之前没有完成的任务 */
	public NoFinishTaskBeforeThisWeek getnofinishtaskbeforethisweek(String url, String appName,
			String version, int S_ID, String unix, String md5, int planId) {
		return get(url + query("AppName", appName, "Version", version, "S_ID", S_ID,
				"Unix", unix, "Oauth", md5, "PlanID", planId), NoFinishTaskBeforeThisWeek.class);
	}

	/** 通知重排学习计划 */
	public RemadePlan getremadeplan(String url, String client, String version, int S_ID,
			String unix, String md5, int planId) {
		return get(url + query("Client", client, "Version", version, "S_ID", S_ID,
				"Unix", unix, "Oauth", md5, "PlanID", planId), RemadePlan.class);
	}

	/** 知识点学习内容 */
	public ZhiShiDianBean getknowledgelearning(String url, int S_ID, String md5, String appName,
			String unix, String version, int userPlanID) {
		return get(url + query("S_ID", S_ID, "Oauth", md5, "AppName", appName, "Unix", unix,
				"Version", version, "UserPlanID", userPlanID), ZhiShiDianBean.class);
	}

	/** 提交知识点已学习 */
	public SetLearned getsetlearned(String url, String appName, String version, int S_ID,
			String unix, String md5, int userPlanID, int minute) {
		return get(url + query("AppName", appName, "Version", version, "S_ID", S_ID,
				"Unix", unix, "Oauth", md5, "UserPlanID", userPlanID, "Minute", minute),
				SetLearned.class);
	}

	/** 学习计划某一天 (yyyy-MM-dd) 的任务 */
	public UserPlanListByDate getuserplanlistbydate(String url, String appName, String version,
			int S_ID, String unix, String md5, int planId, String date) {
		return get(url + query("AppName", appName, "Version", version, "S_ID", S_ID,
				"Unix", unix, "Oauth", md5, "PlanID", planId, "Date", date),
				UserPlanListByDate.class);
	}

	/**
	 * GET 请求并把返回报文解析成 type; 请求失败时解析 NO_ANSWER
	 */
	private <T> T get(String url, Class<T> type) {
		try {
			// An empty body parses to null, which also falls through to NO_ANSWER.
			T bean = gson.fromJson(readText(openConnection(url)), type);
			if (bean != null) {
				return bean;
			}
		} catch (IOException | JsonParseException e) {
			e.printStackTrace();
		}
		// The fallback bean carries Code 0, so callers detect failure by Code rather than by null.
		// Exceptions other than IOException and JsonParseException still propagate.
		return gson.fromJson(NO_ANSWER, type);
	}

	/**
	 * 拼接请求参数: ?键=值&键=值 (值按 UTF-8 编码)
	 */
	private static String query(Object... keyValues) {
		// Arguments alternate key and value. Keys are appended unencoded; values go through
		// String.valueOf and then URLEncoder, so ("S_ID", 1001, "Version", "1.0 b") gives
		// ?S_ID=1001&Version=1.0+b. No arguments give an empty string, and an odd count throws
		// ArrayIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				sb.append(i == 0 ? "?" : "&").append(keyValues[i]).append("=")
						.append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
