/*
 * Shows a web page for one study-plan test inside a WebView. onCreate reads userPlanId, TpagerKid
 * and filterType from the launching intent, copies them into a KnowledgeParams and opens a
 * cancelable loading dialog. When the device is online, AnysisTestTask posts a JSON request in the
 * background and keeps the returned TestResult in a field. On the UI thread it then sets the title
 * and loads the returned link. The page's TestWebViewClient is handed mHandler, whose messages
 * either close the activity or dismiss the dialog.
 */
package atom.jc.tiku.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import belnefen.cn.cpa.R;

import org.json.JSONObject;

public class AnsysisAc extends Activity implements View.OnClickListener{
	public TestResult testResult;
	private Button backBtn;
	private TextView title_txt;
	private Button go_test_btn;
	private KnowledgeParams knowLedageParams;
	private WebView anysistestCon_web;
	private String h5Str;
	private int userPlanId;
	private int TpagerKid;
	private int filterType;
	private AlertDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ansysis_view);
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt gives 0 for a missing key, so an absent id reaches the request as 0.
		userPlanId = bundle.getInt("userPlanId");
		TpagerKid = bundle.getInt("TpagerKid");
		filterType = bundle.getInt("filterType");
		// initSetting must run before setData, because the task reads knowLedageParams and
		// title_txt, which initSetting assigns.
		initSetting();
		setData();
	}
   
	private void setData(){
		showProcessDialog(AnsysisAc.this,R.layout.loading_process_dialog_color);		
	}
	private void showProcessDialog(AnsysisAc ctx,int resLayout){
		mDialog = new AlertDialog.Builder(ctx).create();
		mDialog.show();
		
		mDialog.setCancelable(true);
		mDialog.setContentView(resLayout);
		// Without a connection no task starts, so the dialog is closed here and the web view stays
		// blank.
		if(HttpUtils.isNetworkConnected(ctx)){
			new AnysisTestTask().execute();
        }else{
        	mDialog.dismiss();
        	Toast.makeText(AnsysisAc.this, "网络断开，请检查网络连接", Toast.LENGTH_SHORT).show();
        }
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initSetting(){
		backBtn = (Button) findViewById(R.id.backBtn);
		title_txt = (TextView) findViewById(R.id.title_txt);
		go_test_btn = (Button) findViewById(R.id.go_test_btn);
		knowLedageParams = new KnowledgeParams(AnsysisAc.this);
		knowLedageParams.setUserPlanId(userPlanId);
		knowLedageParams.setTpagerKid(TpagerKid);
		knowLedageParams.setFilterType(filterType);
		anysistestCon_web = (WebView) findViewById(R.id.anysistestCon_web);
		WebSettings webSetting = anysistestCon_web.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setDefaultTextEncodingName("utf-8");
		backBtn.setOnClickListener(this);
		go_test_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		}	
	}
	
	/**
	 * 2: close the page, 3: dismiss the loading dialog
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				finish();
				break;
			case 3:
				mDialog.dismiss();
			}
		};
	};
	/**
	 * doInBackground writes testResult and onPostExecute reads it; AsyncTask runs onPostExecute
	 * only after doInBackground returns, so the field handoff needs no lock.
	 */
	class AnysisTestTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			JSONObject obj = new JSONObject();
			// A JSONException from any put is only printed, and the request is still sent with
			// whichever keys were added before it.
			try {
				String userId = Tool.toStrPrase(knowLedageParams.getUserId());
				obj.put("UserId", userId);
				obj.put("oauth", knowLedageParams.getOauth());
				obj.put("client", knowLedageParams.getClient());
				obj.put("TimeStamp", knowLedageParams.getTimeStamp());
				obj.put("version", knowLedageParams.getVersion());
				obj.put("UserPlanId", knowLedageParams.getUserPlanId());
				obj.put("appName", "CPA_MINGSHITANG");
				obj.put("TpagerKid", knowLedageParams.getTpagerKid());
				obj.put("FilterType", knowLedageParams.getFilterType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			testResult = HttpUtils.getInstance().getTestResultInfo("http://api.example/api/plan/getplanmobileurl/v500", obj);
			System.out.println("testResult >>>:"+new Gson().toJson(testResult));
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(testResult!=null){
				int taskSort = testResult.getTaskSort();
				String taskName = testResult.getTaskName();
				// For example, taskSort 3 and taskName "X" give the title "任务3：X"; a null name
				// keeps the layout's title text.
				if(taskName!=null){
					title_txt.setText("任务"+taskSort+"："+taskName);
				}
				h5Str = testResult.getLinkUrl();
				// When a link is loaded the dialog stays up until the web view client posts code
				// 3; with a null or empty link nothing will post it, so it is dismissed here.
				if(h5Str!=null&&h5Str.length()>0){
					anysistestCon_web.loadUrl(h5Str);
					anysistestCon_web.setWebViewClient(new TestWebViewClient(AnsysisAc.this,mHandler,knowLedageParams.getUserPlanId()));
					anysistestCon_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				}else{
					mDialog.dismiss();
				}
			}else{
				mDialog.dismiss();
				Toast.makeText(AnsysisAc.this, "暂无科目测试内容", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
