/*
 * Shows the score of a finished subject test in a dialog-style layout and sends the user on.
 * onCreate reads tpagerId and userPlanId and shows a loading dialog. When online, ScoreTask
 * fetches a TestScore for that paper id in the background. onPostExecute renders the score, shows
 * or hides the next-task button from nextTaskType, and stores nextUserPlanId in knowLedageParams,
 * which the next-task branch of onClick reads later. Every exit path finishes the activity and
 * sends "com.atom.testsuccess" and/or "com.atom.finishflag" with flag 1 for registered receivers.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;

import org.json.JSONObject;

/**
 * @description
 * 科目测试成绩
 * 分享框
 */
public class KemuScoreAc extends Activity implements View.OnClickListener {
	private String tpagerId;
	private TextView tiku_score_txt;
	private TextView tiku_comeOn_txt;
	private Button kemu_nextTaskBtn;
	private Button kemu_nextDoBtn;
	private Button kemu_friendShare_btn;
	private KnowledgeParams knowLedageParams;
	/**
	 * Written by ScoreTask on its background thread and read only in onPostExecute, after that
	 * write.
	 */
	private TestScore testResult;
	private int userPlanId;
	/**
	 * Stays 0 until ScoreTask delivers a result; 0 hides the next-task button and matches no case
	 * in onClick.
	 */
	private int taskType;
	private int nextUserPlanId;
	private AlertDialog mDialog;
	private RelativeLayout share_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kemu_share_dialog);
		Bundle bundle = getIntent().getExtras();
		tpagerId = bundle.getString("tpagerId");
		userPlanId = bundle.getInt("userPlanId");
		initSetting();
		initData();
	}
	
	private void initData() {
		showProcessDialog(KemuScoreAc.this,R.layout.loading_process_dialog_color);
	}
	private void showProcessDialog(KemuScoreAc ctx,int resLayout){
		mDialog = new AlertDialog.Builder(ctx).create();
		mDialog.show();
		mDialog.setCancelable(true);
		mDialog.setContentView(resLayout);
		// Offline there is nothing to show, so the screen closes right away instead of staying
		// open empty.
		if(HttpUtils.isNetworkConnected(ctx)){
			new ScoreTask().execute();
        }else{
        	Toast.makeText(KemuScoreAc.this, "网络断开，请检查网络连接", Toast.LENGTH_SHORT).show();
        	mDialog.dismiss();
        	finish();
        }
	}
	private void initSetting() {
		tiku_score_txt = (TextView) findViewById(R.id.tiku_score_txt);
		tiku_comeOn_txt = (TextView) findViewById(R.id.tiku_comeOn_txt);
		kemu_nextTaskBtn = (Button) findViewById(R.id.kemu_nextTaskBtn);
		kemu_nextDoBtn = (Button) findViewById(R.id.kemu_nextDoBtn);
		kemu_friendShare_btn = (Button) findViewById(R.id.kemu_friendShare_btn);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		knowLedageParams = new KnowledgeParams(this);
		kemu_nextTaskBtn.setOnClickListener(this);
		kemu_nextDoBtn.setOnClickListener(this);
		kemu_friendShare_btn.setOnClickListener(this);
		share_layout.setOnClickListener(this);
		
	}
	class ScoreTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			JSONObject obj = new JSONObject();
			try {
				String userId = Tool.toStrPrase(knowLedageParams.getUserId());
				obj.put("UserId", userId);
				obj.put("oauth", knowLedageParams.getOauth());
				obj.put("client", knowLedageParams.getClient());
				obj.put("TimeStamp", knowLedageParams.getTimeStamp());
				obj.put("version", knowLedageParams.getVersion());
				// Sent as the raw string from the intent; it is parsed to int only later, in
				// onPostExecute.
				obj.put("TpagerKid", tpagerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			testResult = HttpUtils.getInstance().getTestScoreInfo("http://api.example/api/plan/getscorebytpagerid/v500", obj);
			System.out.println("testResult >>>:"+new Gson().toJson(testResult));
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed on both the success and the null-result path.
			mDialog.dismiss();
			if(testResult!=null){
				int testScore = testResult.getScore();
				String scoreStr = testScore+"分";
				SpannableStringBuilder style = new SpannableStringBuilder(scoreStr);
				// The span covers only the last character. For example, score 85 gives "85分" of
				// length 3, so indices 2 to 3 style the unit character and the digits keep the
				// TextView's own style.
				style.setSpan(new TextAppearanceSpan(KemuScoreAc.this,R.style.text_35), scoreStr.length()-1,scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tiku_score_txt.setText(style,TextView.BufferType.SPANNABLE);
				
				
				// Only an exact 100 replaces the encouragement text; any other score keeps the
				// layout's text.
				if(100==testScore){
					tiku_comeOn_txt.setText("测试小王子，继续保持");
				}
				taskType = testResult.getNextTaskType();
				if(taskType == 0){
					kemu_nextTaskBtn.setVisibility(View.GONE);
				}else{
					kemu_nextTaskBtn.setVisibility(View.VISIBLE);
				}
				nextUserPlanId = testResult.getNextUserPlanId();
				// Integer.parseInt throws NumberFormatException for non-numeric text. When
				// tpagerId is null, knowLedageParams is not updated, so the next-task branches
				// read whatever user plan id it already held.
				if(tpagerId!=null){
					knowLedageParams.setTpagerKid(Integer.parseInt(tpagerId));
					knowLedageParams.setUserPlanId(nextUserPlanId);
				}
				
			}else{
				mDialog.dismiss();
				Toast.makeText(KemuScoreAc.this, "暂无科目测试内容", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		// Both intents are built on every click, though the share branch sends neither.
		Intent finishIt = new Intent("com.atom.testsuccess");
		Intent zhishifinishIt = new Intent("com.atom.finishflag");
		zhishifinishIt.putExtra("flag", 1);
		switch (v.getId()) {
		// Tapping the backdrop closes the score screen and sends both broadcasts, the same as the
		// back key in onKeyDown.
		case R.id.share_layout:
			finish();
			sendBroadcast(finishIt);
			sendBroadcast(zhishifinishIt);
			break;
		case R.id.kemu_friendShare_btn:
			//分享
			UMImage image = new UMImage(this,R.drawable.studymore);
			// Shares fixed text and the studymore image to the WEIXIN_CIRCLE platform; the outcome
			// is reported only through umShareListener's toasts.
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .withText("每天学一点")
            .withMedia(image)
            .setCallback(umShareListener)
            .share();
			break;
		case R.id.kemu_nextTaskBtn:
			switch (taskType) {
			//1.知识点 2.讲解 3.测试
			case 1:
				sendBroadcast(zhishifinishIt);
				Intent zhishidianIt = new Intent(this,ZhiShiDianActivity.class);
				Bundle zhishidianBundle = new Bundle();
				// The key is "UserPlanID", which differs in case from the "userPlanId" used
				// elsewhere, so the receiving screen must read this exact spelling.
				zhishidianBundle.putInt("UserPlanID", knowLedageParams.getUserPlanId());
				zhishidianIt.putExtras(zhishidianBundle);
				startActivity(zhishidianIt);
				finish();
				sendBroadcast(finishIt);
				break;
			case 2:
				ConstrueVideoAc.intentTo(KemuScoreAc.this, ConstrueVideoAc.PlayMode.portrait,ConstrueVideoAc.PlayType.vid,knowLedageParams.getUserPlanId(),true);	
				finish();
				sendBroadcast(finishIt);
				sendBroadcast(zhishifinishIt);
				break;
			case 3:
				Intent it = new Intent(this, TestAc.class);
				Bundle bundle = new Bundle();
				bundle.putInt("userPlanId", knowLedageParams.getUserPlanId());
				// Uses the same three keys that AnsysisAc reads from its extras, with fixed values
				// TpagerKid 0 and filterType 2.
				bundle.putInt("TpagerKid", 0);
				bundle.putInt("filterType", 2);
				it.putExtras(bundle);
				startActivity(it);
				finish();
				sendBroadcast(finishIt);
				sendBroadcast(zhishifinishIt);
				break;
			}
			break;
		case R.id.kemu_nextDoBtn:
			// Returns to the list with the userPlanId received in the intent, not with
			// nextUserPlanId.
			Intent it = new Intent(this, TestInfoListAc.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("userPlanId", userPlanId);
			it.putExtras(bundle2);
			startActivity(it);
			finish();
			sendBroadcast(finishIt);
			sendBroadcast(zhishifinishIt);
			break;
		}
		
	}
	/**
	 * Each callback only shows a toast naming the platform, and errors also log the throwable's
	 * message.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			
			Toast.makeText(KemuScoreAc.this,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			
			Toast.makeText(KemuScoreAc.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if(t!=null){
				com.umeng.socialize.utils.Log.d("throw","throw:"+t.getMessage());
			}
			
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			
			Toast.makeText(KemuScoreAc.this,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled: it finishes and sends both broadcasts. Repeats
		// from a held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			System.out.println("excute ...");
			finish();
			sendBroadcast(new Intent("com.atom.testsuccess"));
			Intent zhishifinishIt = new Intent("com.atom.finishflag");
			zhishifinishIt.putExtra("flag", 1);
			sendBroadcast(zhishifinishIt);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
