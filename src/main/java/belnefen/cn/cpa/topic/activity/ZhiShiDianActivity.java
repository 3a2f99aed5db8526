/*
 * Loads one study-plan task from the server, plays its video, shows its three steps with their
 * progress and score, and lets the user queue the video for download. onCreate reads the plan id
 * and calls initPoly, which wires the player, its gestures and the media controller. Each onResume
 * binds the views, then starts ZhiShiDianTask; its onPostExecute fills the screen and calls
 * initPlay. The field stopPosition is saved on orientation switches and on pause, and the prepared
 * listener seeks back to it. When playback completes, the player is released, SetlearnedTask
 * reports the task as learned, and a VideoOverDialog is shown.
 */
package belnefen.cn.cpa.topic.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import atom.jc.tiku.activity.KnowledgeTestAc;
import atom.jc.tiku.activity.MySelfTestAc;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.util.ScreenTool;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.polyv.Z_MediaController;
import belnefen.cn.cpa.polyv.Z_VideoViewContainer;
import belnefen.cn.cpa.service.VideoDBservice;
import belnefen.cn.cpa.service.VideoDownloadManager;
import belnefen.cn.cpa.utils.HttpUtils;
import belnefen.cn.cpa.view.ScreenListener;
import belnefen.cn.cpa.view.VideoOverDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 知识点 内容
 *
 */
@SuppressLint("HandlerLeak")
public class ZhiShiDianActivity extends Activity implements OnClickListener{
	private static final String TAG = "ZhiShiDianActivity";
	private IjkVideoView videoView = null;
	private Z_MediaController mediaController=null;
	private ProgressBar progressBar;
	private ImageView logo=null;

	/**
	 * Screen width and height from ScreenTool, set once in initPoly; adjusted_h is the portrait
	 * height of the video container, half the width rounded up.
	 */
	int w = 0, h = 0, adjusted_h = 0;
	private Z_VideoViewContainer rl = null;
	/**
	 * Last playback position, taken from getCurrentPosition on orientation switches and in
	 * isBackground; the prepared listener seeks to it only when it is above 0.
	 */
	private int stopPosition = 0;
	/**
	 * Target position built up across one horizontal swipe; 0 means no swipe is under way, and it
	 * is reset to 0 once the seek is done.
	 */
	private int fastForwardPos = 0;
	/**
	 * Reply to the set-learned request, filled by SetlearnedTask in the background.
	 */
	private SetLearned setLearnedAnswer;
	private ImageButton backbtn;
	private TextView title;
	/**
	 * Plan id from the launching intent (0 when the extra is absent); it is sent with every
	 * request and passed to the media controller, the end dialog and the test screens.
	 */
	private int UserPlanID;

	private TextView title_tv,title_name,title_kemu,title_time;
	private ImageView nandu_iv;
	//right
	private FrameLayout score_layout;
	private ImageView score_iv;
	private TextView score_tv,fen_tv;

	private ImageView icon_1,icon_2,icon_3;
	private TextView sp_tv,sp_time,xt_tv,xt_time,zp_tv,zp_time;

	private RelativeLayout topbar,jianjie_relative,bottom_bar;
	private AlertDialog.Builder OverDialog;

	private ImageView xgl_ImageView;

	//下载功能
	private RelativeLayout sbz_textview,sbz_textview2,sbz_textview3;
	private ImageView zsd_down_icon,xtyl_icon,zwcp_icon;

	private HttpUtils httpUtils=new HttpUtils();
	public static ZhiShiDianActivity ZhiShiDianActivity_2;
	public static Handler learnedHandler;
	/**
	 * Replaced by the server reply in ZhiShiDianTask; code 100 is the only answer the screen fills
	 * views from.
	 */
	private ZhiShiDianBean ZSD_Bean=new ZhiShiDianBean();
	private ScreenListener screenListener;

	/**
	 * Finishes this screen when a broadcast carrying an int extra "flag" equal to 1 arrives; other
	 * values, or a missing extra (read as 0), are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent data) {
			if (1 == data.getIntExtra("flag", 0))
			{
				finish();
			}
		}
	};
	private TextView cache_status;
	/**
	 * Local store of buffered videos, queried by vid to decide whether the download icon stays
	 * clickable.
	 */
	private VideoDBservice dbService=new VideoDBservice(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsd_activity);		
		// The intent must carry extras; getExtras returns null otherwise and getInt would then
		// throw.
		UserPlanID = getIntent().getExtras().getInt("UserPlanID", 0);
		System.out.println("获取的planid - "+UserPlanID);
		
