// Stand-in for the app's server, which cannot be had here (see the class comment below).
package cpa.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (test code, not part of the app). Serves every path the app calls,
 * from the JSON data file (default stubs/server/data.json, system property cpa.server.data), kept
 * in memory: changes (setlearned, remadeplan, submits) live only as long as this instance.
 * Binds 127.0.0.1 only. Usage: StubServer s = StubServer.start(0); s.url(); s.stop();
 * or as a program: java cpa.server.StubServer [port, default 8090] [data file].
 */
public class StubServer {

	public static final String DEFAULT_DATA = "stubs/server/data.json";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static final String PAGE_HOST = "http://v.testprep.example/mobile/";
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKklEQVR42mP4EihHU8QwasGoBaMWjFowasGoBaMWjFowasGoBaMWDBULABzajEwi6H5gAAAAAElFTkSuQmCC");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// ---- the data file, as Gson reads it ----
	public static class Data { App App; List<User> Users; List<Video> Videos; List<Kp> KnowledgePoints; List<Question> Questions; List<Plan> Plans; List<Paper> Papers; }
	public static class App { public String AppName, Version, DownloadUrl; }
	public static class User { public int S_ID; public String S_Name, S_PassWord, S_NickName, S_RealName, S_Sex, S_Email, S_Telephone, S_Address, S_MailCode, S_RegDate, S_Type, S_State, S_Money, S_Head; public boolean Banned; }
	public static class Video { public String Vid, Title; public int Size, Length; }
	public static class Kp { public String Kp, Vid; public int Id, TestSeconds, SelfTestSeconds, Questions; public List<SelfItem> SelfTest; }
	public static class SelfItem { public int KC_ID; public String KC_Item; }
	public static class Question { public String Q, Answer; public List<String> Options; }
	public static class Plan { public int PlanId, S_ID, Status, EndDay, CurrentWeek, TotalWeek, Price, DiscountPrice, IsRemadePlan; public String P_Name, PlanImg, Subject, BuyURL; public List<Task> Tasks; }
	public static class Task {
		public int UserPlanId, Week, Day, TaskType, Seconds, TaskLockStatus, TaskStatus, TaskProgress, TaskScore, Taskdifficulty, TaskVideoScore, TaskCheckScore, TaskLearningTime;
		public String TaskName, Chapter, Kp, Vid;
		transient Plan plan;
		transient int sort;
	}
	public static class Paper { public int TPagerId, UserPlanId, Day, IsFinish; public String Answers, Time; }

	private final Data data;
	private final Map<Integer, Task> tasks = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool;

	public static StubServer start(int port) throws IOException {
		return start(port, System.getProperty("cpa.server.data", DEFAULT_DATA));
	}

	public static StubServer start(int port, String dataFile) throws IOException {
		return new StubServer(port, dataFile);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = args.length > 1 ? start(Integer.parseInt(args[0]), args[1])
				: start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("StubServer listening on " + s.url());
	}

