/*
 * Shows the explanation video for one test task. On start it reads a play mode, play type and plan
 * id from the launching Intent, shows a loading dialog and fetches the task and video details on a
 * background task. When that fetch returns, it fills the title, subject, difficulty, score and
 * length views and checks the local video table for a download; only then does initPoly build the
 * player, gestures and media controller. The playback position is kept in stopPosition across
 * orientation switches and backgrounding, and a Handler resumes or pauses the player on messages 1
 * and 2. When the video ends, a dialog can report the watched minutes to the server and then close
 * the screen.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.util.ScreenTool;
import com.google.gson.Gson;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.service.VideoDBservice;
import belnefen.cn.cpa.service.VideoDownloadManager;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 题库解析视频
 */
public class ConstrueVideoAc extends Activity implements View.OnClickListener {

	private static final String TAG = "ConstrueVideoAc";
	private RelativeLayout title_layout;// 顶部布局
	private Button backBtn, download_Btn;// 返回按钮/下载按钮
	private TextView title_txt, totalTime_txt, score_txt, plan_title_txt,
			kemu_txt;//试题标题、总时间、分数、课程标题、科目标题
	private ImageView collect_img, ring_Img;// 难度指示图标、圆环图标
	private TextView cache_status_txt;// 缓存状态
	/**
	 * Created in initPoly, so it stays null until the fetch succeeds and a video is present.
	 */
	private MediaController mediaController;

	private AlertDialog mDialog;
	
	private int userPlanId, videoSize;// 测试任务id、视频大小

	private TestRequestParams testParams;// 获取测试视频的网络请求参数
	private ConstrueVideoBean construeVideoBean;
	private ConstrueVideoBean.TaskBean taskBean;
	private ConstrueVideoBean.Video video;
	private VideoDBservice dbService;// 数据库操作公共类

	private String subject_Title, vTitle, videoID;// 章节标题、课程标题、视频ID

	private String message;// 提交学习完成后的返回信息
	private LearnParams learnParams;// 提交学习完成的网络请求参数

	/**
	 * Portrait screen width and height, plus the 16:9 player height derived from the width in
	 * initPoly; changeToPortrait reuses w and adjusted_h.
	 */
	int w = 0, h = 0, adjusted_h = 0;
	private VideoViewContainer rl = null;
	private ImageView logo;// 水印
	private ProgressBar progressBar;
	private IjkVideoView videoView;

	/**
	 * 保存播放点
	 */
	private int stopPosition = 0;
	/**
	 * 快进 快退
	 */
	private int fastForwardPos = Integer.MIN_VALUE;
	
	/**
	 * 锁屏广播接收器
	 */
	private ScreenLockBroadcastRe screenReceiver;
	/**
	 * 电源管理
	 */
	private PowerManager pManager;
	/**
	 * 屏幕常亮
	 */
	private WakeLock mWakeLock;

	/**
	 * Listens for the download-finished broadcast; registered in initSetting and unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Order matters: the layout must be set before initSetting binds views, and initSetting builds
	 * testParams before initData starts the fetch that reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.construe_view);
		initSetting();
		initData();
	}

	/**
	 * The fetched video ID, never an Intent extra; playType decides whether it is used as a vid or
	 * as a path.
	 */
	private String value = null;
	private PlayMode playMode;
	private PlayType playType;

