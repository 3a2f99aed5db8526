/*
 * Shows the signed-in user's course plans. onCreate builds the layout, then showProcessDialog
 * opens a modal loading dialog. When a network is present, it fills the greeting and avatar from
 * the "app_userInfo" preferences and starts up to three background tasks. UserPlanTask fetches the
 * plan list and, in onPostExecute, either fills the list or shows the empty-state panel; it is the
 * only place the loading dialog is dismissed on the online path. CheckVersionApp runs alongside
 * and may raise a blocking upgrade prompt. The tasks hand results to the UI thread through the
 * fields checkVer, Head_bitmap and userPlan, not through AsyncTask results.
 */
package belnefen.cn.cpa.myclass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.application.CheckApp;
import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.utils.HttpUtils;
import belnefen.cn.cpa.view.CircleImageDrawable;
import belnefen.cn.cpa.view.UIView;

import java.util.ArrayList;

/**
 * @注释 Description：我的课程
 */


public class MyClassActivity extends Activity {

	private ImageView user_iv;
	private TextView user_tv;
	private ListView myclass_listview;
	private HttpUtils httpUtils;
	private RelativeLayout no_class_relative;
	private UserPlan userPlan;
	private Bitmap Head_bitmap;
	private CheckApp checkVer;
	private Dialog mDialog;

	/**
	 * The HTTP helper and an empty UserPlan are created with the instance, so userPlan is not null
	 * before UserPlanTask replaces it.
	 */
	public MyClassActivity() {
		this.httpUtils = new HttpUtils();
		this.userPlan = new UserPlan();
	}

