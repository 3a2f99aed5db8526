/*
 * Binds each test-paper record in a shared list to a row that shows its last answer date and
 * either a score panel or a continue image. It also wires three row buttons that open the
 * answering screen or the analysis screen with the record's plan and paper ids. Rows are recycled
 * through a ViewHolder kept in the view's tag, so every visibility and text set in getView must be
 * set again on each bind. While binding, it posts message 1 to the supplied Handler once for each
 * unfinished record, which tells the owning screen that some test is still open.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belnefen.cn.cpa.R;

import java.util.ArrayList;

public class TestInfoAdapter extends BaseAdapter {
	private Context mCtx;
	/**
	 * Held by reference, not copied; getCount and every bind read it directly, so the caller's
	 * list must not shrink while the ListView shows it.
	 */
	private ArrayList<Infos> mTestInfos;
	private Handler mHandler;

	/**
	 * ctx must be an Activity, because the continue button casts it to Activity in order to finish
	 * it.
	 */
	public TestInfoAdapter(Context ctx, ArrayList<Infos> testInfos,Handler handler) {
		this.mCtx = ctx;
		this.mTestInfos = testInfos;
		this.mHandler=handler;

	}

	@Override
	public int getCount() {

		return mTestInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the Infos record, so callers must index
		// mTestInfos themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A null convertView means no recycled row exists, so the layout is inflated, its views
		// are looked up once and kept in the tag; otherwise the holder is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_testnfo_view, null);
			holder.date_Txt = (TextView) convertView.findViewById(R.id.date_Txt);
			holder.scoreMatter_Txt = (TextView) convertView.findViewById(R.id.scoreMatter_Txt);
			holder.countinueTestBtn = (Button) convertView.findViewById(R.id.countinueTestBtn);
			holder.allAnalysisBtn = (Button) convertView.findViewById(R.id.allAnalysisBtn);
			holder.onlyErrorBtn = (Button) convertView.findViewById(R.id.onlyErrorBtn);
			holder.ll_layout=(LinearLayout) convertView.findViewById(R.id.ll_layout);
			holder.continue_img=(ImageView) convertView.findViewById(R.id.continue_img);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		String dateStr = mTestInfos.get(position).getLastAnswerTime();

		// A null last-answer time clears the text so a recycled row never keeps another record's
		// date.
		if(dateStr!=null){
			holder.date_Txt.setText("最后测试日期:"+Tool.cutString(dateStr, 10));
		}else{
			holder.date_Txt.setText("");
		}
		holder.scoreMatter_Txt.setTag(position);
		int pos=(Integer)holder.scoreMatter_Txt.getTag();
		if(pos==position){
			// An isFinish of 0 hides the score text and panel and shows the continue image; any
			// other value hides the image and shows the score, so a score of 85 displays "85分".
			// Both inner branches reach the same visible state and differ only in whether the
			// image visibility has to be flipped.
			int finish=mTestInfos.get(position).getIsFinish();

			if(finish==0){ //未完成
				if(holder.continue_img.getVisibility()==View.GONE){
					holder.scoreMatter_Txt.setVisibility(View.GONE);
					holder.ll_layout.setVisibility(View.GONE);
					holder.continue_img.setVisibility(View.VISIBLE);
				}else{
					holder.ll_layout.setVisibility(View.GONE);
					holder.scoreMatter_Txt.setVisibility(View.GONE);
				}
			}else{ //完成
				int score = mTestInfos.get(position).getScore();

				if(holder.continue_img.getVisibility()==View.GONE){
					holder.ll_layout.setVisibility(View.VISIBLE);
					holder.scoreMatter_Txt.setVisibility(View.VISIBLE);
					holder.scoreMatter_Txt.setText("" + score + "分");
				}else{
					holder.continue_img.setVisibility(View.GONE);
					holder.ll_layout.setVisibility(View.VISIBLE);
					holder.scoreMatter_Txt.setVisibility(View.VISIBLE);
					holder.scoreMatter_Txt.setText("" + score + "分");
				}
			}
		}

		// Each button's tag is rewritten on every bind, and each listener compares it with the
		// position captured when the listener was created, so a click acts only when the two
		// agree.
		holder.countinueTestBtn.setTag(position);
		// The anonymous listeners can capture only final locals, so they read the holder through
		// this final copy.
		final ViewHolder holderCopy =holder;
		holder.countinueTestBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos=(Integer)holderCopy.countinueTestBtn.getTag();
				if(pos==position){
					int userPlanId = mTestInfos.get(position).getUserPlanId();
					int tPageId = mTestInfos.get(position).getTPagerId();
					// Continue opens TestAc with filter type 2 and then finishes the host
					// Activity; the two analysis buttons below open AnsysisAc with types 3 and 4
					// and leave the host running.
					int filterType = 2;

					intentTo(userPlanId, tPageId, filterType);
					((Activity)mCtx).finish();
				}

			}
		});


		holder.allAnalysisBtn.setTag(position);
		holder.allAnalysisBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int allPos=(Integer)holderCopy.allAnalysisBtn.getTag();
				if(allPos==position){

					int userPlanId = mTestInfos.get(position).getUserPlanId();
					int tPageId = mTestInfos.get(position).getTPagerId();
					int filterType = 3;

					errIntentTo(userPlanId, tPageId, filterType);

				}
			}
		});

		holder.onlyErrorBtn.setTag(position);
		holder.onlyErrorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int errPos=(Integer)holderCopy.onlyErrorBtn.getTag();

				if(errPos==position){
					int userPlanId = mTestInfos.get(position).getUserPlanId();
					int tPageId = mTestInfos.get(position).getTPagerId();
					int filterType = 4;

					errIntentTo(userPlanId, tPageId, filterType);

				}
			}
		});

		// Scans the whole list on every row bind, so with two unfinished records and five rows
		// bound, ten messages are sent; each one has the same effect in the host screen.
		for(int i=0;i<mTestInfos.size();i++){
			if(1!=mTestInfos.get(i).getIsFinish()){
				mHandler.sendEmptyMessage(1);
			}
		}
		return convertView;
	}


	/**
	 * 
	 * 进入答题界面
	 * 
	 * @param userPlanId
	 * @param tPageId
	 * @param filterType
	 */
	private void intentTo(int userPlanId, int tPageId, int filterType) {
		// Both launch helpers put the same three extras under the keys userPlanId, TpagerKid and
		// filterType, and differ only in the target class.
		Intent it = new Intent(mCtx, TestAc.class);
		Bundle bundle = new Bundle();
		bundle.putInt("userPlanId", userPlanId);
		bundle.putInt("TpagerKid", tPageId);
		bundle.putInt("filterType", filterType);
		it.putExtras(bundle);
		mCtx.startActivity(it);
	}

	private void errIntentTo(int userPlanId, int tPageId, int filterType) {
		Intent it = new Intent(mCtx, AnsysisAc.class);
		Bundle bundle = new Bundle();
		bundle.putInt("userPlanId", userPlanId);
		bundle.putInt("TpagerKid", tPageId);
		bundle.putInt("filterType", filterType);
		it.putExtras(bundle);
		mCtx.startActivity(it);
	}
	
	 
	class ViewHolder{
		private TextView date_Txt,scoreMatter_Txt;
		private Button countinueTestBtn,allAnalysisBtn,onlyErrorBtn;
		private LinearLayout ll_layout;
		private  ImageView continue_img;
	}
}
