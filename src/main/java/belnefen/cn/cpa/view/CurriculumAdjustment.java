/*
 * Shows a dialog telling the user how many earlier tasks are unfinished and offering to rebuild
 * the study plan. The caller must pass in the plan state through the setters before the dialog is
 * shown, because onCreate reads the count and the result handler forwards every other value. The
 * confirm button checks the network, opens a loading dialog and starts RemadePlanTask. That task
 * signs a request with the stored user id and a timestamp, then stores the reply in remadePlan.
 * When the reply code is 100 the dialog closes and IndexActivity opens with the same plan state;
 * otherwise the server message is shown. The second button simply closes the dialog.
 */
package belnefen.cn.cpa.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import belnefen.cn.cpa.IndexActivity;
import belnefen.cn.cpa.R;
import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.myclass.RemadePlan;
import belnefen.cn.cpa.utils.HttpUtils;

/**
 * 学习规划调整
 **/
public class CurriculumAdjustment extends Dialog {
	/** Filled in doInBackground and read in onPostExecute. */
	private RemadePlan remadePlan;
	private HttpUtils httpUtils=new HttpUtils();
	/**
	 * Created in showProcessDialog just before the task starts, and dismissed in onPostExecute on
	 * both outcomes.
	 */
	private Dialog mDialog;//加载提示的dialog
	/**
	 * This must be an Activity: it builds the loading AlertDialog and launches IndexActivity.
	 */
	Activity context;
	TextView tv;
	Button btn1,btn2;
	String UserStatus;//判断学习周计划的进度
	String NofinishCount;//计算上一周学习计划，没有完成的任务数目
	String TimeOverDays;//判断还有多少天过期
	String url,count,titleName;
	/**
	 * Unset ints stay 0 and unset strings stay null; whatever they hold is copied as-is into the
	 * IndexActivity bundle.
	 */
	int CurrentWeek,TotalWeek,Plan_id,Price,DiscountPrice;
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public int getDiscountPrice() {
		return DiscountPrice;
	}
	public void setDiscountPrice(int discountPrice) {
		DiscountPrice = discountPrice;
	}
	public String getNofinishCount() {
		return NofinishCount;
	}
	public void setNofinishCount(String nofinishCount) {
		NofinishCount = nofinishCount;
	}
	public String getTimeOverDays() {
		return TimeOverDays;
	}
	public void setTimeOverDays(String timeOverDays) {
		TimeOverDays = timeOverDays;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public int getPlan_id() {
		return Plan_id;
	}
	public void setPlan_id(int plan_id) {
		Plan_id = plan_id;
	}
	
	public int getCurrentWeek() {
		return CurrentWeek;
	}
	public void setCurrentWeek(int currentWeek) {
		CurrentWeek = currentWeek;
	}
	public int getTotalWeek() {
		return TotalWeek;
	}
	public void setTotalWeek(int totalWeek) {
		TotalWeek = totalWeek;
	}
	public String getUserStatus() {
		return UserStatus;
	}
	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}
	public CurriculumAdjustment(Activity context) {
		super(context);
		this.context=context;
	}
	public CurriculumAdjustment(Activity context, int theme) {
		super(context, theme);
		this.context=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
  		setContentView(R.layout.dialog_adjustment_layout);
  		tv=(TextView)findViewById(R.id.message);
  		// The count is read when the dialog is first created. If setCount was never called, string
  		// concatenation puts the text "null" in the message.
  		String SY_str="本周之前您有<font color='#DD5555'>"+this.getCount()+"</font>个学习任务没有完成，系统将为您调整学习计划";
  		tv.setText(Html.fromHtml(SY_str));
  		btn1=(Button)findViewById(R.id.btn1);
  		btn2=(Button)findViewById(R.id.btn2);
  		btn1.setOnClickListener(new View.OnClickListener() {
	  			@Override
	  			public void onClick(View arg0) {
	  				// The loading dialog appears only when the device is connected. In the offline
	  				// branch, mDialog is non-null only if an earlier click left one open, and that
	  				// one is closed before the toast.
	  				if(httpUtils.isNetworkConnected(context)){
	  					showProcessDialog(context, R.layout.loading_process_dialog_color);
	  					// Each online click starts a new task. The loading dialog blocks outside
	  					// taps, which is what keeps the user from pressing again while a request
	  					// is running.
	  					new RemadePlanTask().execute();
	  				}else{
	  					if(mDialog!=null){
	  						mDialog.dismiss();
	  					}
	  					Toast.makeText(context, "请检查网络设置",Toast.LENGTH_LONG).show();
	  				}
	  			}
  		});
  		btn2.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View arg0) {
  				dismiss();
  			}
		});
	}
	/**
	 * setContentView is called after show() because an AlertDialog installs its own layout when
	 * first shown, which would replace a layout set earlier.
	 */
	public void showProcessDialog(Activity mContext,int layout) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setContentView(layout);
	}
	/** 通知重排计划*/
	class RemadePlanTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... arg0) {
			// A missing user id defaults to 0 and is still sent.
			SharedPreferences data=context.getSharedPreferences("app_userInfo", Context.MODE_PRIVATE);
        	int S_ID=data.getInt("S_ID", 0);
			// The same timestamp must go into both the MD5 signature and the request, or the two
			// values would not match.
			String UNIX = httpUtils.getTimeStamp();
			String MD5 = HttpUtils.getMD5Str(S_ID,UNIX);
			// This runs off the UI thread, so the reply is only stored here and is read later in
			// onPostExecute.
			remadePlan =httpUtils.getremadeplan("http://mapi.edu-app.example/api/plan/remadeplan/v500", "android",Conest.VERSION,S_ID,UNIX,MD5,CurriculumAdjustment.this.getPlan_id());
			return null;
		}
		@Override
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// 100 is the only code treated as success; any other code takes the failure branch and
			// shows the server's message.
			if(100==remadePlan.getCode()){
				Toast.makeText(context, "重新调整学习计划成功", Toast.LENGTH_LONG).show();
				// This dialog closes before IndexActivity starts. The bundle keys, including
				// "titieName" exactly as spelled, must match what the receiving activity reads.
				dismiss();
				Intent intent = new Intent(context,IndexActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("planID",CurriculumAdjustment.this.getPlan_id());
				bundle.putInt("CurrentWeek",CurriculumAdjustment.this.getCurrentWeek());
				bundle.putInt("TotalWeek",CurriculumAdjustment.this.getTotalWeek());
				bundle.putString("UserStatus", CurriculumAdjustment.this.getUserStatus());
				bundle.putString("over_time",CurriculumAdjustment.this.getTimeOverDays());
				bundle.putString("NofinishCount",CurriculumAdjustment.this.getNofinishCount());
				bundle.putString("imageurl", CurriculumAdjustment.this.getUrl());
				bundle.putString("titieName",CurriculumAdjustment.this.getTitleName());
				bundle.putInt("Price", CurriculumAdjustment.this.getPrice());
				bundle.putInt("DiscountPrice",CurriculumAdjustment.this.getDiscountPrice());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}else{
				Toast.makeText(context, "调整失败"+remadePlan.getMessage(), Toast.LENGTH_LONG).show();
			}
			// Reached on both branches, so the loading dialog closes whether the plan was rebuilt
			// or not.
			mDialog.dismiss();
		}		
	} 

}