	/**
	 * Runs only from CVTask.onPostExecute once video data has arrived, so videoView, rl and
	 * mediaController are null before then.
	 */
	private void initPoly() {

		if (videoID != null) {
			value = videoID;
		} else {
			value = null;
		}
		
		System.out.println("playType - " + playType
				+ ",userPlanID - " + userPlanId + ",value >>>:" + value);

		// startNow controls two things: whether playback starts at the end of this method, and
		// whether onPrepared pauses the player.
		final boolean startNow = getIntent()
				.getBooleanExtra("startNow", false);
		// Missing or unknown Intent codes map to null (getIntExtra defaults to 0, which neither
		// enum accepts), so the player is never built and only a toast shows.
		if (playMode == null || playType == null || TextUtils.isEmpty(value)) {
			Toast.makeText(this, "视频加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int[] wh = ScreenTool.getNormalWH(this);
		w = wh[0];
		h = wh[1];
		// Keeps a 16:9 box at full width: for w = 1080, 1080 / 1.777… is 607.5, which rounds up to
		// 608.
		float ratio = 16.0f / 9;
		adjusted_h = (int) Math.ceil(w / ratio);
		rl = (VideoViewContainer) findViewById(R.id.rl);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		videoView = (IjkVideoView) findViewById(R.id.videoview);
		// 设置这个参数将会打开字幕功能，字幕功能的提示语言是打开字幕前确定的（因为需要先加载提示语言的字幕），默认是中文提示
		videoView.setOpenSRT(true);
		// 设置这个参数将会开启调整音量和亮度的功能
		videoView.setNeedGestureDetector(true);
		// 设置这个参数为true将会在切换清晰度后自动重新播放；
		// 注意，如果不设置这个参数，默认在切换清晰度时是暂停的
		videoView.setAutoContinue(true);
		// 开启保存试看起点功能
		videoView.setOpenTeaser(true);
		// 开启加载广告功能
		videoView.setOpenAd(true);
		// 开启加载弹题功能
		videoView.setOpenQuestion(true);
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		videoView.setMediaBufferingIndicator(progressBar);
		// 按比例缩放
		videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		logo = (ImageView) findViewById(R.id.logo);

		// Restores any position saved by an orientation switch or by backgrounding, and keeps
		// playback paused when the screen was not opened with startNow.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer iMediaPlayer) {
				videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
				logo.setVisibility(View.GONE);
				if (stopPosition > 0) {
					videoView.seekTo(stopPosition);
				}
				if (!startNow) {
					videoView.pause(true);
				}
				System.out.println(" ===是否在线播放 " + videoView.isLocalPlay());
			}
		});
		videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
					@Override
					public void onStatus(int status) {

					}
				});
		videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
					@Override
					public boolean onVideoPlayError(
							IjkVideoView.ErrorReason errorReason) {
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
						// Fills the controller's progress bar when playback ends.
						mediaController.setProgressMax();
					}
				});
		// At the end of playback, records the watched minutes and asks whether to move on to the
		// next task.
		videoView
				.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(IMediaPlayer iMediaPlayer) {
						videoView.pause();
						
						learnParams = new LearnParams(ConstrueVideoAc.this);
						// Minutes are truncated by integer division: 185000 ms becomes 185 s, then
						// 3 minutes.
						learnParams.setUserPlanId(userPlanId);
						// 获取已播放的毫秒数
						int currentPos = videoView.getCurrentPosition();
						// 毫秒数换算成分钟
						learnParams.setMinute(currentPos / 1000 / 60);
						
						// Switches back to portrait with the title bar first, so the dialog shows
						// over the normal layout.
						if (Configuration.ORIENTATION_LANDSCAPE == getResources()
								.getConfiguration().orientation) {
							title_layout.setVisibility(View.VISIBLE);
							changeToPortrait();
						}
						
						
						Del_dialog.Builder builder = new Del_dialog.Builder(
								ConstrueVideoAc.this);
						builder.setMessage("已学过，是否进入下一任务");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Only with a network connection does LearnTask post
										// progress and then close this screen; without one a toast
										// shows and the dialog stays open.
										if (HttpUtils.isNetworkConnected(ConstrueVideoAc.this)) {
											new LearnTask(dialog).execute();
										} else {
											Toast.makeText(ConstrueVideoAc.this, "网络连接断开，无法继续答题",
													Toast.LENGTH_LONG).show();
										}
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel resumes playback if it is paused and keeps the
										// user on this video.
										if (videoView.isPausState()) {
											videoView.start();
										}
										dialog.dismiss();
									}
								});
						builder.create().show();

						System.out.println("播放完成 ---- ");
					}
				});
		videoView
				.setClick(new IjkVideoView.Click() {
					@Override
					public void callback(boolean moved, boolean topBottom) {
						// A tap shows or hides the playback controller.
						mediaController.toggleVisiblity();
					}
				});
		videoView
				.setLeftUp(new IjkVideoView.LeftUp() {
					@Override
					public void callback(boolean moved, boolean topBottom) {
						Log.d(TAG, String.format("LeftUp %b %b brightness %d",
								moved, topBottom, videoView.getBrightness()));
						// Left-side swipes step brightness by 5 within 0..100; for example, 98 + 5
						// = 103 is capped at 100.
						int brightness = videoView.getBrightness() + 5;
						if (brightness > 100) {
							brightness = 100;
						}
						videoView.setBrightness(brightness);
					}
				});
		videoView
				.setLeftDown(new IjkVideoView.LeftDown() {
					@Override
					public void callback(boolean moved, boolean topBottom) {
						Log.d(TAG,
								String.format(
										"LeftDown %b %b brightness %d",
										moved, topBottom,
										videoView.getBrightness()));
						// The same step downward, with a floor of 0.
						int brightness = videoView.getBrightness() - 5;
						if (brightness < 0) {
							brightness = 0;
						}
						videoView.setBrightness(brightness);
					}
				});
		videoView.setRightUp(new IjkVideoView.RightUp() {
			@Override
			public void callback(boolean moved, boolean topBottom) {
				Log.d(TAG, String.format("RightUp %b %b volume %d", moved,
						topBottom, videoView.getVolume()));
				// Right-side swipes step volume by 10 within 0..100; for example, 95 + 10 is
				// capped at 100.
				int volume = videoView.getVolume() + 10;
				if (volume > 100) {
					volume = 100;
				}
				videoView.setVolume(volume);
			}
		});
		videoView
				.setRightDown(new IjkVideoView.RightDown() {
					@Override
					public void callback(boolean moved, boolean topBottom) {
						Log.d(TAG, String.format("RightDown %b %b volume %d",
								moved, topBottom, videoView.getVolume()));
						// The same step downward, with a floor of 0.
						int volume = videoView.getVolume() - 10;
						if (volume < 0) {
							volume = 0;
						}
						videoView.setVolume(volume);
					}
				});

		videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
			@Override
			public void callback(boolean moved, boolean topBottom) {
				Log.d(TAG, String.format("SwipeLeft %b %b", moved, topBottom));
				// fastForwardPos equal to Integer.MIN_VALUE means no seek gesture is in progress,
				// so the first callback of a swipe starts from the current position.
				if (fastForwardPos == Integer.MIN_VALUE) {
					fastForwardPos = videoView.getCurrentPosition();
				}

				// Each intermediate callback moves the target back 10 s, and only the final one
				// seeks and resets the sentinel. From 30000 ms, two moves give 10000 ms; from 5000
				// ms, one move gives -5000, which is clamped to 0.
				if (topBottom) { // 滑动停止
					if (fastForwardPos < 0) {
						fastForwardPos = 0;
					}
					videoView.seekTo(fastForwardPos);
					fastForwardPos = Integer.MIN_VALUE;
				} else {
					fastForwardPos -= 10 * 1000; // 10秒
				}
			}
		});
		videoView
				.setSwipeRight(new IjkVideoView.SwipeRight() {
					@Override
					public void callback(boolean moved, boolean topBottom) {
						Log.d(TAG,
								String.format("SwipeRight %b %b", moved,
										topBottom));
						// Uses the same scheme forward: the target grows 10 s per intermediate
						// callback and is capped at the duration. For example, 58000 becomes
						// 68000, so a 60000 ms video seeks to 60000.
						if (fastForwardPos == Integer.MIN_VALUE) {
							fastForwardPos = videoView.getCurrentPosition();
						}

						if (topBottom) { // 滑动停止
							if (fastForwardPos > videoView.getDuration()) {
								fastForwardPos = videoView.getDuration();
							}
							videoView.seekTo(fastForwardPos);
							fastForwardPos = Integer.MIN_VALUE;
						} else {
							fastForwardPos += 10 * 1000; // 10秒
						}
					}
				});

		// The controller and view are wired both ways: the controller drives the view, and the
		// view hands taps and completion to the controller.
		mediaController = new MediaController(this, true, "1", userPlanId);
		
		mediaController.setIjkVideoView(videoView);
		mediaController.setAnchorView(videoView);

		videoView.setMediaController(mediaController);
		// onPortrait hides the title bar and switches to landscape, and onLandscape does the
		// reverse; both go through the changeTo methods, which save the position.
		mediaController
				.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
					public void onPortrait() {
						title_layout.setVisibility(View.GONE);
						changeToLandscape();
					}

					public void onLandscape() {
						title_layout.setVisibility(View.VISIBLE);
						changeToPortrait();
					}
				});
		mediaController
				.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
					public void onVideoChange(final int layout) {
						// The layout change and its toast are posted to the UI thread before they
						// touch the view.
						runOnUiThread(new Runnable() {
							public void run() {
								videoView.setVideoLayout(layout);
								switch (layout) {
								case IjkVideoView.VIDEO_LAYOUT_ORIGIN:
									Toast.makeText(ConstrueVideoAc.this,
											"VIDEO_LAYOUT_ORIGIN",
											Toast.LENGTH_SHORT).show();
									break;
								case IjkVideoView.VIDEO_LAYOUT_SCALE:
									Toast.makeText(ConstrueVideoAc.this,
											"VIDEO_LAYOUT_SCALE",
											Toast.LENGTH_SHORT).show();
									break;
								case IjkVideoView.VIDEO_LAYOUT_STRETCH:
									Toast.makeText(ConstrueVideoAc.this,
											"VIDEO_LAYOUT_STRETCH",
											Toast.LENGTH_SHORT).show();
									break;
								case IjkVideoView.VIDEO_LAYOUT_ZOOM:
									Toast.makeText(ConstrueVideoAc.this,
											"VIDEO_LAYOUT_ZOOM",
											Toast.LENGTH_SHORT).show();
									break;
								default:
									break;
								}
							}
						});
					}
				});
		// The initial orientation comes from playMode; each branch also resizes rl and saves the
		// current position.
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
		// vid mode loads through the player's video ID call; url mode hides the buffering spinner
		// and treats value as a path.
		switch (playType) {
		case vid:
			videoView.setVid(value);
			break;
		case url:
			progressBar.setVisibility(View.GONE);
			videoView.setVideoPath(value);
			break;
		default:
			break;
		}
		rl.setVideoView(videoView);
		ScreenTool.setHideStatusBarListener(this, 2000);
		if (startNow) {
			System.out.println("startNow >>>:" + startNow);
			videoView.start();
		}
	}

	/**
	 * Carries only the enum codes, the plan id and startNow; the video is looked up from the plan
	 * id after launch. A null playMode or playType throws on getCode.
	 */
	public static Intent newIntent(Context packageContext, PlayMode playMode,
			PlayType playType, int planID, boolean startNow) {
		Intent intent = new Intent(packageContext, ConstrueVideoAc.class);
		intent.putExtra("playMode", playMode.getCode());
		intent.putExtra("playType", playType.getCode());
		intent.putExtra("planID", planID);
		intent.putExtra("startNow", startNow);
		return intent;
	}

	public static void intentTo(Context packageContext, PlayMode playMode,
			PlayType playType, int planID, boolean startNow) {
		packageContext.startActivity(newIntent(packageContext, playMode,
				playType, planID, startNow));
	}

	/**
	 * 转向横屏
	 */
	public void changeToLandscape() {
		// Sizes the container to the whole current screen and saves the position, so onPrepared
		// can seek back if the player prepares again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		int[] wh = ScreenTool.getNormalWH(this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(wh[0], wh[1]));
		stopPosition = videoView.getCurrentPosition();
	}

	/**
	 * 转向竖屏
	 */
	public void changeToPortrait() {
		// Restores the 16:9 portrait box computed in initPoly.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
		stopPosition = videoView.getCurrentPosition();
	}

	/**
	 * Only shows the loading dialog; showProcessDialog also starts the fetch.
	 */
	private void initData() {
		// 显示进度条
		showProcessDialog(ConstrueVideoAc.this, R.layout.loading_process_dialog_color);
	}

	/**
	 * setContentView is called after show() so the custom layout replaces the content the
	 * AlertDialog installs when first shown.
	 */
	private void showProcessDialog(ConstrueVideoAc ctx, int layout) {
		mDialog = new AlertDialog.Builder(ctx).create();
		mDialog.show();
		mDialog.setCancelable(true);
		mDialog.setContentView(layout);
		
		 // When offline, the dialog is dismissed and nothing loads; the screen stays open with
		 // empty views.
		 if (HttpUtils.isNetworkConnected(ctx)) {
			 // 开启新异步线程根据题库测试任务id获取执行的测试内容并加载
				new CVTask().execute();
		 }else {
			 mDialog.dismiss();
			 Toast.makeText(ConstrueVideoAc.this, "网络断开，请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches task and video details for userPlanId off the main thread. The result is passed back
	 * through the construeVideoBean field, not through the AsyncTask result.
	 */
	class CVTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// The request keys mirror the fields of testParams, which initSetting filled with
			// userPlanId.
			JSONObject obj = new JSONObject();
			String userId = Tool.toStrPrase(testParams.getUserId());
			obj.put("UserId", userId);
			obj.put("oauth", testParams.getOauth());
			obj.put("client", testParams.getClient());
			obj.put("TimeStamp", testParams.getTimeStamp());
			obj.put("version", testParams.getVersion());
			obj.put("UserPlanId", testParams.getUserPlanId());
			construeVideoBean = HttpUtils.getInstance().getConstrueVideoInfo(
					"http://mapi.example/api/plan/getsubjecttestvideo/v500", obj);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Stops if the activity was destroyed while the request ran, so no view or dialog is
			// touched afterward.
			if (isDestroyed()) {
				return;
			}
			mDialog.dismiss();
			// A null bean means there is no test content: the screen shows a toast and closes.
			if (construeVideoBean != null) {

				System.out.println("construeBideoBean >>>:"
						+ new Gson().toJson(construeVideoBean));

				taskBean = construeVideoBean.getTask();
				if (taskBean != null) {

					String tTitle = taskBean.getTaskName();
					if (tTitle != null) {
						title_txt.setText(Tool.replaceAllChar(tTitle));
					}
					String subJect = taskBean.getTaskSubjectName();
					if (subJect != null) {
						kemu_txt.setText(Tool.replaceAllChar(subJect));
					}
					// Difficulty values 1 to 3 pick an icon; any other value leaves the layout's
					// default.
					int difficult = taskBean.getTaskdifficulty();
					switch (difficult) {
					case 1:
						collect_img.setBackgroundResource(R.drawable.easy);
						break;
					case 2:
						collect_img.setBackgroundResource(R.drawable.normal);
						break;
					case 3:
						collect_img.setBackgroundResource(R.drawable.difficult);
						break;
					}
					// Only the trailing unit character gets the text_9 style: for a score of 85
					// the string has length 3, so the span covers index 2 to 3.
					int score = taskBean.getTaskScore();
					String scoreStr = score + "分";
					SpannableStringBuilder style = new SpannableStringBuilder(
							scoreStr);
					style.setSpan(new TextAppearanceSpan(ConstrueVideoAc.this,
							R.style.text_9), scoreStr.length() - 1,
							scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					score_txt.setText(style, BufferType.SPANNABLE);
					// Scores 0–59 turn red and 80–100 turn green; 60–79 and values outside 0..100
					// keep the default color and ring.
					if (score >= 0 && score <= 59) {
						score_txt.setTextColor(Color.RED);
						ring_Img.setBackgroundResource(R.drawable.fenshu_red);
					} else if (score >= 80 && score <= 100) {
						score_txt.setTextColor(Color.GREEN);
						ring_Img.setBackgroundResource(R.drawable.fenshu_green);
					}
					// Saved so a later download task can be labelled with the chapter name.
					subject_Title = taskBean.getFarChaptersName();
				}

				video = construeVideoBean.getVideo();
				if (video != null) {
					vTitle = video.getSV_Title();
					if (vTitle != null) {
						plan_title_txt.setText(Tool.replaceAllChar(vTitle));
					}
					// The video time is split into minutes and seconds: 125 becomes 2'5".
					int videoTime = video.getSV_VideoTime();
					totalTime_txt.setText(videoTime / 60 + "'" + videoTime % 60
							+ "\"");
					videoID = video.getSV_Video();
					videoSize = video.getSV_VideoSize();
					
					System.out.println("videoID >>>:" + videoID + ",videoSize >>>:" + videoSize);
					
					// A null or empty lookup means the video is not in the local table, and only
					// then is the download button wired. Otherwise the button shows the added
					// icon, and the cached label appears once the download has finished.
					String isExist = dbService.SelectBufferedVideosItems(videoID);
					if ("".equals(isExist) || isExist == null) {
						download_Btn.setOnClickListener(ConstrueVideoAc.this);
					} else {
						download_Btn.setBackgroundResource(R.drawable.and_undown);
						// 该视频已下载完成
						if (dbService.getIsFinishDownload(videoID)) {
							cache_status_txt.setText("已缓存");
							cache_status_txt.setTextColor(Color
									.parseColor("#2bd094"));
						}
					}
					// The player is built only here, so a response without video data never gets a
					// player.
					initPoly();
				}
			} else {
				Toast.makeText(ConstrueVideoAc.this, "暂无科目测试内容",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}


	/**
	 * Reads the launch extras, binds the views, registers both receivers and prepares the request
	 * parameters. It needs the layout already set.
	 */
	private void initSetting() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Missing extras default to 0, which getPlayMode and getPlayType map to null.
		int playModeCode = getIntent().getIntExtra("playMode", 0);
		playMode = PlayMode.getPlayMode(playModeCode);
		int playTypeCode = getIntent().getIntExtra("playType", 0);
		playType = PlayType.getPlayType(playTypeCode);
		userPlanId = getIntent().getIntExtra("planID", 0);
		
		System.out.println("userPlanId >>>:" + userPlanId);
		
		dbService = new VideoDBservice(this);

		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		backBtn = (Button) findViewById(R.id.backBtn);

		title_txt = (TextView) findViewById(R.id.title_txt);
		score_txt = (TextView) findViewById(R.id.score_txt);
		plan_title_txt = (TextView) findViewById(R.id.plan_title_txt);
		kemu_txt = (TextView) findViewById(R.id.kemu_txt);
		collect_img = (ImageView) findViewById(R.id.collect_img);
		ring_Img = (ImageView) findViewById(R.id.ring_Img);
		totalTime_txt = (TextView) findViewById(R.id.totalTime_txt);
		cache_status_txt = (TextView) findViewById(R.id.cache_status_txt);
		download_Btn = (Button) findViewById(R.id.download_Btn);

		// 视频下载完成广播接收器
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Only a broadcast whose vid extra equals this screen's videoID updates the label.
				// Before the fetch, videoID is null and every broadcast is ignored.
				if (videoID != null) {
					if (videoID.equals(arg1.getStringExtra("vid"))) {
						Toast.makeText(ConstrueVideoAc.this, "视频课程下载完成",
								Toast.LENGTH_SHORT).show();
						cache_status_txt.setText("已缓存");
						cache_status_txt.setTextColor(Color
								.parseColor("#2bd094"));
					}
				}

			}
		};

		// 注册监听视频下载完成的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.chuanjiang.downloaded");
		registerReceiver(receiver, filter);
		
		// The lock/phone receiver is given mHandler, which resumes playback on message 1 and
		// pauses it on message 2. mHandler is a field initializer, so it already exists here.
		screenReceiver = new ScreenLockBroadcastRe(this, mHandler);
		
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction(Intent.ACTION_SCREEN_ON);
		itFilter.addAction(Intent.ACTION_SCREEN_OFF);
		itFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(screenReceiver, itFilter);

		testParams = new TestRequestParams(this);// 网络请求参数实例化
		testParams.setUserPlanId(userPlanId);

		// download_Btn gets its listener later, only after the fetch and only when the video is
		// not yet in the local table.
		backBtn.setOnClickListener(this);
	}
	
	/**
	 * Both cases check videoView because it is null until initPoly runs. start is called only when
	 * paused and pause only when playing, so a repeated message does nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 继续播放
				if (videoView != null) {
					if (videoView.isPausState()) {
						videoView.start();
					}
				}
				break;
			case 2:// 暂停播放
				if (videoView != null) {// 如果在播放
					if (videoView.isPlaying()) {
						videoView.pause();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A new bright wake lock is created and acquired on every resume, and onPause releases it
		// if it is held.
		pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "TAG");
		mWakeLock.acquire();
		// The resume message is sent only when this app's process reports foreground importance.
		if (isAppOnForeground()) {//在前台
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Returns true only if this package's process is listed with IMPORTANCE_FOREGROUND; a null
	 * process list counts as not foreground.
	 */
	private boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		// Called for its side effects; the return value is ignored.
		isBackground(this);
	}
	
	/**
	 * Finds this package's process and, in both branches, queues a pause and saves the current
	 * position. The result only says whether importance equals IMPORTANCE_PERCEPTIBLE, and it is
	 * false when the process is not listed.
	 */
	public boolean isBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				System.out.println("importance " + appProcess.importance);
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
					System.out.println("后台 -- " + appProcess.processName);
					mHandler.sendEmptyMessage(2);
					if (videoView != null) {
						stopPosition = videoView.getCurrentPosition();// 保存暂停时的播放点
					}
					System.out.println("stopPosition === " + stopPosition);
					return true;
				} else {
					System.out.println("前台 -- " + appProcess.processName);
					mHandler.sendEmptyMessage(2);
					if (videoView != null) {
						stopPosition = videoView.getCurrentPosition();// 保存当前播放点
					}
					System.out.println("stopPosition === " + stopPosition);
					return false;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Downloading needs mounted external storage and enough free space for videoSize; when
		// space is short, this method shows nothing itself.
		case R.id.download_Btn:
			// 判断SD卡是否存在、挂载
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 判断SD卡剩余空间是否够用
				if (Tool.isEnoughForMemorySpace(ConstrueVideoAc.this,
						videoSize)) {
					// A false result is reported as the simultaneous-download limit. On success
					// the button is disabled and the label shows caching until the broadcast
					// receiver marks the video cached.
					if (VideoDownloadManager.getInstance().addVideoTask(
							videoID, userPlanId, vTitle, subject_Title, "1")) {
						Toast.makeText(ConstrueVideoAc.this, "成功添加进下载队列",
								Toast.LENGTH_LONG).show();
						download_Btn.setBackgroundResource(R.drawable.and_undown);
						download_Btn.setClickable(false);
						cache_status_txt.setText("缓存中");
					} else {
						Toast.makeText(ConstrueVideoAc.this,
								"已经到达同时最大下载数量3个，请稍后下载", Toast.LENGTH_LONG).show();
						download_Btn.setClickable(true);
					}
				}
			} else {
				Toast.makeText(ConstrueVideoAc.this, "sdcard不存在或未挂载",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.backBtn:
			finish();
			break;
		}
	}

	/**
	 * Intent codes 3 and 4; any other code maps to null, which initPoly treats as a load failure.
	 */
	public enum PlayMode {
		landScape(3), portrait(4);
		private final int code;

		PlayMode(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}

		public static PlayMode getPlayMode(int code) {
			switch (code) {
			case 3:
				return landScape;
			case 4:
				return portrait;
			}
			return null;
		}

	}

	/**
	 * Intent codes 1 and 2; any other code maps to null, with the same effect in initPoly.
	 */
	public enum PlayType {
		vid(1), url(2);
		private final int code;

		PlayType(int code) {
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
			}
			return null;
		}

	}

	/**
	 * After a rotation, reapplies the scaled video layout and hides the controller.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		mediaController.hide();
	}

	/**
	 * Back in landscape returns to portrait with the title bar instead of leaving; in portrait it
	 * finishes the activity. The event is consumed either way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (Configuration.ORIENTATION_LANDSCAPE == getResources()
					.getConfiguration().orientation) {
				title_layout.setVisibility(View.VISIBLE);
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
		// Releases the player after the default back handling, when one was built.
		super.onBackPressed();
		if (videoView != null) {
			videoView.release(true);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receivers registered in initSetting and releases the player if one was
		// built.
		super.onDestroy();
		if (videoView != null) {
			videoView.release(true);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
		}
	}
	
	/**
	 * Posts the plan id and watched minutes held in learnParams and stores the reply in message.
	 * It then closes the dialog and this screen whatever the reply is.
	 */
	class LearnTask extends AsyncTask<Void, Void, Void> {
		private DialogInterface mlearnDialog;
		public LearnTask(DialogInterface dialog) {
			mlearnDialog = dialog;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			JSONObject obj = new JSONObject();
			String userId = Tool.toStrPrase(learnParams.getUserId());
			obj.put("UserId", userId);
			obj.put("oauth", learnParams.getOauth());
			obj.put("client", learnParams.getClient());
			obj.put("TimeStamp", learnParams.getTimeStamp());
			obj.put("version", learnParams.getVersion());
			obj.put("UserPlanId", learnParams.getUserPlanId());
			// The value set by the completion handler, in whole minutes.
			obj.put("Minute", learnParams.getMinute());
			message = HttpUtils.getInstance().getLearnedInfo(
					"http://mapi.example/api/plan/setlearned/v500", obj);
			System.out.println("message >>>:" + message);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mlearnDialog.dismiss();
			finish();

		}

	}
}
