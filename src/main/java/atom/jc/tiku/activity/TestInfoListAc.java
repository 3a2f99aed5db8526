/*
 * Loads a plan's test history when the screen opens and lists its papers. onCreate reads
 * userPlanId from the launching intent, builds the request parameters, and then shows a loading
 * dialog and, if the network is up, runs HistoryTask. That task sends the request off the main
 * thread, stores the task title and paper list in fields, and hands the list to TestInfoAdapter on
 * the main thread. The adapter reports unfinished papers through mHandler, and the resulting
 * isCountinue flag blocks the retake button.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import belnefen.cn.cpa.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         检测信息界面
 */
public class TestInfoListAc extends Activity implements View.OnClickListener {
	private ListView testInfo_List;
	private Button backBtn, tryagain_Btn,go_test_btn;
	private TextView title_txt;
	private TestInfoAdapter adapter;
	private TestRequestParams testParam;
	private TestHistoryInfo testInfos;
	private int userPlanId;
	/**
	 * Passed to showProcessDialog to request the initial load; it is compared with
	 * R.id.tryagain_Btn, so the two values must differ.
	 */
	private static int initTaskFlag = 17;

	private AlertDialog mDialog;

	private ArrayList<Infos> infos;
	private String taskName;
	private int taskSort;
	public int noFinishedCount;
	private boolean isCountinue=false;
	
	/**
	 * Created on the main thread, so messages sent from HistoryTask's background thread or from
	 * the adapter are handled on the main thread. Message 0 closes the loading dialog when no
	 * history came back; message 1 marks an unfinished paper, and nothing here sets the flag back
	 * to false.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: //数据为空操作
				mDialog.dismiss();
				break;
			case 1:
				isCountinue=true;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_info_view);
		// getExtras() must be non-null, so the screen has to be launched with a bundle; a missing
		// userPlanId key yields 0, which initSetting treats as unset.
		userPlanId = getIntent().getExtras().getInt("userPlanId");

		// initSetting must run first, because it creates testParam, which HistoryTask reads, and
		// copies userPlanId into it.
		initSetting();
		initData();

	}

	private void initData() {
		showProcessDialog(this, R.layout.loading_process_dialog_color,
				initTaskFlag);
	}

	private void showProcessDialog(TestInfoListAc ctx, int resId, int flag) {
		// The dialog is shown before setContentView so that the loading layout replaces the
		// content AlertDialog installs when shown.
		mDialog = new AlertDialog.Builder(ctx).create();
		mDialog.show();
		mDialog.setCancelable(true);
		mDialog.setContentView(resId);

		if (HttpUtils.isNetworkConnected(ctx)) {
			if (flag == R.id.tryagain_Btn) {

			} else if (flag == initTaskFlag) {
				new HistoryTask().execute();
			}

		} else {
			// Without a network the dialog is closed at once and only a toast is shown; no request
			// is made.
			mDialog.dismiss();
			Toast.makeText(this, "网络断开，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	private void initSetting() {
		backBtn = (Button) findViewById(R.id.backBtn);
		title_txt = (TextView) findViewById(R.id.title_txt);
		go_test_btn = (Button) findViewById(R.id.go_test_btn);
		go_test_btn.setText("再做一次");
		go_test_btn.setVisibility(View.VISIBLE);
		tryagain_Btn = (Button) findViewById(R.id.tryagain_Btn);
		testInfo_List = (ListView) findViewById(R.id.testInfo_List);

		backBtn.setOnClickListener(this);
		tryagain_Btn.setOnClickListener(this);
		go_test_btn.setOnClickListener(this);

		testParam = new TestRequestParams(this);

		if (userPlanId != 0) {
			testParam.setUserPlanId(userPlanId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.tryagain_Btn:
			showProcessDialog(this, R.layout.loading_process_dialog_color,
					R.id.tryagain_Btn);
			break;
		case R.id.go_test_btn:
			// isCountinue becomes true only after the adapter has bound a row while an unfinished
			// paper exists, so before the list appears the retake always goes ahead. Retake opens
			// TestAc with paper id 0 and filter type 2, then finishes this screen.
			if(isCountinue){
				Toast.makeText(TestInfoListAc.this, "您还有未完成的测试，请先继续答题", Toast.LENGTH_SHORT).show();
			}else{
				Intent it=new Intent(this,TestAc.class);
				Bundle bundle=new Bundle();
				bundle.putInt("userPlanId",  testParam.getUserPlanId());
				bundle.putInt("TpagerKid", 0);
				bundle.putInt("filterType", 2);
				it.putExtras(bundle);
				startActivity(it);
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	class HistoryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			JSONObject obj = new JSONObject();

			try {

				// A JSONException is only logged, so the request still goes out with whichever
				// fields were put before the failure.
				String userId = Tool.toStrPrase(testParam.getUserId());
				obj.put("UserId", userId);
				obj.put("oauth", testParam.getOauth());
				obj.put("client", testParam.getClient());
				obj.put("TimeStamp", testParam.getTimeStamp());
				obj.put("version", testParam.getVersion());

				String userPlan = Tool.toStrPrase(testParam.getUserPlanId());
				obj.put("UserPlanId", userPlan);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			testInfos = HttpUtils
					.getInstance()
					.getTestInfo(
							"http://mapi.testprep.example/api/plan/getsubjecttesthistory/v500",
							obj);
			System.out.println("testInfos >>>:"
					+ new Gson().toJson(testInfos));

			// These fields are written on the background thread and read in onPostExecute, which
			// AsyncTask runs on the main thread after doInBackground returns.
			if (testInfos != null) {
				taskSort = testInfos.getTaskSort();
				taskName = testInfos.getTaskName();
				noFinishedCount=testInfos.getNoFinishedCount();
				
				infos = testInfos.getPaperList();
				
				
			}else{
				mHandler.sendEmptyMessage(0);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			mDialog.dismiss();
			// With taskSort 3 and taskName "Audit" the title becomes "任务3：Audit"; a null name
			// leaves the title as laid out.
			if (taskName != null) {
				title_txt.setText("任务" + taskSort + "：" + taskName);
			}
			// A null or empty list leaves the ListView without an adapter and shows a no-data
			// toast instead.
			if(infos!=null&&infos.size()>0){
				adapter = new TestInfoAdapter(TestInfoListAc.this, infos,mHandler);
				testInfo_List.setAdapter(adapter);
			}else{
				Toast.makeText(TestInfoListAc.this, "暂无数据", Toast.LENGTH_SHORT).show();
			}
			
			

		}
	}
}
