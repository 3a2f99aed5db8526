/*
 * Shows dialog_cache_layout with two buttons. qx only dismisses; qd opens CalendarActivity for the
 * plan and then dismisses.
 */
package belnefen.cn.cpa.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.calendar.CalendarActivity;

/** 每天第一次进入学习计划时的缓存提示（一天一次由 IndexActivity 判断）：去日历缓存本计划的视频，或关闭*/
public class OneCacheDialog extends Dialog {
	Activity context;
	TextView btn1, btn2;//关闭、去缓存
	int PlanID;

	/**
	 * Must be set before qd is clicked, otherwise the calendar receives 0.
	 */
	public void setPlanID(int planID) {
		PlanID = planID;
	}
	public OneCacheDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cache_layout);
		btn1 = (TextView) findViewById(R.id.qx);
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 日历里每个任务都有下载按钮
		btn2 = (TextView) findViewById(R.id.qd);
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CalendarActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("PlanID", PlanID);
				// CalendarActivity receives the plan as the int extra "PlanID". Starting it from
				// an Activity needs no new-task flag.
				intent.putExtras(bundle);
				context.startActivity(intent);
				dismiss();
			}
		});
	}
}