		// UserPlanID has to be read first, because initPoly builds the media controller with it.
		initPoly();
		screenListener = new ScreenListener(ZhiShiDianActivity.this);
		// All three screen events (unlock, screen on, screen off) pause the video, so playback
		// never resumes on its own after the screen wakes.
		screenListener.begin(new ScreenListener.ScreenStateListener() {
		
		@Override
		public void onUserPresent() {
		// 用户解锁
		
		videoView.pause();
		
		}
		
		@Override
		public void onScreenOn() {
		// 亮屏
		
		videoView.pause();
		
		}
		
		@Override
		public void onScreenOff() {
		// 灭屏
		
		videoView.pause();
		
		}
		});
	}
	 /**
     * 初始化知识点视频 请求报文
     */
    private void initTask() {
        // 检查网络连接
        if (httpUtils.isNetworkConnected(this)) {
        	// Runs the request off the UI thread; onPostExecute then updates the views on the UI
        	// thread.
        	new ZhiShiDianTask().execute();
        } else {

            Toast.makeText(ZhiShiDianActivity.this,
                "网络连接不可用!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 知识点请求报文
     */
    class ZhiShiDianTask extends AsyncTask<Void, Void, Void>{

		/**
		 * Builds a signed request from the stored user id (0 when absent) and a fresh timestamp,
		 * and replaces ZSD_Bean with the parsed reply.
		 */
		protected Void doInBackground(Void... arg0) {
			
			SharedPreferences pref2 = getSharedPreferences("app_userInfo",
					Context.MODE_PRIVATE);
			int S_ID = pref2.getInt("S_ID", 0);
			String UNIX = httpUtils.getTimeStamp();
			// The signature is derived from the same id and timestamp that are sent with it, so
			// both must come from this call.
			String MD5 = httpUtils.getMD5Str(S_ID, UNIX);
			ZSD_Bean = httpUtils
					.getknowledgelearning(
							"http://api.example/api/plan/getknowledgelearning/v500",
							S_ID, MD5, Conest.APPNAME, UNIX, Conest.VERSION,UserPlanID);
			if (100 == ZSD_Bean.getCode()) { // other answers carry no video or task
				System.out.println("getKV_Video -- " +ZSD_Bean.getBody().getVideo().getKV_Video() );
				System.out.println("getTaskName -- " +ZSD_Bean.getBody().getTask().getTaskName());
			}
			
			return null;
		}
		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On any code other than 100 nothing on the screen changes and no video is set.
            if (100 == ZSD_Bean.getCode()) {
            	int TaskLockStatus = ZSD_Bean.getBody().getTask().getTaskLockStatus();
            	// A lock status of 0 blocks the task: only a dialog is shown, and no video or
            	// details are loaded.
            	if (TaskLockStatus == 0)
				{
            		AlertDialog.Builder OverDialog = new AlertDialog.Builder(ZhiShiDianActivity.this);
            		OverDialog.setMessage("该任务已锁定，请按照步骤解锁之后再进行!");
            		OverDialog.setTitle("提示");
            		// The dialog's only button dismisses it and closes this screen.
            		OverDialog.setPositiveButton("取消",
            				new DialogInterface.OnClickListener() {
            					@Override
            					public void onClick(DialogInterface dialog, int which) {
            						dialog.dismiss();
            						ZhiShiDianActivity.this.finish();
            					}
            				});
            		OverDialog.create().show();
				}else
				{
					  // 点播视频
					  String vid = ZSD_Bean.getBody().getVideo().getKV_Video();
					  // Always starts in portrait with the vid play type, so initPlay calls
					  // changeToPortrait and setVid.
					  initPlay(PlayMode.portrait.getCode(), PlayType.vid.getCode(), vid);
					  //设置 标题 头
					  	int TaskSort = ZSD_Bean.getBody().getTask().getTaskSort();
					  	// The title combines sort number and name; for example, sort 3 and name
					  	// "A" gives "任务 3: A".
					  	title.setText("任务 "+TaskSort+": "+ZSD_Bean.getBody().getTask().getTaskName());
					  	//title_bottom
						if (1 == ZSD_Bean.getBody().getTask().getTaskType()) {
							title_tv.setText("知识点学习");
						}else if (2 == ZSD_Bean.getBody().getTask().getTaskType()){
							title_tv.setText("串讲视频");
						}else {
							title_tv.setText("科目测试");
						}					
						title_name.setText(ZSD_Bean.getBody().getTask().getTaskName());
						// Colons become apostrophes and two more are appended; for example,
						// "12:30" is shown as "12'30''". The same format is used for the three
						// step times below.
						String title_time_str = ZSD_Bean.getBody().getTotalTime().replaceAll(":", "'");
						title_time.setText("总学时 : "+title_time_str+"''");
						title_kemu.setText("科目 : "+ZSD_Bean.getBody().getTask().getTaskSubjectName());
						// Only difficulties 1 to 3 set an image; any other value leaves the view's
						// background as it was.
						if (1 == ZSD_Bean.getBody().getTask().getTaskdifficulty()) {
							nandu_iv.setBackgroundResource(R.drawable.nandu_1);
						}else if (2 == ZSD_Bean.getBody().getTask().getTaskdifficulty()) {
							nandu_iv.setBackgroundResource(R.drawable.nandu_2);
						}else if (3 == ZSD_Bean.getBody().getTask().getTaskdifficulty()) {
							nandu_iv.setBackgroundResource(R.drawable.nandu_3);
						}
						//中间三个状态按钮 设置时间
						String VideoTime = ZSD_Bean.getBody().getVideoTime();
						String TestTime = ZSD_Bean.getBody().getTestTime();
						String SelfTestTime = ZSD_Bean.getBody().getSelfTestTime();
						VideoTime = VideoTime.replace(":", "'");
						TestTime = TestTime.replace(":", "'");
						SelfTestTime = SelfTestTime.replace(":", "'");
						sp_time.setText(VideoTime+"''");
						xt_time.setText(TestTime+"''");
						zp_time.setText(SelfTestTime+"''");
						//根据flag状态展示 item 选项
						int flagStatus = ZSD_Bean.getBody().getTask().getTaskStatus();
						
						// Status 0 means not started: only step 1 is highlighted, and neither the
						// score nor the xgl image is shown.
						if (flagStatus == 0) {
							icon_1.setBackgroundResource(R.drawable.zsd_piont_1_blue);
							icon_2.setBackgroundResource(R.drawable.zsd_piont_2_write);
							icon_3.setBackgroundResource(R.drawable.zsd_piont_3_write);
							sp_tv.setTextColor(Color.parseColor("#666666"));
							sp_time.setTextColor(Color.parseColor("#BABABA"));
							xt_tv.setTextColor(Color.parseColor("#666666"));
							xt_time.setTextColor(Color.parseColor("#BABABA"));
							zp_tv.setTextColor(Color.parseColor("#666666"));
							zp_time.setTextColor(Color.parseColor("#BABABA"));
							score_layout.setVisibility(View.GONE);
							xgl_ImageView.setVisibility(View.GONE);
						}else if (1 == flagStatus) {
							//无分数
							int TaskProgress = ZSD_Bean.getBody().getTask().getTaskProgress();
							// In status 1, TaskProgress (1 to 3) is the step reached; any other
							// value changes no step views but still hides the score.
							if (1 == TaskProgress) {
								icon_1.setBackgroundResource(R.drawable.zsd_piont_1_blue);
								icon_2.setBackgroundResource(R.drawable.zsd_piont_2_write);
								icon_3.setBackgroundResource(R.drawable.zsd_piont_3_write);
								sp_tv.setTextColor(Color.parseColor("#F4C53E"));
								sp_time.setTextColor(Color.parseColor("#F4C53E"));
								xt_tv.setTextColor(Color.parseColor("#666666"));
								xt_time.setTextColor(Color.parseColor("#BABABA"));
								zp_tv.setTextColor(Color.parseColor("#666666"));
								zp_time.setTextColor(Color.parseColor("#BABABA"));
								// Steps not yet reached get a listener that only shows a toast
								// saying the steps must be done in order; reached steps get this
								// activity's onClick.
								sbz_textview2.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Toast.makeText(ZhiShiDianActivity.this, "1、2、3步骤必须依次完成", Toast.LENGTH_LONG).show();
									}
								});
								sbz_textview3.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Toast.makeText(ZhiShiDianActivity.this, "1、2、3步骤必须依次完成", Toast.LENGTH_LONG).show();
									}
								});
							}else if (2 == TaskProgress) {
								icon_1.setBackgroundResource(R.drawable.zsd_piont_1_blue);
								icon_2.setBackgroundResource(R.drawable.zsd_piont_2_blue);
								icon_3.setBackgroundResource(R.drawable.zsd_piont_3_write);
								sp_tv.setTextColor(Color.parseColor("#F4C53E"));
								sp_time.setTextColor(Color.parseColor("#F4C53E"));
								xt_tv.setTextColor(Color.parseColor("#259BE4"));
								xt_time.setTextColor(Color.parseColor("#259BE4"));
								zp_tv.setTextColor(Color.parseColor("#666666"));
								zp_time.setTextColor(Color.parseColor("#BABABA"));
								xtyl_icon.setBackgroundResource(R.drawable.task_status_ing);
								// Step 2 is reached, so its row now opens the exercise screen
								// through onClick, while step 3 still only shows the toast.
								sbz_textview2.setOnClickListener(ZhiShiDianActivity.this);
								sbz_textview3.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Toast.makeText(ZhiShiDianActivity.this, "1、2、3步骤必须依次完成", Toast.LENGTH_LONG).show();
									}
								});
							}else if (3 == TaskProgress) {
								icon_1.setBackgroundResource(R.drawable.zsd_piont_1_blue);
								icon_2.setBackgroundResource(R.drawable.zsd_piont_2_blue);
								icon_3.setBackgroundResource(R.drawable.zsd_piont_3_blue);
								sp_tv.setTextColor(Color.parseColor("#F4C53E"));
								sp_time.setTextColor(Color.parseColor("#F4C53E"));
								xt_tv.setTextColor(Color.parseColor("#F4C53E"));
								xt_time.setTextColor(Color.parseColor("#F4C53E"));
								zp_tv.setTextColor(Color.parseColor("#F4C53E"));
								zp_time.setTextColor(Color.parseColor("#F4C53E"));
								xtyl_icon.setBackgroundResource(R.drawable.zsd_zp_icon);
								zwcp_icon.setBackgroundResource(R.drawable.task_status_ing);
								sbz_textview2.setOnClickListener(ZhiShiDianActivity.this);
								sbz_textview3.setOnClickListener(ZhiShiDianActivity.this);
							}
							// Score and the xgl image stay hidden until status 2.
							score_layout.setVisibility(View.GONE);
							xgl_ImageView.setVisibility(View.GONE);
						}else if (2 == flagStatus) {
							//分数
							icon_1.setBackgroundResource(R.drawable.zsd_piont_1_blue);
							icon_2.setBackgroundResource(R.drawable.zsd_piont_2_blue);
							icon_3.setBackgroundResource(R.drawable.zsd_piont_3_blue);
							sp_tv.setTextColor(Color.parseColor("#F4C53E"));
							sp_time.setTextColor(Color.parseColor("#F4C53E"));
							xt_tv.setTextColor(Color.parseColor("#F4C53E"));
							xt_time.setTextColor(Color.parseColor("#F4C53E"));
							zp_tv.setTextColor(Color.parseColor("#F4C53E"));
							zp_time.setTextColor(Color.parseColor("#F4C53E"));
							xtyl_icon.setBackgroundResource(R.drawable.zsd_zp_icon);
							zwcp_icon.setBackgroundResource(R.drawable.zsd_zp_icon);
							// Status 2 means finished: every step is highlighted and both step
							// rows open their screens.
							if (View.VISIBLE != score_layout.getVisibility()) {
								score_layout.setVisibility(View.VISIBLE);
							}
							int TaskScore = ZSD_Bean.getBody().getTask().getTaskScore();
							//level 1:<=60    2:(60,80)    3:>=80
							if (TaskScore <= 60) {
								score_iv.setBackgroundResource(R.drawable.fenshu_red);
								score_tv.setText(TaskScore+"");
								score_tv.setTextColor(Color.parseColor("#F56767"));
								fen_tv.setTextColor(Color.parseColor("#F56767"));
							}else if (TaskScore > 60 && TaskScore < 80) {
								score_iv.setBackgroundResource(R.drawable.fenshu_juse);
								score_tv.setText(TaskScore+"");
								score_tv.setTextColor(Color.parseColor("#FFCA3B"));
								fen_tv.setTextColor(Color.parseColor("#FFCA3B"));
							}else if (TaskScore >= 80) {
								score_iv.setBackgroundResource(R.drawable.fenshu_green);
								score_tv.setText(TaskScore+"");
								score_tv.setTextColor(Color.parseColor("#2BD094"));
								fen_tv.setTextColor(Color.parseColor("#2BD094"));
							}
							
							sbz_textview2.setOnClickListener(ZhiShiDianActivity.this);
							sbz_textview3.setOnClickListener(ZhiShiDianActivity.this);
							xgl_ImageView.setVisibility(View.VISIBLE);
							
							
						}
						
						//判断是否已经下载
		        		String isExist = dbService.SelectBufferedVideosItems(vid);
		        		// A non-empty result means the vid is already buffered; the icon then
		        		// shows the downloaded image and gets no click listener.
		        		if (!"".equals(isExist) && isExist != null ) {
		        			zsd_down_icon.setBackgroundResource(R.drawable.and_undown);
		        		}else {
		        			zsd_down_icon.setOnClickListener(ZhiShiDianActivity.this);
		        		}
				}
            }
        }
    	
    }
    /**
	 * 初始化视图
	 */
	private void initView() {
		// top bar
		backbtn = (ImageButton) findViewById(R.id.backbtn);
		// These lookups must finish before onPostExecute or the orientation methods run, since
		// both write to these views; onResume calls this method ahead of initTask.
		title = (TextView) findViewById(R.id.title);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_name =  (TextView) findViewById(R.id.title_name);
		title_kemu =  (TextView) findViewById(R.id.title_kemu);
		title_time =  (TextView) findViewById(R.id.title_time);
		nandu_iv = (ImageView) findViewById(R.id.nandu_iv);
		//right
		score_layout = (FrameLayout) findViewById(R.id.score_layout);
		score_iv = (ImageView) findViewById(R.id.score_iv);
		score_tv = (TextView) findViewById(R.id.score_tv);
		fen_tv = (TextView) findViewById(R.id.fen_tv);
		
		//icon 
		icon_1 = (ImageView) findViewById(R.id.icon_1);
		icon_2 = (ImageView) findViewById(R.id.icon_2);
		icon_3 = (ImageView) findViewById(R.id.icon_3);
		sp_tv = (TextView) findViewById(R.id.sp_tv);
		sp_time = (TextView) findViewById(R.id.sp_time);
		xt_tv = (TextView) findViewById(R.id.xt_tv);
		xt_time = (TextView) findViewById(R.id.xt_time);
		zp_tv = (TextView) findViewById(R.id.zp_tv);
		zp_time = (TextView) findViewById(R.id.zp_time);		
		//topbar
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		jianjie_relative = (RelativeLayout) findViewById(R.id.jianjie_relative);
		bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);

		// The back button and the xgl image share this activity's onClick; the step rows and
		// download icon get listeners only after the reply arrives.
		backbtn.setOnClickListener(this);

		//xgl_ImageView
		xgl_ImageView =(ImageView) findViewById(R.id.xueguo_iv);
		xgl_ImageView.setOnClickListener(this);

		sbz_textview = (RelativeLayout) findViewById(R.id.sbz_textview);
		sbz_textview2 = (RelativeLayout) findViewById(R.id.sbz_textview2);
		sbz_textview3 = (RelativeLayout) findViewById(R.id.sbz_textview3);
		//是否下载
		zsd_down_icon = (ImageView) findViewById(R.id.zsd_down_icon);
		xtyl_icon = (ImageView) findViewById(R.id.xtyl_icon);
		zwcp_icon = (ImageView) findViewById(R.id.zwcp_icon);
	}

	/**
	 * Full-screen mode: hides the bars and the xgl image, requests landscape, and stretches the
	 * container to ScreenTool's width and height.
	 */
	public void changeToLandscape(){
		topbar.setVisibility(View.GONE);
		jianjie_relative.setVisibility(View.GONE);
		bottom_bar.setVisibility(View.GONE);
		xgl_ImageView.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		int[] wh = ScreenTool.getNormalWH(this);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(wh[0],
				wh[1]);
		rl.setLayoutParams(p);
		// Saved so that, if the player prepares again, the prepared listener resumes from here.
		stopPosition = videoView.getCurrentPosition();

	}
	
	/**
	 * Restores the bars and sizes the container back to w by adjusted_h, the portrait size
	 * computed in initPoly.
	 */
	public void changeToPortrait(){
		topbar.setVisibility(View.VISIBLE);
		jianjie_relative.setVisibility(View.VISIBLE);
		bottom_bar.setVisibility(View.VISIBLE);
		xgl_ImageView.setVisibility(View.VISIBLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,adjusted_h);
		rl.setLayoutParams(p);

		stopPosition = videoView.getCurrentPosition();

	}
	
	/**
	 * Runs when the activity receives the configuration change itself rather than being recreated;
	 * it re-applies the scale layout and hides the controller after the size change.
	 */
	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);
		videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		mediaController.hide();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back first returns to portrait; only in portrait does it close the screen.
		// The event is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (Configuration.ORIENTATION_LANDSCAPE == getResources()
					.getConfiguration().orientation) {
				changeToPortrait();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Releases the player once default back handling has run; the null check covers a back
		// press before initPoly has set the view.
		if(videoView != null)
			videoView.release(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(videoView != null)
			videoView.release(true);
		// Pairs with registerReceiver in initPoly, so the receiver is removed exactly once, when
		// the activity is destroyed.
		if (receiver != null) 
		{ 
			unregisterReceiver(receiver); 
		}
	}
	/**
	 * 监听点击
	 */
    @Override
    public void onClick(View v) {
    	// Views are told apart by id; the step rows and the download icon reach here only once
    	// onPostExecute has attached this listener.
    	switch (v.getId()) {
    	case R.id.xueguo_iv:
    		AlertDialog.Builder OverDialog = new AlertDialog.Builder(ZhiShiDianActivity.this);
    		OverDialog.setMessage("是否进入习题演练?");
    		OverDialog.setTitle("提示");
    		// The positive button is labelled as cancel and only dismisses; the negative button is
    		// the one that opens the exercise screen.
    		OverDialog.setPositiveButton("取消",
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    				});
    		OverDialog.setNegativeButton("确定",
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) {
    	                      //	习题演练
    	                      Intent intent_xt = new Intent(ZhiShiDianActivity.this, KnowledgeTestAc.class);
    	                      Bundle bundle_xt = new Bundle();
    			              bundle_xt.putInt("userPlanId", UserPlanID);
    			              // filterType 1 is passed just as in the step-2 branch below, so both
    			              // paths open the exercise screen the same way.
    			              bundle_xt.putInt("filterType", 1);
    			              intent_xt.putExtras(bundle_xt);
    			              startActivity(intent_xt);
    						
    					}
    				});
    		OverDialog.create().show();
			break;
		case R.id.backbtn:
			finish();
			break;
		case R.id.zsd_down_icon:
			//开始下载视频
			//判断网络是否存在
			if (httpUtils.isNetworkConnected(this)) {
				//本地存储空间是否足够
				File sdcardFileDir = Environment.getExternalStorageDirectory();
				// Free bytes on external storage, then turned into a string by bytes2kb and parsed
				// below.
				long sdcardFreeBytes = getMemoryInfo(sdcardFileDir);
				String sdcardMemory = bytes2kb(sdcardFreeBytes);
				// bytes2kb gives megabytes when the free space is over 1 MB and kilobytes
				// otherwise, so 1 MB or less counts as 0 MB, and over it only the digits before
				// the first dot are kept. For example, 5,368,709,120 free bytes gives "5120.0",
				// which becomes 5120.
				int sdcardMemorySize = sdcardFreeBytes > 1024 * 1024
						? Integer.parseInt(sdcardMemory.substring(0,sdcardMemory.indexOf("."))) : 0;
				// The video size from the reply is compared directly with the whole-megabyte
				// figure parsed above.
				int videoSize = ZSD_Bean.getBody().getVideo().getKV_VideoSize();
					if (sdcardMemorySize < videoSize) {
						Toast.makeText(this, "手机存储空间不足，无法下载视频，稍后再试!", Toast.LENGTH_LONG).show();
					}else {
						String titleName = ZSD_Bean.getBody().getTask().getTaskName();
						String subject_title = ZSD_Bean.getBody().getTask().getTaskSubjectName();
						String vid = ZSD_Bean.getBody().getVideo().getKV_Video();
						int planid = ZSD_Bean.getBody().getTask().getPlan_ID();
						// Returns false when the manager refuses the task; the icon changes only
						// when the task was added.
						boolean added = VideoDownloadManager.getInstance().addVideoTask(vid,planid,titleName,subject_title,"1");
						if (!added) {
							Toast.makeText(this, "已经到达同时最大下载数量3个，请稍后下载", Toast.LENGTH_LONG).show();
						}else {
							zsd_down_icon.setBackgroundResource(R.drawable.and_undown);
							Toast.makeText(this, "成功添加进下载队列", Toast.LENGTH_LONG).show();
						}
					}
				
			}else {
				Toast.makeText(this, "网络连接失败", Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.sbz_textview2:
			//	习题演练
	        Intent intent_xt = new Intent(ZhiShiDianActivity.this, KnowledgeTestAc.class);
	        Bundle bundle_xt = new Bundle();
			bundle_xt.putInt("userPlanId", UserPlanID);
			bundle_xt.putInt("filterType", 1);
			intent_xt.putExtras(bundle_xt);
			startActivity(intent_xt);
			Toast.makeText(ZhiShiDianActivity.this, "习题演练", Toast.LENGTH_LONG).show();
			break;
		case R.id.sbz_textview3:
			//	自我测评
	        Intent intent_cp = new Intent(ZhiShiDianActivity.this, MySelfTestAc.class);
	        Bundle bundle_cp = new Bundle();
	        // The key here is "UserPlanId" with a capital U, unlike "userPlanId" in the exercise
	        // intents, so each key must match what its target screen reads.
	        bundle_cp.putInt("UserPlanId", UserPlanID);
	        intent_cp.putExtras(bundle_cp);
	        startActivity(intent_cp);
			Toast.makeText(ZhiShiDianActivity.this, "自我测评", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
    	}
    }
    private void initPoly() {
    	//注册动态广播
  		IntentFilter filter = new IntentFilter(); 
  		// Pairs with unregisterReceiver in onDestroy.
  		filter.addAction("com.atom.finishflag"); 
  		registerReceiver(receiver, filter);
    	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Keeps the screen on while this activity's window is visible, so playback is not cut off
		// by the display timeout.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//窗口大小
		int[] wh = ScreenTool.getNormalWH(this);
		w = wh[0];
		h = wh[1];

		//视频容器
		adjusted_h = (int) Math.ceil((float) w / (float) 2);
		rl = (Z_VideoViewContainer) findViewById(R.id.rl);
		// The container starts at half the screen width, rounded up; for example, w = 1081 gives
		// ceil(540.5) = 541.
		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		
		videoView = (IjkVideoView) findViewById(R.id.videoview);
		videoView.setOpenSRT(true);
		//videoView是否支持手势
		videoView.setNeedGestureDetector(true);
		//自动续播
		videoView.setAutoContinue(true);
		videoView.setOpenTeaser(true);
		videoView.setOpenAd(true);
		videoView.setOpenQuestion(true);
		//progressBar
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		//倒计时
		final TextView view = (TextView) findViewById(R.id.count_down);
		//logo
		logo = (ImageView) findViewById(R.id.logo);

		videoView.setMediaBufferingIndicator(progressBar);

		videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		// Each prepare re-applies the layout, hides the logo, and seeks back to any saved
		// stopPosition.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
				logo.setVisibility(View.GONE);          		// 加载完成就隐藏logo
				System.out.println("stopPosition 进度-- "+stopPosition);
				if (0 < stopPosition) {
					videoView.seekTo(stopPosition);
				}
				
				System.out.println(" ===是否在线播放 "+videoView.isLocalPlay() );
			}
		});
        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int status) {
            }
        });
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                return false;
            }
        });
		videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
			@Override
			public void onPlay() {
            }
			@Override
			public void onPause() {
            }

			@Override
			public void onCompletion() {
				// Sets the controller's progress to its maximum when playback ends.
				mediaController.setProgressMax();
			}
		});
		
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer im) {
				System.out.println("播放完成 ---- ");
				if (videoView != null)
		        {
					// The player is released before the learned report and the end dialog, so a
					// later replay needs a new setVid.
					videoView.release(true);
		        }
				new SetlearnedTask().execute();
				VideoOverDialog dialog = new  VideoOverDialog(ZhiShiDianActivity.this,R.style.Dialog);
				dialog.setUserPlanId(UserPlanID);
				dialog.show();
			}
		});
		
    	videoView.setClick(new IjkVideoView.Click() {
			@Override
			public void callback(boolean start, boolean end) {

				mediaController.toggleVisiblity();

			}
		});
    	
    	videoView.setLeftUp(new IjkVideoView.LeftUp() {
			
			@Override
			public void callback(boolean start, boolean end) {
				
				Log.d(TAG,String.format("LeftUp %b %b brightness %d",start,end,videoView.getBrightness()));
				
				// Each upward swipe on the left half adds 5, capped at 100; for example, 98
				// becomes 100.
				int brightness = videoView.getBrightness()+5;
				if(brightness>100) brightness = 100;
				
				videoView.setBrightness(brightness);
				
			}
		});
    	
    	videoView.setLeftDown(new IjkVideoView.LeftDown() {
			
			@Override
			public void callback(boolean start, boolean end) {
				
				Log.d(TAG,String.format("LeftDown %b %b brightness %d",start,end,videoView.getBrightness()));
				
				int brightness = videoView.getBrightness()-5;
				if(brightness<0) brightness = 0;
				
				videoView.setBrightness(brightness);
				
			}
		});
    	
    	videoView.setRightUp(new IjkVideoView.RightUp() {
			
			@Override
			public void callback(boolean start, boolean end) {
				
				Log.d(TAG,String.format("RightUp %b %b volume %d",start,end,videoView.getVolume()));
				
				// Each upward swipe on the right half adds 10 to the volume, capped at 100; the
				// downward case subtracts 10, floored at 0.
				int volume = videoView.getVolume()+10;
				if(volume>100) volume = 100;
				videoView.setVolume(volume);
				
			}
		});
    	
    	videoView.setRightDown(new IjkVideoView.RightDown() {
			
			@Override
			public void callback(boolean start, boolean end) {
				
				Log.d(TAG,String.format("RightDown %b %b volume %d",start,end,videoView.getVolume()));
				
				int volume = videoView.getVolume()-10;
				if(volume<0) volume = 0;
				videoView.setVolume(volume);
				
			}
		});
    	
    	videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
			
			@Override
			public void callback(boolean start, boolean end) {
				
				Log.d(TAG,String.format("SwipeLeft %b %b",start,end));
				
				// The first callback of a swipe seeds the target from the current position; each
				// later callback moves it back 10 000, and the last one seeks. For example, at 30
				// 000, two moves and an end seek to 10 000.
				if(fastForwardPos == 0){
					fastForwardPos = videoView.getCurrentPosition();
				}
				if(end){
					if(fastForwardPos<0) fastForwardPos = 0;
					videoView.seekTo(fastForwardPos);
					fastForwardPos = 0;
				}else{
					fastForwardPos -= 10*1000;
				}
			}
		});
    	
    	videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
			
			@Override
			public void callback(boolean start, boolean end) {
				
				Log.d(TAG,String.format("SwipeRight %b %b",start,end));
				
				if(fastForwardPos == 0){
					fastForwardPos = videoView.getCurrentPosition();
				}
				if(end){
					// A forward swipe is capped at the duration, just as a backward one is floored
					// at 0.
					if(fastForwardPos>videoView.getDuration()) fastForwardPos = videoView.getDuration();
					videoView.seekTo(fastForwardPos);
					fastForwardPos = 0;
				}else{
					fastForwardPos += 10*1000;
				}
			}
		});
		// The controller gets the plan id here, which is why onCreate reads it before calling
		// initPoly.
		mediaController = new Z_MediaController(this,true,"",UserPlanID);
		mediaController.setIjkVideoView(videoView);
		mediaController.setAnchorView(videoView);
  
		videoView.setMediaController(mediaController);

		// onPortrait switches to landscape and onLandscape to portrait, so each callback moves the
		// screen to the other orientation.
		mediaController.setOnBoardChangeListener(new Z_MediaController.OnBoardChangeListener(){

			@Override
			public void onPortrait() {
				changeToLandscape();

			}

			@Override
			public void onLandscape() {
				changeToPortrait();
			}
		});

		mediaController.setOnVideoChangeListener(new Z_MediaController.OnVideoChangeListener() {
			@Override
			public void onVideoChange(final int layout) {
				// The layout change and toast run through runOnUiThread, so the views are touched
				// on the UI thread whatever thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						videoView.setVideoLayout(layout);
						switch(layout){
							case IjkVideoView.VIDEO_LAYOUT_ORIGIN:
								Toast.makeText(ZhiShiDianActivity.this,"VIDEO_LAYOUT_ORIGIN",Toast.LENGTH_SHORT).show();
								break;
							case IjkVideoView.VIDEO_LAYOUT_SCALE:
								Toast.makeText(ZhiShiDianActivity.this,"VIDEO_LAYOUT_SCALE",Toast.LENGTH_SHORT).show();
								break;
							case IjkVideoView.VIDEO_LAYOUT_STRETCH:
								Toast.makeText(ZhiShiDianActivity.this,"VIDEO_LAYOUT_STRETCH",Toast.LENGTH_SHORT).show();
								break;
							case IjkVideoView.VIDEO_LAYOUT_ZOOM:
								Toast.makeText(ZhiShiDianActivity.this,"VIDEO_LAYOUT_ZOOM",Toast.LENGTH_SHORT).show();
								break;
						}
					}
				});
			}
		});
		
	}
    
    /**
     * Maps the int codes used by initPlay to orientations: 3 is landscape and 4 is portrait.
     */
    public enum PlayMode {
		landScape(3), portrait(4);
		private final int code;

		private PlayMode(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Any other code gives null.
		 */
		public static PlayMode getPlayMode(int code) {
			switch (code) {
			case 3:
				return landScape;
			case 4:
				return portrait;
			default:
				break;
			}
			return null;
		}
	}
	
	public enum PlayType {
		vid(1), url(2);
		private final int code;

		private PlayType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static PlayType getPlayType(int code) {
			switch (code) {
			case 1:
				return vid;
			case 2:
				return url;
			default:
				break;
			}
			return null;
		}
	}
	
    public void initPlay(int playModeCode, int playTypeCode, String vid) {
		PlayMode playMode = PlayMode.getPlayMode(playModeCode);
		PlayType playType = PlayType.getPlayType(playTypeCode);
		
		// Callers must pass a known code: a switch on a null enum throws NullPointerException.
		switch (playMode) {
		case landScape:
			changeToLandscape();
			break;
		case portrait:
			changeToPortrait();
			break;
		default:
			break;
		}
		
		// A vid is resolved by the player, while a url is played as a direct path with the loading
		// bar hidden; a null PlayType would also throw here.
		switch (playType) {
		case vid:
			videoView.setVid(vid);
			System.out.println("setVid === ");
			break;
		case url:
			progressBar.setVisibility(View.GONE);
			videoView.setVideoPath(vid);
			break;
		default:
			break;
		}
		rl.setVideoView(videoView);
		ScreenTool.setHideStatusBarListener(this, 2000);
	}
    
	/**
	 * Reports the plan as learned after playback completes, sending the plan id and the value 60
	 * with the same signature scheme as ZhiShiDianTask.
	 */
	class SetlearnedTask extends AsyncTask<Void, Void, Void> {
		protected Void doInBackground(Void... arg0) {
			SharedPreferences pref2 = getSharedPreferences("app_userInfo",
					Context.MODE_PRIVATE);
			int S_ID = pref2.getInt("S_ID", 0);// 获取用户id
			String UNIX = httpUtils.getTimeStamp();
			String MD5 = httpUtils.getMD5Str(S_ID,UNIX);
			setLearnedAnswer = httpUtils
					.getsetlearned(
							"http://api.example/api/plan/setlearned/v500",
							Conest.APPNAME, Conest.VERSION, S_ID, UNIX, MD5,
							UserPlanID, 60);
			return null;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setLearnedAnswer.getCode();
        }

	}
    /**
	 * 获取指定路径所在存储的可用空间大小（字节）
	 * 
	 * @param path
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private long getMemoryInfo(File path) {
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes are available blocks times block size; for example, 1 310 720 blocks of 4096
		// bytes give 5 368 709 120.
		return availableBlocks * blockSize;
	}
	 /**
		 * 将字节数转换为MB数值，不足1MB时转换为KB数值
		 * 
		 * @param bytes
		 * @return
		 */
		public static String bytes2kb(long bytes) {
			// Divides by 1 048 576 to two decimals, rounding up; for example, 1 048 577 bytes
			// gives 1.01.
			BigDecimal filesize = new BigDecimal(bytes);
			BigDecimal megabyte = new BigDecimal(1024 * 1024);
			float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
					.floatValue();
			// Exactly 1 MB is not above 1, so 1 048 576 bytes falls through and is returned in
			// kilobytes as "1024.0".
			if (returnValue > 1)
				return (String.valueOf(returnValue));
			BigDecimal kilobyte = new BigDecimal(1024);
			returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
					.floatValue();
			return (String.valueOf(returnValue));
		}
    /**
     * True only when a process named after this package reports IMPORTANCE_FOREGROUND; a null
     * process list gives false.
     */
    private boolean isAppOnForeground() { 
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
        String packageName = getApplicationContext().getPackageName(); 
    List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses(); 
        if (appProcesses == null) 
            return false; 
        for (RunningAppProcessInfo appProcess : appProcesses) { 
            if (appProcess.processName.equals(packageName)  
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
                return true; 
            } 
        } 
        return false; 
    } 
    
    
    @Override
	protected void onResume() {
		super.onResume();

		// Both run on every resume, so the views are looked up again and the task is fetched again
		// each time the screen returns.
		initView();
        initTask();//请求 数据


		// Restarts a video that onPause or onStop paused; a video that never started is left
		// alone.
		if(videoView!=null && videoView.isPausState() ){
			videoView.start();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses only while playing, so a stopped or released player is not touched.
		if(videoView != null && videoView.isPlayState()) {
			videoView.pause();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause(); 

		// The return value is not used. The call is made for the pause message and the saved
		// position.
		isBackground(this);
	}
	/**
	 * Looks up only this package's process and stops at the first match. Called as the screen
	 * pauses, so both importance 130 and any other importance post message 2 to pause; onResume
	 * starts the video again. Both branches save the current position for the prepared listener.
	 */
	public boolean isBackground(Context context){
        // If the process list is empty, the method returns true without pausing or saving a
        // position.
        boolean isRunning = true;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
         
	     // Processes listed before this package's entry set the result to false; the match then
	     // sets it and stops the loop.
	     for (RunningAppProcessInfo appProcess : appProcesses) {
	         if(appProcess.processName.equals(context.getPackageName())){
	             System.out.println("importance "+appProcess.importance);
		            if(appProcess.importance == RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26){
		                System.out.println("后台 -- " + appProcess.processName);
		                mHandler.sendEmptyMessage(2);	
		                stopPosition = videoView.getCurrentPosition();
		                System.out.println("stopPosition === "+stopPosition);
		                isRunning=true;
		            }else
		        	{
		        		System.out.println("前台 -- " + appProcess.processName);
		        		mHandler.sendEmptyMessage(2);
		        		stopPosition = videoView.getCurrentPosition();
		                System.out.println("stopPosition === "+stopPosition);
			        	isRunning=false;
		        		
		        	}
	             break;
	         }else{
	             isRunning=false;
	         }
	     }
         
	     return isRunning;
	}
	
	/**
	 * Runs on the UI thread: message 1 starts a paused video and message 2 pauses a playing one;
	 * other codes are ignored.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(videoView!=null && videoView.isPausState() ){
					videoView.start();
				}
				break;
			case 2:
				if(videoView!=null && videoView.isPlaying() ){
					videoView.pause();
				}
				break;
			default:
				break;
			}
		}
		
		
	};
	
	
	
}
