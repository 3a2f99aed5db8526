/*
 * Runs a knowledge self-test: SelfTestTask fetches the list of points, onPostExecute builds one
 * KnowInfo per point and gives both lists and mHandler to a KnowAdapter. The adapter reports back
 * through mHandler, which can replace knowInfos and update the selected-count text. The submit
 * button starts SubmitTask, which posts each KC_ID with its answer and, on a reply, opens
 * ShareScoreAc with the score and next-task data. A broadcast with the action registered in
 * initSetting closes this screen; mDialog is shared by both tasks and is shown before either
 * starts.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import belnefen.cn.cpa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySelfTestAc extends Activity implements View.OnClickListener{
    private Button backBtn,go_test_btn,submitBtn;
    private TestRequestParams testParam;
    private TextView title_txt,selected_know_count;
    private ListView knowlist;
	private int count = 0;
	private KnowAdapter adapter;
	private SelfTestInfo selfTestBean;
	private ArrayList<SelfTestInfo.SelfInfos> selfInfos;
	private ArrayList<KnowInfo> knowInfos;
	private ScoreBean score;
	private  AlertDialog mDialog;
	/**
	 * Selector that tells showProcessDialog to start the first load; the only other accepted
	 * selector is R.id.submitBtn, so the two values must differ.
	 */
	private static int initTaskFlag=2;
	private int userPlanId;
	/**
	 * Message 0 comes from SelfTestTask on a failed load; the adapter holding this handler is the
	 * sender of the other messages it receives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mDialog.dismiss();
				break;
			case 1:
				// The cast requires msg.obj to be an ArrayList of KnowInfo; after it, the next
				// SubmitTask posts this list.
				knowInfos = (ArrayList<KnowInfo>) msg.obj;
				System.out.println("knowInfos >>>:"+new Gson().toJson(knowInfos));
				break;
			case 2:
			     // For example, 3 selected out of 10 points shows "3/10"; selfInfos must already
			     // be set, which holds once loading has built the adapter.
			     count = (Integer) msg.obj;
				selected_know_count.setText(count+"/"+selfInfos.size());
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myselftest_view);
		userPlanId=getIntent().getIntExtra("UserPlanId",0);
		initSetting();
		initData();
	}
	
	private void initData() {
	 showProcessDialog(this,R.layout.loading_process_dialog_color,initTaskFlag);
	}
	/**
	 * The id picks the task to run; with any other id the dialog is shown and stays open with no
	 * task behind it.
	 */
	private void showProcessDialog(MySelfTestAc activity, int layout,int id) {
		mDialog =  new AlertDialog.Builder(activity).create();
    	mDialog.show();
		mDialog.setCancelable(true);
		mDialog.setContentView(layout);
		 if(HttpUtils.isNetworkConnected(activity)){
			 if(id==initTaskFlag){
				 SelfTestTask selfTask=new  SelfTestTask();
				 selfTask.execute();
			 }else if(id==R.id.submitBtn){
				 new SubmitTask().execute();
			 }
		 }else{
			 mDialog.dismiss();
			 Toast.makeText(this,"\u7f51\u7edc\u65ad\u5f00\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5",Toast.LENGTH_SHORT).show();
		 }
	}

	
	private void initSetting() {
		backBtn=(Button)findViewById(R.id.backBtn);
		title_txt=(TextView)findViewById(R.id.title_txt);
		go_test_btn=(Button)findViewById(R.id.go_test_btn);
		selected_know_count=(TextView)findViewById(R.id.selected_know_count);
		knowlist=(ListView)findViewById(R.id.knowlist);
		testParam=new TestRequestParams(this);
		testParam.setUserPlanId(userPlanId);
		submitBtn=(Button)findViewById(R.id.submitBtn);
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		//注册广播接收
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.atom.backfinish");
		registerReceiver(receiver, filter);
	}
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.backBtn:
			 finish();
			 break;
         case R.id.submitBtn:
        	 // Reuses the same dialog layout and passes the button id so that SubmitTask, not the
        	 // load, is started.
        	 showProcessDialog(this,R.layout.loading_process_dialog_color,R.id.submitBtn);
             break;
		  default:
			  break;
		  }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//撤销注册
		 if(receiver!=null){
			 unregisterReceiver(receiver);
		 }
	}
	
	/**
     * 自测数据加载
     *
     */
	 class SelfTestTask extends AsyncTask<Void, Void, Void> 
	 {
	  @Override
	    protected Void doInBackground(Void... params) {
		  JSONObject obj=new JSONObject();
		  // A failed put is only printed; the request still goes out with the fields added so far.
		  try {
			  String userId=Tool.toStrPrase(testParam.getUserId());
				obj.put("UserId",userId);
				obj.put("oauth",testParam.getOauth());
				obj.put("client",testParam.getClient());
				obj.put("TimeStamp",testParam.getTimeStamp());
				obj.put("version",testParam.getVersion());
				obj.put("UserPlanId",testParam.getUserPlanId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		  selfTestBean=HttpUtils.getInstance().getSelfTestInfo("http://mapi.exam-api.example/api/plan/getknowledgeselftest/v500", obj);
		  System.out.println(new Gson().toJson(selfTestBean));
		 // selfInfos is written on the worker thread and read in onPostExecute, which AsyncTask
		 // runs only after doInBackground has returned.
		 if(selfTestBean!=null){
		   selfInfos = selfTestBean.getSeftTest();
		 }else{
		 	mHandler.sendEmptyMessage(0);
		 }
	    	return null;
	    }  
	  @Override
	    protected void onPostExecute(Void Result) {
	      super.onPostExecute(Result);
	      // The dialog is closed on every outcome, including after message 0 already closed it.
	      mDialog.dismiss();
	      
	     if(selfTestBean!=null){
	       int task_sort=selfTestBean.getTaskSort();
	       String taskName=selfTestBean.getTaskName();
	     if(taskName!=null){
        	title_txt.setText("\u4efb\u52a1"+task_sort+"\uff1a"+taskName);
	      }
	      // An empty or missing list leaves the ListView without an adapter and the count text
	      // unchanged.
	      if(selfInfos!=null&&selfInfos.size()>0){
	    	  selected_know_count.setText("0"+"/"+selfInfos.size());
	    	  // Entry i mirrors selfInfos entry i: same KC_ID, answer "0", not selected, so
	    	  // adapter positions line up across both lists.
	    	  knowInfos=new ArrayList<KnowInfo>();
	    	  for (int i = 0; i <selfInfos.size(); i++) {
	    		  KnowInfo kn=new KnowInfo();
			     kn.setKC_ID(selfInfos.get(i).getKC_ID());  
			     kn.setAnswer("0");  
			     kn.setSelectFlag(false);  
			     knowInfos.add(kn);
			  }
	    	  adapter=new KnowAdapter(MySelfTestAc.this,selfInfos,mHandler,knowInfos);
	    	  knowlist.setAdapter(adapter);
	      }
	    }else{
	    	Toast.makeText(MySelfTestAc.this,"\u5185\u5bb9\u52a0\u8f7d\u5931\u8d25",Toast.LENGTH_SHORT).show();
	    }
	   }
    }
	 
	   class SubmitTask extends AsyncTask<Void, Void, Void>{
		  @Override
		    protected Void doInBackground(Void... params) {
			  // Without an answer list no request is made, and onPostExecute then acts on whatever
			  // score already holds.
			  if(knowInfos==null){
				  return null;
			  }
			  JSONObject obj=new JSONObject();
			  try {
				  String userId=Tool.toStrPrase(testParam.getUserId());
					obj.put("UserId",userId);
					obj.put("oauth",testParam.getOauth());
					obj.put("client",testParam.getClient());
					obj.put("TimeStamp",testParam.getTimeStamp());
					obj.put("version",testParam.getVersion());
					obj.put("UserPlanId",testParam.getUserPlanId());
					// One object per answer, for example two points give a two-entry TestList,
					// each with KC_ID and Answer.
					JSONArray ja=new JSONArray();
					 for(int i=0;i<knowInfos.size();i++){
						 JSONObject jsn=new JSONObject();
						 jsn.put("KC_ID", knowInfos.get(i).getKC_ID());
						 jsn.put("Answer", knowInfos.get(i).getAnswer());
						 ja.put(jsn);
					 }
					 obj.put("TestList",ja);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			score=HttpUtils.getInstance().getSubmitResponseInfo("http://mapi.exam-api.example/api/plan/submitselftest/v500", obj);
		    	return null;
		    }  
		  @Override
		    protected void onPostExecute(Void Result) {
		      super.onPostExecute(Result);
		      mDialog.dismiss();
		      
		     if(score!=null){
		    	 // This screen stays open underneath; the result screen gets the score, the next
		    	 // plan id and task type, and the current plan id.
		    	 Intent it=new Intent(MySelfTestAc.this,ShareScoreAc.class);
		    	 Bundle bundler=new Bundle();
		    	 bundler.putInt("score", score.getScore());
		    	 bundler.putInt("nextUserPlanId", score.getNextUserPlanId());
		    	 bundler.putInt("userPlanId", testParam.getUserPlanId());
		    	 bundler.putInt("nextTaskType", score.getNextTaskType());
		    	 it.putExtras(bundler);
		    	 startActivity(it);
		    	 overridePendingTransition(R.anim.slide_bottom_in,R.anim.slide_bottom_out); 
		    }else{
		    	Toast.makeText(MySelfTestAc.this,"\u6682\u65e0\u6d4b\u8bc4\u5185\u5bb9",Toast.LENGTH_SHORT).show();
		    }
		   }
	    }
	   
	   private BroadcastReceiver receiver=new BroadcastReceiver(){
		@Override
        public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// Only the action added in initSetting reaches this receiver, so the default branch
			// has nothing to do.
			switch (action) {
			case "com.atom.backfinish":
				finish();
				break;
			default:
				break;
			}
       }
	};  
}
