/*
 * Shows one study plan's week: a header with two animated percentage bars and a banner, above an
 * expandable list of the week's tasks. onCreate reads the plan and user details from the launching
 * Intent's extras and builds the views. onResume fetches the week's data again each time through
 * the Weektasklist AsyncTask behind a modal loading dialog. onPostExecute then sets the two target
 * percentages, starts changeProgress and fills the list. Once per calendar day a cache prompt is
 * shown, tracked by a date saved in SharedPreferences.
 */
package belnefen.cn.cpa;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belnefen.cn.cpa.calendar.CalendarActivity;
import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.memory.manage.VideoBufferActivity;
import belnefen.cn.cpa.utils.HttpUtils;
import belnefen.cn.cpa.view.GoBuyClassDialog;
import belnefen.cn.cpa.view.IndexProgressBar;
import belnefen.cn.cpa.view.OneCacheDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IndexActivity extends Activity {

	private ImageButton backbtn;
	private TextView title;
	private ImageButton meun;
	private RelativeLayout meun_RelativeLayout;
	private Button btn1, btn2;

	/**
	 * Left bar and label show the user's real progress; the right pair shows planned progress.
	 */
	private IndexProgressBar LeftProgress;
	private TextView real_proTv;
	private IndexProgressBar RightProgress;
	private TextView plan_proTv;
	private View HeaderView;
	private ExpandableListView MyPlanList;
	private MyPlanExpandabelAdapter adapter;
	
	private TextView sytextview;
	private RelativeLayout sytext_layout;
	private Button sybutton;
	private String TimeOverDays;
	private String NofinishCount; //未完成任务的数量
	private String UserStatus;
	private int CurrentWeek,TotalWeek;//当前是第几周  总共多少周
	private String titieName;
	private String imageurl;
	private int Price,DiscountPrice;
	private Dialog mDialog;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Starts as an empty object so the buy button's click handler has something to read before the
	 * first fetch; each Weektasklist run replaces it.
	 */
	private WeekListInfo weekListInfo = new WeekListInfo();

	/**
	 * Values the animation threads have reached so far. They are never reset, so a later onResume
	 * continues from here, and a target lower than this leaves the bar unchanged.
	 */
	private int L_progress = 0;
	private int R_progress = 0;
	/**
	 * Target percentages parsed from the server response in onPostExecute.
	 */
	private int LeftPro = 0;
	private int RightPro = 0;

	private TextView x;

	private ArrayList<WeekListInfo.Body.WeekPlan> MyWeekPlanList = new ArrayList<WeekListInfo.Body.WeekPlan>();

	private int PlanID;
	private SharedPreferences preferences;

	/**
	 * Runs on the main thread so the worker threads in changeProgress can update the label text.
	 * what 0 carries the current percent in obj; what 1 shows zero.
	 */
	Handler RightmHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				plan_proTv.setText(msg.obj + "%计划进度");
				break;
			case 1:
				plan_proTv.setText("0%计划进度");
			default:
				break;
			}
		}
	};

	Handler LeftmHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				real_proTv.setText("我的进度" + msg.obj + "%");
				break;
			case 1:
				real_proTv.setText("我的进度0%");
			default:
				break;
			}
		}
	};

	public void showProcessDialog(Activity mContext, int layout) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setContentView(layout);
	}

	/**
	 * Called from onPostExecute after LeftPro and RightPro are set. A zero target gets its label
	 * set directly, because the loops below never run and so send no message.
	 */
	private void changeProgress() {
		
		if(LeftPro == 0){
			LeftmHandler.sendEmptyMessage(1);
		}
		
		if(RightPro == 0){
			RightmHandler.sendEmptyMessage(1);
		}

		Thread letfThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Steps one percent every 100 ms. A target of 35 therefore takes about 3.5
				// seconds, with one label message per step.
				while (L_progress < LeftPro) {
					L_progress = L_progress + 1;
					LeftProgress.setProgress(L_progress);

					Message msg = LeftmHandler.obtainMessage();
					msg.what = 0;
					msg.obj = L_progress;
					LeftmHandler.sendMessage(msg);

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		letfThread.start();

		Thread RigthThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (R_progress < RightPro) {
					R_progress = R_progress + 1;
					RightProgress.setProgress(R_progress);

					Message msg = RightmHandler.obtainMessage();
					msg.what = 0;
					msg.obj = R_progress;
					RightmHandler.sendMessage(msg);

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		RigthThread.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_activity_blue);
		
		// Assumes the caller always passes extras; a null bundle would crash here. The lookups
		// also depend on the exact key casing, such as "planID".
		Bundle bundle = getIntent().getExtras();
		UserStatus = bundle.getString("UserStatus");
		PlanID = bundle.getInt("planID", 0);
		System.out.println("111 === "+PlanID);
		
		CurrentWeek = bundle.getInt("CurrentWeek", 0);
		TotalWeek = bundle.getInt("TotalWeek", 0);
		
		TimeOverDays = bundle.getString("over_time");
		NofinishCount = bundle.getString("NofinishCount");
		imageurl = bundle.getString("imageurl");
		titieName = bundle.getString("titieName");
		Price = bundle.getInt("Price", 0);
		DiscountPrice = bundle.getInt("DiscountPrice", 0);
		
		backbtn = (ImageButton) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();
		
		initOneMoreOne();
		
	}
	
	/**
	 * 每天第一次进入时弹出缓存提示对话框
	 * */
	public void initOneMoreOne(){
		// The saved value is the last day this screen was opened, as a yyyyMMdd integer, or 0 if
		// it was never opened. Because the digits run year, month, day, a later day is always a
		// larger number, even across a month or year boundary.
		preferences = getSharedPreferences("System_DataTime", Context.MODE_PRIVATE);
		int DataTime = preferences.getInt("DataTime", 0);
		
		// On first use, shows the dialog and records today so that later opens the same day stay
		// quiet.
		if(DataTime == 0){
			OneCacheDialog dialog = new OneCacheDialog(IndexActivity.this,R.style.Dialog);
			dialog.setPlanID(PlanID);
			dialog.show();
			
			SimpleDateFormat formatter  =  new  SimpleDateFormat  ("yyyyMMdd");  
            Date  curDate  =  new  Date();//获取当前时间     
            String  str  =  formatter.format(curDate);
            int CurDataTime = Integer.parseInt(str);
            
            preferences = getSharedPreferences("System_DataTime", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putInt("DataTime", CurDataTime); //当天的日期
            editor.commit();
            
            return;
		}
		
		SimpleDateFormat  formatter  =  new  SimpleDateFormat  ("yyyyMMdd");  
        Date  curDate  =  new  Date();//获取当前时间     
        String  str  =  formatter.format(curDate);
        int CurDataTime = Integer.parseInt(str);
        
        // A new day gives a larger number, so the prompt is shown again and the new date is saved.
        if(CurDataTime > DataTime){
        	//如果日期比之前的大 说明是第二天了  然后再次保存新的日期  重新弹出对话框 
			 preferences = getSharedPreferences("System_DataTime", Context.MODE_PRIVATE);
			 Editor editor = preferences.edit();
		     editor.putInt("DataTime", CurDataTime); //当天的日期
		     editor.commit();
		     
		     OneCacheDialog dialog = new OneCacheDialog(IndexActivity.this,R.style.Dialog);
			 dialog.setPlanID(PlanID);
			 dialog.show();
			 
		}else{
			 //如果没有 就跟新下日期就好了  什么都不干
			preferences = getSharedPreferences("System_DataTime", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
			editor.putInt("DataTime", CurDataTime); //当天的日期
			editor.commit();
		}
		
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		
		// Title shows the current week and the total week count, both defaulting to 0 when the
		// extras are missing.
		title.setText("第" + CurrentWeek + "周/共" + TotalWeek + "周");
		meun_RelativeLayout = (RelativeLayout) findViewById(R.id.meun_LinearLayout);
		meun = (ImageButton) findViewById(R.id.meun);
		btn1 = (Button) findViewById(R.id.btn1); // 视频缓存
		btn2 = (Button) findViewById(R.id.btn2); // 日历
		
		// The header is a separate layout inflated outside the activity's view tree. Its views
		// must be found through HeaderView, and it is added before any adapter is set, which older
		// Android versions require.
		HeaderView = View.inflate(this, R.layout.index_header_layout, null);
		LeftProgress = (IndexProgressBar) HeaderView.findViewById(R.id.left_myprogressBar);
		real_proTv = (TextView) HeaderView.findViewById(R.id.real_proTv);
		RightProgress = (IndexProgressBar) HeaderView.findViewById(R.id.right_myprogressBar);
		plan_proTv = (TextView) HeaderView.findViewById(R.id.plan_proTv);

		MyPlanList = (ExpandableListView) findViewById(R.id.MyPlanList);
		
		sytext_layout = (RelativeLayout) HeaderView.findViewById(R.id.sytext_layout);
		sytextview = (TextView) HeaderView.findViewById(R.id.sytextview);
		sybutton = (Button) HeaderView.findViewById(R.id.sybutton);
		MyPlanList.addHeaderView(HeaderView);

	
		/** 试用用户显示剩余试用天数，正式用户显示未完成任务数 */
		if("0".equals(UserStatus)){
			String SY_str = "还有<font color='#DD5555'>"+TimeOverDays+"</font>天试用结束";
			sytextview.setText(Html.fromHtml(SY_str));
			sybutton.setText("我要购买>");
			sybutton.setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Reads the buy URL when clicked, not when set up, so it uses the latest
					// fetched weekListInfo.
					String buyUrl = weekListInfo.getBody().getBuyURL();
					GoBuyClassDialog dialog = new GoBuyClassDialog(IndexActivity.this,R.style.Dialog);
					dialog.setUrl(imageurl);
					dialog.setBug_url(buyUrl);
					dialog.setStr_DiscountPrice(DiscountPrice);
					dialog.setStr_price(Price);
					dialog.setStr_titleName(titieName);
					dialog.show();
				}
			});
		}else if("1".equals(UserStatus)){
			// NofinishCount must be a numeric string here; null or text makes parseInt throw.
			// Below 10 the button is hidden; at 10 or more it links to the unfinished-task screen.
			if(Integer.parseInt(NofinishCount) < 10){
				String ZS_str = "本周之前还有<font color='#DD5555'>"+NofinishCount+"</font>个任务未完成";
				sytextview.setText(Html.fromHtml(ZS_str));
				sybutton.setVisibility(View.GONE);
			}else{
				String ZS_str = "本周之前还有<font color='#DD5555'>"+NofinishCount+"</font>个任务未完成";
				sytextview.setText(Html.fromHtml(ZS_str));
				sybutton.setText("去完成>");
				sybutton.setVisibility(View.VISIBLE);
				sybutton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(IndexActivity.this,NoFinishWeekEndTaskActivity.class);
						Bundle bundle = new Bundle();
						// The next screen receives the plan under the key "PlanId".
						bundle.putInt("PlanId", PlanID);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			}
		}
		
		MeunAnimationClick();
	}

	/**
	 * The menu button and the menu panel take turns being visible: tapping either one hides it and
	 * shows the other. btn1 and btn2 inside the panel open the video cache and calendar screens.
	 */
	private void MeunAnimationClick() {
		meun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (meun_RelativeLayout.getVisibility() == View.VISIBLE) {
					meun.setVisibility(View.VISIBLE);
					meun_RelativeLayout.setVisibility(View.GONE);
				} else if (View.GONE == meun_RelativeLayout.getVisibility()) {
					meun.setVisibility(View.GONE);
					meun_RelativeLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		meun_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (meun.getVisibility() == View.VISIBLE) {
					meun.setVisibility(View.GONE);
					meun_RelativeLayout.setVisibility(View.VISIBLE);
				} else if (View.GONE == meun.getVisibility()) {
					meun.setVisibility(View.VISIBLE);
					meun_RelativeLayout.setVisibility(View.GONE);
				}
			}
		});

		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this,VideoBufferActivity.class);
				startActivity(intent);
			}
		});

		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this,CalendarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("PlanID", PlanID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Tapping anywhere on the header hides the banner for the rest of this activity's life.
		HeaderView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				x = (TextView) v.findViewById(R.id.x);
				sytext_layout.setVisibility(View.GONE);
			}
		});
		
	}
	
	@Override
	protected void onResume() {
		// Refetches on every resume, so data changed on screens opened from here shows on return.
		// Without a network, no dialog is shown and nothing is reloaded.
		if (httpUtils.isNetworkConnected(this)) {
			showProcessDialog(this, R.layout.loading_process_dialog_color);
			new Weektasklist().execute();
		} else {
			Toast.makeText(IndexActivity.this,"请检查网络设置",Toast.LENGTH_LONG).show();
		}
		super.onResume();
	}


	/** 获取用户一周的计划任务 */
	class Weektasklist extends AsyncTask<Void, Void, Void> {
		/**
		 * Builds a signed request from the saved user id S_ID (0 if absent), a timestamp and an
		 * MD5 of the two. The response replaces weekListInfo, which onPostExecute then reads on
		 * the main thread.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			SharedPreferences user = getSharedPreferences("app_userInfo",Context.MODE_PRIVATE);
			int S_ID = user.getInt("S_ID", 0);
			String UNIX = httpUtils.getTimeStamp();
			String MD5 = HttpUtils.getMD5Str(S_ID, UNIX);
			weekListInfo = httpUtils.getweektasklist("http://mapi.learning-portal.example/api/plan/getweektasklist/v500",Conest.APPNAME,Conest.VERSION,S_ID,UNIX,MD5,PlanID);
			if (weekListInfo.getBody().getWeekPlan() != null) {
				System.out.println("weekListInfo -- "+weekListInfo.getBody().getWeekPlan().size());
			}
			System.out.println(" is try = "+weekListInfo.getBody().getIsTryUser());
			return null;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A code of 100 is treated as success. Either way the loading dialog opened in
			// onResume is dismissed here.
			if (weekListInfo.getCode() == 100) {
				// An empty percent string counts as 0; any other non-numeric value would make
				// parseInt throw.
				if(!"".equals(weekListInfo.getBody().getRealLearnPercent())){
					LeftPro = Integer.parseInt(weekListInfo.getBody().getRealLearnPercent());
				}else{
					LeftPro = 0;
				}
				
				if(!"".equals(weekListInfo.getBody().getPlanLearnPercent())){
				    RightPro = Integer.parseInt(weekListInfo.getBody().getPlanLearnPercent());
				}else{
					RightPro = 0;
				}
				mDialog.dismiss();
				changeProgress();
				// The adapter and list are rebuilt from the new week plan. expandGroup(0) opens
				// the first group, which assumes the list is not empty.
				if (weekListInfo.getBody().getWeekPlan() != null) {
					MyWeekPlanList = weekListInfo.getBody().getWeekPlan();
					adapter = new MyPlanExpandabelAdapter(IndexActivity.this,MyWeekPlanList);
					MyPlanList.setAdapter(adapter);
					MyPlanList.expandGroup(0);
				}
				
			} else {
				mDialog.dismiss();
			}
		}
	}
}
