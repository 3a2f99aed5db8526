/*
 * Shows a calendar and, below it, the given plan's tasks for the selected day. Each date change
 * and each return to the screen starts a DayTaskListTask, which signs the request in the
 * background with the saved user id and a timestamp, then fills the list on the main thread.
 * selectedDate is the shared state: a task keeps the date it asked for and drops its result if
 * another day has been picked since.
 */
package belnefen.cn.cpa.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.CalendarView;
import android.widget.ListView;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.calendar.UserPlanListByDate.Body.TaskList;
import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 学习计划日历：选中某一天，列出这个计划当天的任务。
 */
public class CalendarActivity extends Activity implements CalendarView.OnDateChangeListener {
	/**
	 * Taken from the launching intent's PlanID extra; 0 when the extra is missing.
	 */
	private int PlanID;
	private ListView main_lv;
	private HttpUtils httpUtils = new HttpUtils();
	/** 当前选中的日期 yyyy-MM-dd，默认今天 */
	private String selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);
		PlanID = getIntent().getIntExtra("PlanID", 0);

		CalendarView calendarView = (CalendarView) findViewById(R.id.gridview);
		calendarView.setDate(System.currentTimeMillis());
		calendarView.setOnDateChangeListener(this);
		main_lv = (ListView) findViewById(R.id.main_lv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到页面都重新读取（任务状态、缓存标识可能已变）
		new DayTaskListTask().execute(selectedDate);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		// CalendarView months start at 0, so month + 1 is written; month 0 becomes "01", and a day
		// of 5 becomes "05".
		selectedDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
		new DayTaskListTask().execute(selectedDate);
	}

	/** 请求某一天的任务列表 */
	class DayTaskListTask extends AsyncTask<String, Void, UserPlanListByDate> {
		private String date;

		@Override
		protected UserPlanListByDate doInBackground(String... params) {
			date = params[0];
			SharedPreferences user = getSharedPreferences("app_userInfo", Context.MODE_PRIVATE);
			int S_ID = user.getInt("S_ID", 0);
			String UNIX = httpUtils.getTimeStamp();
			String MD5 = HttpUtils.getMD5Str(S_ID, UNIX);
			return httpUtils.getuserplanlistbydate(Conest.URL + "api/plan/getuserplanlistbydate/v500",
					Conest.APPNAME, Conest.VERSION, S_ID, UNIX, MD5, PlanID, date);
		}

		@Override
		protected void onPostExecute(UserPlanListByDate result) {
			// 只显示最后选中那一天的结果
			if (!date.equals(selectedDate) || isFinishing()) {
				return;
			}
			// Stays null when the request failed, the code is not 100 or there is no body, and is
			// passed to the adapter as such.
			ArrayList<TaskList> tasks = null;
			if (result != null && result.getCode() == 100 && result.getBody() != null) {
				tasks = result.getBody().getTaskList();
			}
			main_lv.setAdapter(new CalendarMissionAdapter(tasks, CalendarActivity.this));
		}
	}
}
