/*
 * Shows a prompt after a video ends. The cancel text and its surrounding block both just close the
 * dialog. The confirm text and its surrounding block both open KnowledgeTestAc with the user plan
 * id and a fixed filterType of 1, then close the dialog.
 */
package belnefen.cn.cpa.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import atom.jc.tiku.activity.KnowledgeTestAc;

import belnefen.cn.cpa.R;

/** 视频播放结束后的提示对话框*/
public class VideoOverDialog extends Dialog {
	Context context;
	RelativeLayout qx_relative,qd_relative;//整个模块
	TextView message;
	TextView btn1,btn2;//取消、确定
	int userPlanId;
	String filterType;
	public int getUserPlanId() {
		return userPlanId;
	}
	public void setUserPlanId(int userPlanId) {
		this.userPlanId = userPlanId;
	}
	public String getFilterType() {
		return filterType;
	}
	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}
	public VideoOverDialog(Context context) {
		super(context);
		this.context=context;
	}
	public VideoOverDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video_over_layout);
		// Taps outside the dialog do not close it, so the user has to choose one of the two
		// blocks.
		setCanceledOnTouchOutside(false);
  		btn1=(TextView)findViewById(R.id.qx);
  		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
  		// The enclosing layout gets the same action as its text, so a tap anywhere on the block
  		// counts. The two confirm handlers are identical and must be changed together.
  		qx_relative=(RelativeLayout)findViewById(R.id.qx_relative);
  		qx_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
  		btn2=(TextView)findViewById(R.id.qd);
  		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, KnowledgeTestAc.class);
		    	Bundle b = new Bundle();
		    	// The plan id is read at tap time, so a value set after show() but before the tap
		    	// is still used. If it was never set, 0 is sent.
		    	b.putInt("userPlanId", VideoOverDialog.this.getUserPlanId());
		    	b.putInt("filterType", 1);//来源习题练习的
		  		intent.putExtras(b);
		  		// The test activity is started before the dialog closes, using the context that
		  		// was stored by the constructor.
		  		context.startActivity(intent);
		  		dismiss();
			}
		});
  		qd_relative=(RelativeLayout)findViewById(R.id.qd_relative);
  		qd_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, KnowledgeTestAc.class);
		    	Bundle b = new Bundle();
		    	b.putInt("userPlanId", VideoOverDialog.this.getUserPlanId());
		    	b.putInt("filterType", 1);//来源习题练习的
		  		intent.putExtras(b);
		  		context.startActivity(intent);
		  		dismiss();
			}
		});

	}
}