	/**
	 * The dialog cannot be dismissed by touching outside it. With no network it is closed at once
	 * and a toast asks the user to check the network settings, so no task runs.
	 */
	public void showProcessDialog(Activity mContext, int layout) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		// The custom layout is applied after show(), once the dialog window exists, and it
		// replaces the alert's own content.
		mDialog.setContentView(layout);
		if (httpUtils.isNetworkConnected(this)) {
			App_UserInfo();
			new UserPlanTask().execute();

			// 请求服务器地址检测app版本
			new CheckVersionApp().execute();
		} else {
			mDialog.dismiss();
			Toast.makeText(MyClassActivity.this,
					"请检查网络设置", Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Reads the cached login data. S_ID 0 is the default when nothing is stored and counts as no
	 * user, so the greeting text is left unchanged.
	 */
	public void App_UserInfo() {
		SharedPreferences Preferences = getSharedPreferences("app_userInfo",
				MODE_PRIVATE);
		int S_ID = Preferences.getInt("S_ID", 0);
		String S_Name = Preferences.getString("S_Name", "");
		String S_RealName = Preferences.getString("S_RealName", "");
		String S_Head = Preferences.getString("S_Head", "");
		System.out.println("S_ID - " + S_ID);

		if (S_ID!=0) {
			user_tv.setText(S_RealName + ", 您好! 欢迎进入CPA名师堂学习");
		}
		// An avatar value of "" or the literal text "null" falls back to the bundled avatar. Any
		// other value is treated as an image address and loaded off the main thread by
		// Head_ImageTask.
		if ("".equals(S_Head)) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.avatar_new);
			user_iv.setImageDrawable(new CircleImageDrawable(bitmap));
		} else if ("null".equals(S_Head)) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.avatar_new);
			user_iv.setImageDrawable(new CircleImageDrawable(bitmap));
		} else {
			new Head_ImageTask().execute(S_Head);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myclass);
		// Views are looked up before the loading step because App_UserInfo writes to user_tv and
		// user_iv straight away.
		initView();
		// 开启数据加载进度条
		showProcessDialog(this, R.layout.loading_process_dialog_color);

	}

	/**
	 * 初始化布局
	 */
	@SuppressLint("CutPasteId")
	private void initView() {
		user_iv = (ImageView) this.findViewById(R.id.user_iv);
		user_tv = (TextView) this.findViewById(R.id.user_tv);
		myclass_listview = (ListView) this.findViewById(R.id.myclass_listview);
		no_class_relative = (RelativeLayout) this
				.findViewById(R.id.no_class_relative);
	}

	/**
	 * Asks the server whether this app name and version needs an upgrade. Any exception is printed
	 * and leaves checkVer null, which skips the prompt.
	 */
	class CheckVersionApp extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				checkVer = httpUtils
						.checkifupgradeapp(
								"http://api.example/api/plan/checkifupgradeapp/v500",
										Conest.APPNAME,
								Conest.VERSION, Conest.APPNAME);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only response code 100 together with IsUpgrade 1 raises the prompt; for example,
			// code 100 with IsUpgrade 0 shows nothing.
			if (checkVer != null && 100 == checkVer.getCode()
					&& 1 == checkVer.getBody().getIsUpgrade()) {

				final String path = checkVer.getBody().getDownloadUrl();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyClassActivity.this);
				builder.setMessage("请更新到最新版使用！");
				builder.setTitle("提示");
				builder.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 意图调用 浏览器程序 执行下载过程
								if (!"".equals(path) && path != null) {
									// A usable address is handed to whichever app handles
									// ACTION_VIEW, normally a browser, which performs the
									// download.
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setData(Uri.parse(path));
									startActivity(intent);
								} else {
									Toast.makeText(MyClassActivity.this,
											"下载异常！稍后再试", Toast.LENGTH_LONG)
											.show();
								}

							}
						});
				// 按返回键 关闭当前页面
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

						// Back is consumed on ACTION_DOWN and closes the whole activity. Because
						// the dialog is also not cancelable, the user can only update or leave.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							finish();
							return true;
						}
						return false;
					}
				});
				// 取消dialog界面之外的触摸
				builder.setCancelable(false);
				builder.create().show();

			}
		}
	}

	/**
	 * Downloads the avatar at params[0] into Head_bitmap. onPostExecute then draws it through
	 * CircleImageDrawable on the UI thread.
	 */
	class Head_ImageTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			Head_bitmap = UIView.returnBitMap(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			user_iv.setImageDrawable(new CircleImageDrawable(Head_bitmap));
			super.onPostExecute(result);
		}

	}

	class UserPlanTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// The stored S_ID and a fresh timestamp feed getMD5Str, and the timestamp and hash are
			// sent with the request alongside the ID.
			int S_ID = getSharedPreferences("app_userInfo", Context.MODE_PRIVATE)
					.getInt("S_ID", 0);
			String UNIX = httpUtils.getTimeStamp();
			String MD5 = HttpUtils.getMD5Str(S_ID, UNIX);
			userPlan = httpUtils
					.getuserplanlist(
							"http://api.example/api/plan/getuserplanlist/v500",
							Conest.CLIENT, Conest.APPNAME, Conest.VERSION, S_ID,
							UNIX, MD5);

			// The printed size is only a debug trace; the list itself is handled in onPostExecute.
			if (userPlan.getBody().getPlanList() != null) {
				System.out.println(" === "
						+ userPlan.getBody().getPlanList().size());
			}

			return null;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// 将List作为参数进行Adapter的自定义
			if (100 == userPlan.getCode()) {
				// 如果 数据加载成功 隐藏 无课程提示页面

				if (userPlan.getBody().getPlanList() != null) {
					// Code 100 with a non-null plan list shows the list. Any other code, or a null
					// list, shows the no-class panel instead.
					no_class_relative.setVisibility(View.GONE);
					myclass_listview.setVisibility(View.VISIBLE);
					// 实例化ArrayList数组
					ArrayList<UserPlan> mList = new ArrayList<UserPlan>();
					// The adapter receives a one-element list holding the whole response, not one
					// element per plan.
					mList.add(userPlan);
					// 将数据加载到 ListView中
					myclass_listview.setAdapter(new MyClassAdapter(
							MyClassActivity.this, mList));
				} else {
					no_class_relative.setVisibility(View.VISIBLE);
					myclass_listview.setVisibility(View.GONE);
				}
			} else {
				no_class_relative.setVisibility(View.VISIBLE);
				myclass_listview.setVisibility(View.GONE);
			}
			// 隐藏进度条
			mDialog.dismiss();

		}
	}

}
