/*
 * Loads a timed test page into a WebView and runs its countdown. onCreate reads the plan extras.
 * initSetting fills the request parameters, registers a receiver for screen, phone-state and test
 * broadcasts, and enables JavaScript. KeMuTestTask then fetches the page URL and time limit off
 * the main thread. The countdown lives in mHandler: a TimerTask posts message 0 each second,
 * message 2 pauses by saving times into storeTime, and message 1 resumes from that value. When
 * times runs out, the page's submit_tpaper() script is called. The handler is also passed to the
 * web view client and the receiver.
 */
package atom.jc.tiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import belnefen.cn.cpa.R;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 测试题处理
 */

public class TestAc extends Activity implements View.OnClickListener {

	private Button backBtn, go_test_btn;
	private TextView title_txt, countDown_txt;
	private WebView testCon_web;
	private ScreenLockBroadcastRe br;

	private String h5Str;
	private AlertDialog mDialog;

	private KnowledgeParams knowLedageParams;

	private int userPlanId, TpagerKid, filterType;

	/**
	 * The timer is a daemon. A cancelled Timer cannot take new tasks, so every stop sets it to
	 * null and message 1 builds a new one.
	 */
	private Timer timer = new Timer(true);
	private TimerTask task;
	/**
	 * Static, so it outlives this instance. It is read back only when flag is true, and only
	 * message 2 in the same instance sets flag; message 1 clears it as it restarts the countdown.
	 */
	private static long storeTime;
	/**
	 * Set by message 2 and cleared by message 1, so message 1 only restarts the countdown after a
	 * pause.
	 */
	private boolean flag = false;
	private PowerManager pManager;
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Remaining time in milliseconds. It is set in onPostExecute and lowered by 1000 on each
	 * message 0.
	 */
	long times;

