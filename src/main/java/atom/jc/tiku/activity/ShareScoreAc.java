/*
 * Shows the score from a finished task and sends the learner on from there. onCreate reads four
 * integer extras. initSetting then styles the score and shows the next-task button only when
 * nextTaskType is nonzero. onClick opens a knowledge-point screen, a video or another test, or
 * shares to WeChat Moments through the Umeng share API. Each path that leaves this screen finishes
 * the activity and broadcasts "com.atom.backfinish" and "com.atom.finishflag" with flag 1. These
 * paths are a tap on the layout, the next-task button, nextDoBtn and the back key.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;

public class ShareScoreAc extends Activity implements View.OnClickListener {
	private TextView score_txt;
	private Button nextTaskBtn, nextDoBtn;
	private RelativeLayout share_layout;
	private Button friendShare_btn;

	/**
	 * nextUserPlanId is only used by the next-task branches, and userPlanId only by nextDoBtn.
	 * nextTaskType picks the destination: 0 hides the button, and 1, 2 and 3 each open a different
	 * screen.
	 */
	private int score, nextUserPlanId, nextTaskType, userPlanId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog_view);

		Bundle bundle = this.getIntent().getExtras();
		// Each extra is cast from Object to Integer and then unboxed. Every key must therefore be
		// present as an int, because a missing key yields null and unboxing it throws.
		score = (Integer) bundle.get("score");
		nextUserPlanId = (Integer) bundle.get("nextUserPlanId");
		nextTaskType = (Integer) bundle.get("nextTaskType");
		userPlanId = (Integer) bundle.get("userPlanId");
		System.out.println("score >>>:" + score);
		initSetting();
	}

	private void initSetting() {
		score_txt = (TextView) findViewById(R.id.score_txt);
		nextTaskBtn = (Button) findViewById(R.id.nextTaskBtn);
		nextDoBtn = (Button) findViewById(R.id.nextDoBtn);
		friendShare_btn = (Button) findViewById(R.id.friendShare_btn);
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);

		// For example, a score of 85 becomes "85分". The span covers index 2 to 3, so only the unit
		// character gets the text_35 style. A score of 0 leaves the layout's own text in place.
		if (score != 0) {
			String scoreStr = score + "分";
			SpannableStringBuilder style = new SpannableStringBuilder(scoreStr);
			style.setSpan(
					new TextAppearanceSpan(this, R.style.text_35),
					scoreStr.length() - 1, scoreStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			score_txt.setText(style, TextView.BufferType.SPANNABLE);
		}

		// Any nonzero type shows the button, but a click only does something for types 1, 2 and 3.
		// Any other value falls to the default branch and leaves this screen open.
		if (nextTaskType == 0) {
			nextTaskBtn.setVisibility(View.GONE);
		} else {
			nextTaskBtn.setVisibility(View.VISIBLE);
		}

		nextTaskBtn.setOnClickListener(this);
		nextDoBtn.setOnClickListener(this);
		friendShare_btn.setOnClickListener(this);
		share_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Both broadcast intents are built on every click, including the share click, which sends
		// neither of them.
		Intent finishIt = new Intent("com.atom.backfinish");
		Intent zhishifinishIt = new Intent("com.atom.finishflag");
		zhishifinishIt.putExtra("flag", 1);

		switch (v.getId()) {
		case R.id.share_layout:
			finish();
			sendBroadcast(finishIt);
			sendBroadcast(zhishifinishIt);
			break;

		case R.id.nextTaskBtn:

			switch (nextTaskType) {
			// The next plan id goes under the key "UserPlanID", with that capitalisation, which is
			// the key the knowledge-point screen is given.
			case 1:
				sendBroadcast(zhishifinishIt);
				Intent zhishidianIt = new Intent(this,
						ZhiShiDianActivity.class);
				Bundle zhishidianBundle = new Bundle();
				zhishidianBundle.putInt("UserPlanID", nextUserPlanId);
				zhishidianIt.putExtras(zhishidianBundle);
				startActivity(zhishidianIt);
				finish();
				sendBroadcast(finishIt);

				break;

			case 2:
				ConstrueVideoAc.intentTo(this, ConstrueVideoAc.PlayMode.portrait,
						ConstrueVideoAc.PlayType.vid, nextUserPlanId, false);
				finish();
				sendBroadcast(finishIt);
				sendBroadcast(zhishifinishIt);
				break;

			// The extras use the keys that TestAc.onCreate reads: userPlanId, TpagerKid (here 0)
			// and filterType (here 2).
			case 3:
				Intent it = new Intent(this, TestAc.class);
				Bundle bundle = new Bundle();
				bundle.putInt("userPlanId", nextUserPlanId);
				bundle.putInt("TpagerKid", 0);
				bundle.putInt("filterType", 2);
				it.putExtras(bundle);
				startActivity(it);
				finish();
				sendBroadcast(finishIt);
				sendBroadcast(zhishifinishIt);
				break;

			default:
				break;
			}

			break;

		// This branch does the same thing as type 1, but opens the knowledge-point screen for the
		// current userPlanId instead of the next one.
		case R.id.nextDoBtn:
			sendBroadcast(zhishifinishIt);
			Intent zhishidianIt = new Intent(this, ZhiShiDianActivity.class);
			Bundle zhishidianBundle = new Bundle();
			zhishidianBundle.putInt("UserPlanID", userPlanId);
			zhishidianIt.putExtras(zhishidianBundle);
			startActivity(zhishidianIt);
			finish();
			sendBroadcast(finishIt);
			break;

		// The share posts a fixed image and text. The outcome arrives later in umShareListener,
		// and this activity stays open.
		case R.id.friendShare_btn:
			UMImage image = new UMImage(this,
					R.drawable.studymore);

			new ShareAction(ShareScoreAc.this)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
					.withText("每天学一点").withMedia(image)
					.setCallback(umShareListener).share();

			break;

		default:
			break;
		}
	}

	// 回调
	private UMShareListener umShareListener = new UMShareListener() {
		// Each callback shows a toast prefixed with the platform enum's string form. onError also
		// logs the throwable's message, but only when one is supplied.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(ShareScoreAc.this, platform + " 分享成功啦",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShareScoreAc.this, platform + " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShareScoreAc.this, platform + " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}
	};

	// 监听返回按钮
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event acts, not key repeats. It tears down the screen the same way
		// as a tap on share_layout, and it returns false without calling super.
		if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			Intent goIt = new Intent("com.atom.backfinish");
			sendBroadcast(goIt);
			Intent zhishifinishIt = new Intent("com.atom.finishflag");
			zhishifinishIt.putExtra("flag", 1);
			sendBroadcast(zhishifinishIt);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
