/*
 * Shows a study task's web page: onCreate reads the plan id and filter type from the intent,
 * initSetting binds the views and copies those values into a KnowledgeParams, and initData shows a
 * loading dialog and starts TestTask when the network is up. TestTask posts the request fields as
 * JSON on a worker thread, keeps the reply in testResult, then on the UI thread sets the title and
 * loads the returned link. The handler is handed to the page's WebViewClient: message 0 destroys
 * the WebView and closes the screen, message 1 dismisses the loading dialog.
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

import belnefen.cn.cpa.R;

import org.json.JSONObject;

public class KnowledgeTestAc extends Activity implements View.OnClickListener{
	 private Button backBtn,go_test_btn;
	 private int userPlanId,tpagerKid,filterType;
	 private WebView knowledage_web;
	 private KnowledgeParams knowLedageParams;
	 private TestResult testResult;
	 private String strH5;
	 private TextView title_txt;
	 private  AlertDialog mDialog;
	 /**
	  * Built during construction on the main thread, so its messages run on the UI thread, where
	  * touching the WebView and the dialog is allowed.
	  */
	 private Handler handler=new Handler(){
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        if(msg.what==0){
	        	knowledage_web.destroy();
	        	finish();
	        }else if(msg.what==1){
	        	mDialog.dismiss();
	        }
	    } 
	 };
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.knowledge_view);
		// Both extras fall back to 0 when the intent does not carry them.
		userPlanId=getIntent().getIntExtra("userPlanId", 0);
		filterType=getIntent().getIntExtra("filterType", 0);
		// initSetting must run after the two extras are read, because it copies userPlanId and
		// filterType into knowLedageParams at that moment.
		initSetting();
		initData();
		
	}
    private void initData(){
    	showProcessDialog(this,R.layout.loading_process_dialog_color);
    }
    private void showProcessDialog(KnowledgeTestAc activity, int layout) {
    	// show() comes before setContentView because AlertDialog installs its own content when
    	// first shown, which would replace a layout set earlier.
    	mDialog =  new AlertDialog.Builder(activity).create();
    	mDialog.show();
    	mDialog.setCancelable(true);
    	mDialog.setContentView(layout);
		 // When offline, no task starts: the dialog is closed at once and a short toast is shown
		 // instead.
		 if(HttpUtils.isNetworkConnected(activity)){
			new TestTask().execute();
		 }else{
			 mDialog.dismiss();
			 Toast.makeText(this,"\u7f51\u7edc\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5",Toast.LENGTH_SHORT).show();
			 
		 }
	}
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initSetting(){
		backBtn=(Button)findViewById(R.id.backBtn);
		 title_txt=(TextView)findViewById(R.id.title_txt);
		 go_test_btn=(Button)findViewById(R.id.go_test_btn);
		knowledage_web=(WebView)findViewById(R.id.knowledage_web);
		
		WebSettings webSet=knowledage_web.getSettings();
	    // Pages are decoded as UTF-8 unless they declare otherwise, and their scripts may run.
	    webSet.setDefaultTextEncodingName("utf-8");
	    webSet.setJavaScriptEnabled(true);
	    knowledage_web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY) ;
	    knowLedageParams=new KnowledgeParams(this);
	    knowLedageParams.setUserPlanId(userPlanId);
	    knowLedageParams.setFilterType(filterType);
	    // tpagerKid still holds its default 0 here, since nothing in this class assigns it.
	    knowLedageParams.setTpagerKid(tpagerKid);
	    backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		 case R.id.backBtn:
			 finish();
			 break;
			  default:
				  break;
		  }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is released here as well, so it is freed even when the screen closes through
		// the back button instead of handler message 0.
		if(knowledage_web!=null){
			knowledage_web.destroy();
		}
	}
	
	/**
	 * 加载任务数据异步:获取URL
	 *
	 */
	class TestTask extends AsyncTask<Void, Void, Void>{
	  @Override
	    protected Void doInBackground(Void... params) {
		  // If any put throws, the exception is only printed and the request still goes out with
		  // the fields added before it.
		  JSONObject obj=new JSONObject();
		  try {
			String userId=Tool.toStrPrase(knowLedageParams.getUserId());
			obj.put("UserId",userId);
			obj.put("oauth",knowLedageParams.getOauth());
			obj.put("client",knowLedageParams.getClient());
			obj.put("TimeStamp",knowLedageParams.getTimeStamp());
			obj.put("version",knowLedageParams.getVersion());
			obj.put("UserPlanId",knowLedageParams.getUserPlanId());
			obj.put("FilterType", knowLedageParams.getFilterType());
			obj.put("appName","CPA_MINGSHITANG");
		} catch (Exception e) {
			e.printStackTrace();
		}
		  
		// Blocking network call on the worker thread; the reply reaches onPostExecute only through
		// the testResult field.
		testResult=HttpUtils.getInstance().getTestResultInfo("http://mapi.exam-api.example/api/plan/getplanmobileurl/v500",obj);
		 
	    	return null;
	    }
	    
	@Override
    protected void onPostExecute(Void res) {
        super.onPostExecute(res);
        // Runs on the UI thread after doInBackground returns; on this path the dialog stays open
        // until handler message 1 closes it.
        if(testResult!=null){
            int task_sort=testResult.getTaskSort();
        	String taskName=testResult.getTaskName();
	        if(taskName!=null){
	        	// For example, task sort 3 and name N give the prefix, then 3, the separator and
	        	// N.
	        	title_txt.setText("\u4efb\u52a1"+task_sort+"\uff1a"+taskName);
	         }
	        strH5=testResult.getLinkUrl();
	        System.out.println("strH5 >>>"+strH5);
	        if(strH5!=null){
	        knowledage_web.loadUrl(strH5);
			// The client gets the handler and the plan id, which lets page events reach
			// handleMessage.
			knowledage_web.setWebViewClient(new  MyWebViewClinet(KnowledgeTestAc.this,handler,knowLedageParams.getUserPlanId()));
	        }
	     }else{	//后段没有返回信息
	    	 // A null reply closes the dialog and shows a short toast; the WebView stays empty.
	    	 mDialog.dismiss();
	    	 Toast.makeText(KnowledgeTestAc.this,"\u6682\u65e0\u5185\u5bb9",Toast.LENGTH_SHORT).show();
	     }
	   }
    }	   
	 
}