	private StubServer(int port, String dataFile) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
			data = GSON.fromJson(r, Data.class);
		}
		for (Plan p : data.Plans) {
			for (int i = 0; i < p.Tasks.size(); i++) {
				Task t = p.Tasks.get(i);
				t.plan = p;
				t.sort = i + 1;
				tasks.put(t.UserPlanId, t);
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> { Thread th = new Thread(r, "stub-server"); th.setDaemon(true); return th; });
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }
	public String url() { return "http://127.0.0.1:" + port(); }
	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** Current (in-memory) state, for tests. */
	public synchronized Task task(int userPlanId) { return tasks.get(userPlanId); }
	public synchronized Plan plan(int planId) { return data.Plans.stream().filter(p -> p.PlanId == planId).findFirst().orElse(null); }
	public synchronized Paper paper(int id) { return data.Papers.stream().filter(p -> p.TPagerId == id).findFirst().orElse(null); }

	// ---- dispatch ----
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("/video/")) {
				Video v = data.Videos.stream().filter(x -> x.Vid.equals(q.get("vid"))).findFirst().orElse(null);
				if (v == null) send(ex, 404, "text/plain", "no such video".getBytes(StandardCharsets.UTF_8));
				else if (path.equals("/video/length")) send(ex, 200, "text/plain", String.valueOf(v.Length).getBytes(StandardCharsets.UTF_8));
				else {
					// This body is not a real video. It is Size bytes of a repeating counting
					// pattern, so only its length matches the data file's entry, and a player
					// given it finds no playable media.
					byte[] b = new byte[v.Size];
					for (int i = 0; i < b.length; i++) b[i] = (byte) (i % 251);
					send(ex, 200, "video/mp4", b);
				}
				return;
			}
			// Every /img/ path gets the same fixed PNG, whatever image the path names, where a
			// real image host returns the image that the path points to.
			if (path.startsWith("/img/")) { send(ex, 200, "image/png", PNG); return; }
			// Every /download/ path is answered with the three ASCII bytes of "apk" under the
			// Android package MIME type. This is not an installable package, which a real download
			// link would deliver.
			if (path.startsWith("/download/")) { send(ex, 200, "application/vnd.android.package-archive", "apk".getBytes(StandardCharsets.UTF_8)); return; }
			JsonObject body = null;
			if ("POST".equals(ex.getRequestMethod())) {
				String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : body.entrySet()) {
					if (e.getValue().isJsonPrimitive()) q.put(e.getKey(), e.getValue().getAsString());
				}
			}
			synchronized (this) {
				if (path.endsWith("/CheckLoginTwo")) { send(ex, 200, "application/json", login(q.get("Student"))); return; }
				if (path.startsWith("/mobile/") || path.equals("/buy")) { page(ex, path, q); return; }
				if (!path.startsWith("/api/plan/")) { send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8)); return; }
				String name = path.substring("/api/plan/".length()).replaceAll("/.*", "");
				Object[] r = api(name, q, body);
				Map<String, Object> env = new LinkedHashMap<>();
				env.put("Code", r[0]);
				env.put("Message", r[1]);
				env.put("Body", r[2] == null ? new LinkedHashMap<>() : r[2]);
				send(ex, 200, "application/json", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object[] r(int code, String msg, Object body) { return new Object[] {code, msg, body}; }
	static Object[] ok(Object body) { return r(100, "成功", body); }

	private Object[] api(String name, Map<String, String> q, JsonObject body) {
		if (name.equals("checkifupgradeapp")) {
			boolean older = data.App.AppName.equals(q.get("AppName")) && compareVersions(q.get("Version"), data.App.Version) < 0;
			return ok(map("IsUpgrade", older ? 1 : 0, "DownloadUrl", abs(data.App.DownloadUrl)));
		}
		User u = caller(q);
		if (u == null) return r(101, "签名错误", null);
		if (name.equals("getuserplanlist")) {
			List<Object> list = new ArrayList<>();
			for (Plan p : data.Plans) if (p.S_ID == u.S_ID) list.add(planMap(p));
			return ok(map("PlanCount", list.size(), "PlanList", list.isEmpty() ? null : list)); // no plans: null, as the app reads it
		}
		if (name.equals("getweektasklist") || name.equals("getnofinishtaskbeforethisweek") || name.equals("remadeplan") || name.equals("getuserplanlistbydate")) {
			Plan p = plan(intOf(q.get("PlanID")));
			if (p == null || p.S_ID != u.S_ID) return r(102, "学习计划不存在", null);
			switch (name) {
			case "getweektasklist": return ok(weekList(p));
			case "getnofinishtaskbeforethisweek": return ok(map("TaskList", unfinished(p).stream().map(this::taskMap).toArray()));
			case "remadeplan": {
				if (p.IsRemadePlan != 1) return r(102, "该学习计划无需调整", null);
				List<Task> moved = unfinished(p);
				for (Task t : moved) { t.Week = p.CurrentWeek; t.Day = 0; }
				p.IsRemadePlan = 0;
				return r(100, "已调整" + moved.size() + "个任务到本周", null);
			}
			default: {
				List<Object> list = new ArrayList<>();
				for (Task t : p.Tasks) if (date(t.Day).equals(q.get("Date"))) list.add(taskMap(t));
				return ok(map("TaskCount", list.size(), "TaskList", list));
			}
			}
		}
		if (name.equals("getscorebytpagerid")) {
			Paper pa = paper(intOf(q.get("TpagerKid")));
			if (pa == null || tasks.get(pa.UserPlanId).plan.S_ID != u.S_ID) return r(102, "试卷不存在", null);
			if (pa.IsFinish != 1) return r(102, "试卷未完成", null);
			return ok(scoreMap(score(pa.Answers), tasks.get(pa.UserPlanId)));
		}
		Task t = tasks.get(intOf(q.containsKey("UserPlanID") ? q.get("UserPlanID") : q.get("UserPlanId")));
		if (t == null || t.plan.S_ID != u.S_ID) return r(102, "任务不存在", null);
		switch (name) {
		case "getknowledgelearning": {
			Kp k = kp(t);
			int video = length(vid(t)), test = k == null ? 0 : k.TestSeconds, self = k == null ? 0 : k.SelfTestSeconds;
			return ok(map("TotalTime", mmss(video + test + self), "VideoTime", mmss(video), "TestTime", mmss(test), "SelfTestTime", mmss(self),
					"Task", taskMap(t), "Video", map("KeyPoints_ID", k == null ? 0 : k.Id, "KV_Video", vid(t), "KV_VideoTime", video,
							"KV_VideoSize", mb(vid(t)), "KQ_QuesCount", k == null ? 0 : k.Questions)));
		}
		case "setlearned": {
			if (t.TaskLockStatus == 0) return r(103, "任务已锁定", null);
			t.TaskLearningTime += intOf(q.get("Minute"));
			if (t.TaskType == 1 && (t.TaskStatus == 0 || (t.TaskStatus == 1 && t.TaskProgress < 2))) {
				t.TaskStatus = 1;
				t.TaskProgress = 2;
				t.TaskVideoScore = 100;
			} else if (t.TaskType == 2 && t.TaskStatus != 2) {
				t.TaskVideoScore = 100;
				finish(t, 100);
			}
			return r(100, "已学习", null);
		}
		case "getplanmobileurl": {
			int filter = intOf(q.get("FilterType"));
			String link;
			int second = 0;
			if (filter == 1) {
				if (t.TaskType != 1 || kp(t).Questions == 0) return r(102, "这个任务没有练习题", null);
				if (t.TaskLockStatus == 0) return r(103, "任务已锁定", null);
				link = url() + "/mobile/knowledgetest/page?userplanid=" + t.UserPlanId;
				second = kp(t).TestSeconds;
			} else if (filter == 2) {
				if (t.TaskType != 3) return r(102, "这个任务不是科目测试", null);
				if (t.TaskLockStatus == 0) return r(103, "任务已锁定", null);
				Paper pa = paper(intOf(q.get("TpagerKid")));
				if (pa == null) {
					pa = new Paper();
					pa.TPagerId = data.Papers.stream().mapToInt(x -> x.TPagerId).max().orElse(500) + 1;
					pa.UserPlanId = t.UserPlanId;
					pa.Answers = "";
					pa.Time = LocalDateTime.now().format(TIME);
					data.Papers.add(pa);
					if (t.TaskStatus == 0) t.TaskStatus = 1;
				} else if (pa.UserPlanId != t.UserPlanId) return r(102, "这份试卷属于别的任务", null);
				link = url() + "/mobile/subjecttest/page?tpagerid=" + pa.TPagerId;
				second = t.Seconds;
			} else if (filter == 3 || filter == 4) {
				Paper pa = paper(intOf(q.get("TpagerKid")));
				if (pa == null || tasks.get(pa.UserPlanId).plan.S_ID != u.S_ID || pa.IsFinish != 1) return r(102, "这份试卷还没有可看的解析", null);
				t = tasks.get(pa.UserPlanId);
				link = url() + "/mobile/subjectanalysis/page?tpagerid=" + pa.TPagerId + "&filtertype=" + filter;
			} else return r(102, "没有这种页面", null);
			return ok(map("TaskSort", t.sort, "TaskName", t.TaskName, "LinkUrl", link, "Second", second));
		}
		case "getknowledgeselftest": {
			if (t.TaskType != 1) return r(102, "这个任务没有自我测评", null);
			if (t.TaskLockStatus == 0) return r(103, "任务已锁定", null);
			return ok(map("TaskSort", t.sort, "TaskName", t.TaskName, "SeftTest", kp(t).SelfTest));
		}
		case "submitselftest": {
			if (t.TaskType != 1) return r(102, "这个任务没有自我测评", null);
			if (t.TaskLockStatus == 0) return r(103, "任务已锁定", null);
			List<SelfItem> items = kp(t).SelfTest;
			int known = 0;
			JsonArray list = body != null && body.has("TestList") ? body.getAsJsonArray("TestList") : new JsonArray();
			for (JsonElement e : list) {
				JsonObject a = e.getAsJsonObject();
				boolean mine = items.stream().anyMatch(i -> i.KC_ID == a.get("KC_ID").getAsInt());
				if (mine && "1".equals(a.get("Answer").getAsString())) known++;
			}
			int score = Math.round(100f * known / items.size());
			t.TaskProgress = 3;
			t.TaskCheckScore = score;
			finish(t, score);
			return ok(scoreMap(score, t));
		}
		case "getsubjecttesthistory": {
			if (t.TaskType != 3) return r(102, "这个任务不是科目测试", null);
			List<Object> list = new ArrayList<>();
			int open = 0;
			for (int i = data.Papers.size() - 1; i >= 0; i--) {
				Paper pa = data.Papers.get(i);
				if (pa.UserPlanId != t.UserPlanId) continue;
				if (pa.IsFinish != 1) open++;
				list.add(map("LastAnswerTime", paperTime(pa), "IsFinish", pa.IsFinish, "Score", pa.IsFinish == 1 ? score(pa.Answers) : 0,
						"UserPlanId", pa.UserPlanId, "TPagerId", pa.TPagerId));
			}
			list.sort((a, b) -> ((String) ((Map<?, ?>) b).get("LastAnswerTime")).compareTo((String) ((Map<?, ?>) a).get("LastAnswerTime")));
			return ok(map("TaskSort", t.sort, "TaskName", t.TaskName, "NoFinishedCount", open, "PaperList", list));
		}
		case "getsubjecttestvideo": {
			if (t.TaskType != 2) return r(102, "这个任务不是串讲视频", null);
			Video v = video(t.Vid);
			return ok(map("Task", taskMap(t), "Video", map("SV_Title", v.Title, "SV_VideoTime", v.Length, "SV_Video", v.Vid, "SV_VideoSize", mb(v.Vid))));
		}
		default: return r(102, "未知接口 " + name, null);
		}
	}

	// ---- log-in ----
	private byte[] login(String student) {
		JsonObject s = JsonParser.parseString(student == null ? "{}" : student).getAsJsonObject();
		String name = s.has("SName") ? s.get("SName").getAsString() : "";
		String pw = s.has("SPassword") ? s.get("SPassword").getAsString() : "";
		User u = data.Users.stream().filter(x -> x.S_Name.equals(name)).findFirst().orElse(null);
		int code = u == null ? -4 : !u.S_PassWord.equals(pw) ? -3 : u.Banned ? -2 : u.S_ID;
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("S_ID", code);
		boolean okay = code > 0;
		m.put("S_Name", okay ? u.S_Name : "");
		m.put("S_PassWord", okay ? u.S_PassWord : "");
		m.put("S_NickName", okay ? u.S_NickName : "");
		m.put("S_RealName", okay ? u.S_RealName : "");
		m.put("S_Sex", okay ? u.S_Sex : "");
		m.put("S_Email", okay ? u.S_Email : "");
		m.put("S_Telephone", okay ? u.S_Telephone : "");
		m.put("S_Address", okay ? u.S_Address : "");
		m.put("S_MailCode", okay ? u.S_MailCode : "");
		m.put("S_RegDate", okay ? u.S_RegDate : "");
		m.put("S_LastLogin", okay ? LocalDateTime.now().format(TIME) : "");
		m.put("S_Type", okay ? u.S_Type : "");
		m.put("S_State", okay ? u.S_State : "");
		m.put("S_Money", okay ? u.S_Money : "");
		m.put("S_Head", okay ? abs(u.S_Head) : "");
		return GSON.toJson(List.of(m)).getBytes(StandardCharsets.UTF_8);
	}

	/** The user whose S_ID and signature (MD5 of S_ID + timestamp) the request carries, else null. */
	private User caller(Map<String, String> q) {
		String sid = q.containsKey("S_ID") ? q.get("S_ID") : q.get("UserId");
		String ts = q.containsKey("Unix") ? q.get("Unix") : q.get("TimeStamp");
		String sig = q.containsKey("Oauth") ? q.get("Oauth") : q.get("oauth");
		if (sid == null || ts == null || sig == null || !sig.equals(md5(sid + ts))) return null;
		return data.Users.stream().filter(x -> String.valueOf(x.S_ID).equals(sid) && !x.Banned).findFirst().orElse(null);
	}

	// ---- web pages (loaded by the WebViews; they navigate to the addresses the app's WebViewClients know) ----
	private void page(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>CPA</title>");
		switch (path) {
		case "/buy": {
			Plan p = plan(intOf(q.get("planid")));
			if (p == null) { send(ex, 404, "text/plain", new byte[0]); return; }
			h.append("</head><body><h3>").append(p.P_Name).append("</h3><p>原价 ").append(p.Price).append(" 元，优惠价 ").append(p.DiscountPrice).append(" 元</p>");
			break;
		}
		case "/mobile/knowledgetest/page": {
			Task t = tasks.get(intOf(q.get("userplanid")));
			if (t == null || t.TaskType != 1) { send(ex, 404, "text/plain", new byte[0]); return; }
			h.append("</head><body><form action=\"/mobile/knowledgetest/submit\"><input type=\"hidden\" name=\"userplanid\" value=\"").append(t.UserPlanId).append("\">");
			questions(h, kp(t).Questions, "");
			h.append("<input type=\"submit\" value=\"提交\"></form>");
			break;
		}
		case "/mobile/knowledgetest/submit": {
			Task t = tasks.get(intOf(q.get("userplanid")));
			if (t != null && t.TaskType == 1 && t.TaskStatus == 1 && t.TaskProgress == 2) t.TaskProgress = 3;
			redirect(ex, PAGE_HOST + "knowledgetest/detail?userplanid=" + intOf(q.get("userplanid")));
			return;
		}
		case "/mobile/subjecttest/page": {
			Paper pa = paper(intOf(q.get("tpagerid")));
			if (pa == null) { send(ex, 404, "text/plain", new byte[0]); return; }
			h.append("<script>function submit_tpaper(){document.forms[0].submit();}</script></head><body>")
					.append("<form action=\"/mobile/subjecttest/submit\"><input type=\"hidden\" name=\"tpagerid\" value=\"").append(pa.TPagerId).append("\">");
			questions(h, data.Questions.size(), pa.Answers);
			h.append("<input type=\"submit\" value=\"交卷\"></form>");
			break;
		}
		case "/mobile/subjecttest/submit": {
			Paper pa = paper(intOf(q.get("tpagerid")));
			if (pa == null || pa.IsFinish == 1) { redirect(ex, PAGE_HOST + "subjecttest/submit/failed"); return; }
			StringBuilder a = new StringBuilder();
			for (int i = 0; i < data.Questions.size(); i++) a.append(q.getOrDefault("q" + i, "-"));
			pa.Answers = a.toString();
			pa.IsFinish = 1;
			pa.Time = LocalDateTime.now().format(TIME);
			finish(tasks.get(pa.UserPlanId), score(pa.Answers));
			redirect(ex, PAGE_HOST + "subjecttest/submit/success?tpagerid=" + pa.TPagerId);
			return;
		}
		case "/mobile/subjectanalysis/page": {
			Paper pa = paper(intOf(q.get("tpagerid")));
			if (pa == null) { send(ex, 404, "text/plain", new byte[0]); return; }
			boolean wrongOnly = intOf(q.get("filtertype")) == 4;
			h.append("</head><body><p>得分 ").append(score(pa.Answers)).append("</p><ol>");
			for (int i = 0; i < data.Questions.size(); i++) {
				Question qu = data.Questions.get(i);
				String mine = i < pa.Answers.length() ? pa.Answers.substring(i, i + 1) : "-";
				if (wrongOnly && mine.equals(qu.Answer)) continue;
				h.append("<li>").append(qu.Q).append("：你的答案 ").append(mine).append("，正确答案 ").append(qu.Answer).append("</li>");
			}
			h.append("</ol><a href=\"").append(PAGE_HOST).append("subjectanalysis/submit\">返回</a>");
			break;
		}
		default: send(ex, 404, "text/plain", new byte[0]); return;
		}
		send(ex, 200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private void questions(StringBuilder h, int count, String answers) {
		for (int i = 0; i < count && i < data.Questions.size(); i++) {
			Question qu = data.Questions.get(i);
			h.append("<p>").append(i + 1).append(". ").append(qu.Q).append("</p>");
			for (String o : qu.Options) {
				String letter = o.substring(0, 1);
				boolean checked = i < answers.length() && answers.substring(i, i + 1).equals(letter);
				h.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(letter).append("\"")
						.append(checked ? " checked" : "").append(">").append(o).append("</label><br>");
			}
		}
	}

	// ---- task state ----
	/** A task done: status 2 with its score, and the plan's next task opened. */
	private void finish(Task t, int score) {
		t.TaskStatus = 2;
		t.TaskScore = score;
		Task n = next(t);
		if (n != null && n.TaskLockStatus == 0) n.TaskLockStatus = 1;
	}

	private Task next(Task t) { return t.sort < t.plan.Tasks.size() ? t.plan.Tasks.get(t.sort) : null; }

	private Map<String, Object> scoreMap(int score, Task t) {
		Task n = next(t);
		return map("Score", score, "NextTaskType", n == null ? 0 : n.TaskType, "NextUserPlanId", n == null ? 0 : n.UserPlanId);
	}

	/** Score of a paper: per cent of the questions answered right. */
	private int score(String answers) {
		int right = 0;
		for (int i = 0; i < data.Questions.size() && i < answers.length(); i++)
			if (answers.substring(i, i + 1).equals(data.Questions.get(i).Answer)) right++;
		return Math.round(100f * right / data.Questions.size());
	}

	private List<Task> unfinished(Plan p) {
		List<Task> list = new ArrayList<>();
		for (Task t : p.Tasks) if (t.Week < p.CurrentWeek && t.TaskStatus != 2) list.add(t);
		return list;
	}

	private Map<String, Object> weekList(Plan p) {
		int done = 0, planned = 0;
		for (Task t : p.Tasks) {
			if (t.TaskStatus == 2) done++;
			if (t.Day <= 0) planned++;
		}
		int total = p.Tasks.size();
		List<Object> weeks = new ArrayList<>();
		for (int w = p.CurrentWeek; w <= p.TotalWeek; w++) {
			List<Object> list = new ArrayList<>();
			int finished = 0;
			for (Task t : p.Tasks) {
				if (t.Week != w) continue;
				list.add(taskMap(t));
				if (t.TaskStatus == 2) finished++;
			}
			if (!list.isEmpty()) weeks.add(map("Week", "第" + w + "周", "SortIndex", w, "TaskCount", list.size(), "FinishCount", finished, "TaskList", list));
		}
		return map("PlanId", p.PlanId, "TotalPlanTaskCount", total, "PlanLearnCount", planned, "NoFinishedCount", unfinished(p).size(),
				"RealLearnCount", done, "PlanLearnPercent", String.valueOf(total == 0 ? 0 : planned * 100 / total),
				"RealLearnPercent", String.valueOf(total == 0 ? 0 : done * 100 / total), "IsTryUser", p.Status == 0 ? 1 : 0,
				"PlanLastDays", p.EndDay, "BuyURL", abs(p.BuyURL), "Plan", planMap(p), "WeekPlan", weeks);
	}

	private Map<String, Object> planMap(Plan p) {
		return map("PlanId", p.PlanId, "Status", p.Status, "P_Name", p.P_Name, "PlanImg", abs(p.PlanImg),
				"IsEnd", p.Status == 0 && p.EndDay < 0 ? 1 : 0, "EndTime", date(p.EndDay) + " 23:59:59", "CurrentWeek", p.CurrentWeek,
				"TotalWeek", p.TotalWeek, "Price", p.Price, "DiscountPrice", p.DiscountPrice, "NoFinishedCount", unfinished(p).size(),
				"IsRemadePlan", p.IsRemadePlan, "BuyURL", abs(p.BuyURL));
	}

	private Map<String, Object> taskMap(Task t) {
		Kp k = kp(t);
		int seconds = t.TaskType == 3 ? t.Seconds : length(vid(t)) + (k == null ? 0 : k.TestSeconds + k.SelfTestSeconds);
		return map("UserPlanId", t.UserPlanId, "User_ID", t.plan.S_ID, "TaskDate", date(t.Day), "TaskID", t.UserPlanId,
				"TaskType", t.TaskType, "TaskScore", t.TaskScore, "TaskVideoScore", t.TaskVideoScore, "TaskCheckScore", t.TaskCheckScore,
				"TaskStatus", t.TaskStatus, "Plan_ID", t.plan.PlanId, "TaskSort", t.sort, "TaskProgress", t.TaskProgress,
				"TaskLearningTime", t.TaskLearningTime, "TaskLearningPower", 0, "TaskName", t.TaskName, "TaskTime", (seconds + 59) / 60,
				"Taskdifficulty", t.Taskdifficulty, "TaskNoteCount", 0, "TaskProblemCount", 0, "TaskStudyCount", 0,
				"TaskSubjectName", t.plan.Subject, "FarChaptersName", t.Chapter, "TaskLockStatus", t.TaskLockStatus,
				"Video", vid(t), "VideoSize", mb(vid(t)));
	}

	// ---- small helpers ----
	private Kp kp(Task t) { return t.Kp == null ? null : data.KnowledgePoints.stream().filter(k -> k.Kp.equals(t.Kp)).findFirst().orElse(null); }
	private String vid(Task t) { return t.TaskType == 1 && kp(t) != null ? kp(t).Vid : t.TaskType == 2 ? t.Vid : ""; }
	private Video video(String vid) { return data.Videos.stream().filter(v -> v.Vid.equals(vid)).findFirst().orElse(null); }
	private int length(String vid) { Video v = video(vid); return v == null ? 0 : v.Length; }
	/** Video size in whole MB, rounded up (the app compares it with free MB). */
	private int mb(String vid) { Video v = video(vid); return v == null ? 0 : (v.Size + 1048575) / 1048576; }
	private String paperTime(Paper p) { return p.Time != null ? p.Time : date(p.Day) + " 10:30:00"; }
	private String abs(String u) { return u != null && u.startsWith("/") ? url() + u : u == null ? "" : u; }
	static String date(int day) { return LocalDate.now().plusDays(day).toString(); }
	static String mmss(int s) { return String.format("%02d:%02d", s / 60, s % 60); }

	static int intOf(String s) {
		try { return s == null ? 0 : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
	}

	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? intOf(x[i]) : 0, i < y.length ? intOf(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw == null) return m;
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().set("Location", location);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type.contains("charset") || !type.startsWith("text") && !type.endsWith("json") ? type : type + "; charset=utf-8");
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(b); }
	}
}