	/**
	 * Written on the background thread in doInBackground and read on the main thread in
	 * onPostExecute.
	 */
	private TestResult testResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle bundle = this.getIntent().getExtras();
		userPlanId = bundle.getInt("userPlanId");
		TpagerKid = bundle.getInt("TpagerKid");
		filterType = bundle.getInt("filterType");
		setContentView(R.layout.test_view);
		// initSetting must run before setData. KeMuTestTask reads knowLedageParams, and
		// initSetting is what creates it and fills in the three extras.
		initSetting();
		setData();
	}

	private void setData() {
		showProcessDialog(this, R.layout.loading_process_dialog_color);
	}

	/**
	 * The loading dialog stays up while the page loads. It is dismissed only by message 3 or when
	 * the fetch returns null.
	 */
	private void showProcessDialog(TestAc ctx, int layout) {
		mDialog = new AlertDialog.Builder(ctx).create();
		mDialog.show();
		mDialog.setCancelable(true);
		mDialog.setContentView(layout);

		if (HttpUtils.isNetworkConnected(ctx)) {
			new KeMuTestTask().execute();
		} else {
			Toast.makeText(this, "网络断开，请检查网络连接", Toast.LENGTH_SHORT).show();
			mDialog.dismiss();
			finish();
		}
	}

	class KeMuTestTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			JSONObject obj = new JSONObject();

			String userId = null;

			try {
				userId = Tool.toStrPrase(knowLedageParams.getUserId());
				obj.put("UserId", userId);
				obj.put("oauth", knowLedageParams.getOauth());
				obj.put("client", knowLedageParams.getClient());
				obj.put("TimeStamp", knowLedageParams.getTimeStamp());
				obj.put("version", knowLedageParams.getVersion());

				obj.put("UserPlanId", knowLedageParams.getUserPlanId());
				obj.put("TpagerKid", knowLedageParams.getTpagerKid());
				obj.put("FilterType", knowLedageParams.getFilterType());
				obj.put("appName", "CPA_MINGSHITANG");

			} catch (Exception e) {
				e.printStackTrace();
			}

			testResult = HttpUtils.getInstance().getTestResultInfo(
					"https://mapi.exam-service.example/api/plan/getplanmobileurl/v500", obj);
			
			System.out.println("testResult >>>:" + new Gson().toJson(testResult));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if (testResult != null) {
				int taskSort = testResult.getTaskSort();
				String taskName = testResult.getTaskName();

				if (taskName != null) {
					title_txt.setText("任务" + taskSort + "：" + taskName);
				}

				h5Str = testResult.getLinkUrl();
				// The server gives the limit in seconds, for example 1800, which becomes 1800000
				// ms.
				times = testResult.getSecond() * 1000;
				// A null or empty URL leaves the WebView blank and the loading dialog open.
				if (h5Str != null && h5Str.length() > 0) {
					testCon_web.loadUrl(h5Str);
					testCon_web.setWebViewClient(new TestWebViewClient(TestAc.this, mHandler, knowLedageParams.getUserPlanId()));
					testCon_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				}
			} else {
				// A null result keeps the activity open with no page and no countdown.
				mDialog.dismiss();
				Toast.makeText(TestAc.this, "暂无科目测试内容", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initSetting() {
		backBtn = (Button) findViewById(R.id.backBtn);
		title_txt = (TextView) findViewById(R.id.title_txt);
		go_test_btn = (Button) findViewById(R.id.go_test_btn);
		countDown_txt = (TextView) findViewById(R.id.countDown_txt);

		knowLedageParams = new KnowledgeParams(this);
		knowLedageParams.setUserPlanId(userPlanId);
		knowLedageParams.setTpagerKid(TpagerKid);
		knowLedageParams.setFilterType(filterType);

		br = new ScreenLockBroadcastRe(this, mHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction("com.atom.testexit");
		filter.addAction("com.atom.testleave");
		filter.addAction("com.atom.testsuccess");
		registerReceiver(br, filter);

		testCon_web = (WebView) findViewById(R.id.testCon_web);

		WebSettings webSetting = testCon_web.getSettings();
		// JavaScript must be on for the loadUrl("javascript:submit_tpaper()") calls to run.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("utf-8");

		backBtn.setOnClickListener(this);
		go_test_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		pManager = ((PowerManager) getSystemService(POWER_SERVICE));

		// A new bright-screen wake lock is taken on each resume and released in onPause, so the
		// screen stays on only while the test is in front.
		mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "TAG");

		mWakeLock.acquire();

		// Message 1 restarts the countdown from storeTime after a pause, once.
		if (isAppOnForeground()) {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if ((mWakeLock != null) && (mWakeLock.isHeld())) {
			mWakeLock.release();
		}
	}

	/**
	 * The handler is built on the main thread. The TimerTask runs on the timer's own thread and
	 * only posts message 0, so times and every view change are touched only on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// For example, at 3000 ms the next ticks show 2000, 1000 and then 0. The tick
				// after that finds times at 0 and submits, so submission comes one second after
				// zero is shown.
				if (times > 0) {
					times = times - 1000;
					System.out.println("times >>>:" + times);
					getCountDown(times);
				} else {
					if (null != timer) {
						timer.cancel();
						timer.purge();
						timer = null;
					}
					if (null != task) {
						task.cancel();
					}
					testCon_web.loadUrl("javascript:submit_tpaper()");
				}
				break;
			}
			case 1: {
				if (storeTime > 0) {
					if (flag) {
						times = storeTime;
						flag = false;
						timer = new Timer(true);
						task = new TimerTask() {
							public void run() {
								mHandler.sendEmptyMessage(0);
							}
						};
						// Zero delay makes the first tick immediate, and ticks then repeat every
						// 1000 ms.
						timer.schedule(task, 0, 1000);
					}
				}
				break;
			}
			case 2:
				storeTime = times;
				flag = true;
				if ((null != task) && (null != timer)) {
					timer.cancel();
					timer.purge();
					task.cancel();
					timer = null;
					task = null;
				}
				break;
			case 3:
				// Message 3 dismisses the loading dialog and starts ticking on the existing timer.
				// The task is scheduled only while the timer still exists, meaning message 0, 2 or
				// 6 has not nulled it.
				mDialog.dismiss();
				task = new TimerTask() {
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				};
				if (null != timer) {
					timer.schedule(task, 0, 1000);
				}
				break;
			case 4: {
				// Submits right away and leaves the timer running.
				testCon_web.loadUrl("javascript:submit_tpaper()");
				break;
			}
			case 5: {
				finish();
				break;
			}
			case 6: {
				// Stops the countdown like the time-up branch of message 0, but does not submit
				// the page.
				if (null != timer) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				if (null != task) {
					task.cancel();
				}
				break;
			}
			}
			return;
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.backBtn:

			// The countdown is paused here because the exit prompt belongs to this app. The app
			// stays in the foreground, so onStop would not pause it.
			mHandler.sendEmptyMessage(2);

			showExitPrompt();

			break;

		default:
			break;
		}
	}

	private void showExitPrompt() {
		Intent it = new Intent(this, ExitTestAc.class);
		Bundle bundle = new Bundle();
		bundle.putInt("userPlanId", knowLedageParams.getUserPlanId());
		it.putExtras(bundle);
		startActivity(it);
	}

	private void getCountDown(long time) {
		// For example, 125000 ms gives day 0, hour 0, min 2 and second 5, which displays as "0 :
		// 02 : 05".
		long day = time / (1000 * 60 * 60 * 24);
		long hour = (time / (1000 * 60 * 60)) - day * 24;
		long min = ((time / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long second = (time / 1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min
				* 60;

		// 300000 ms is five minutes. At or below that the text turns red, and nothing here sets
		// the colour back.
		if (time > 300000) {
			setTextContent(hour, min, second);
		} else {
			setTextContent(hour, min, second);
			countDown_txt.setTextColor(Color.parseColor("#f56767"));
		}
	}

	/**
	 * Minutes and seconds under 10 get a leading 0, and hours are never padded.
	 */
	private void setTextContent(long hour, long min, long second) {
		if (min >= 10) {
			if (second >= 10) {
				countDown_txt.setText(hour + " : " + min + " : " + second);
			} else {
				countDown_txt.setText(hour + " : " + min + " : 0" + second);
			}
		} else {
			if (second >= 10) {
				countDown_txt.setText(hour + " : 0" + min + " : " + second);
			} else {
				countDown_txt.setText(hour + " : 0" + min + " : 0" + second);
			}
		}
	}

	protected void onStop() {
		super.onStop();
		// The countdown is paused only when the whole app has left the foreground. Covering this
		// screen with another of the app's own screens does not pause it here.
		if (!(isAppOnForeground())) {
			mHandler.sendEmptyMessage(2);
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		if (br != null) {
			unregisterReceiver(br);
		}

		if (null != timer) {
			timer.cancel();
		}

		if (null != task) {
			task.cancel();
		}
		if (testCon_web != null) {
			testCon_web.destroy();
		}
	}

	/**
	 * Returns true only when the running-process list contains this package at foreground
	 * importance. A null list counts as background.
	 */
	private boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (Iterator localIterator = appProcesses.iterator(); localIterator
				.hasNext();) {
			ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) localIterator
					.next();
			if ((appProcess.processName.equals(packageName))
					&& (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("static-access")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press pauses the countdown and opens the exit prompt. The event is not
		// passed to super.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mHandler.sendEmptyMessage(2);
			showExitPrompt();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
