/*
 * Backs a list of self-assessment items. Each row shows a number counted from 1, the item text
 * from mSelfData, and a flag image taken from mKnowInfos at the same position. mSelfData sets the
 * row count, so mKnowInfos must hold at least as many entries, because rows and clicks index it by
 * position. Tapping a row replaces that position's KnowInfo with a new one whose answer toggles
 * between "1" (flagged) and "0". It then updates a running count and sends the caller's Handler
 * what 1 with the list and what 2 with the count.
 */
package atom.jc.tiku.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belnefen.cn.cpa.R;

import java.util.ArrayList;

public class KnowAdapter extends BaseAdapter{
	private Context mCtx;
	private ArrayList<SelfTestInfo.SelfInfos> mSelfData;
	private Handler mHandler;
	private ArrayList<KnowInfo> mKnowInfos;
	/**
	 * Rises by one on each flagging click and falls by one on each unflagging click, starting at
	 * 0; it is not derived from the select flags that mKnowInfos held initially.
	 */
	private int count = 0;
	
	public KnowAdapter(Context ctx,ArrayList<SelfTestInfo.SelfInfos> selfData,Handler handler,ArrayList<KnowInfo> knowInfos){
		this.mCtx = ctx;
		this.mSelfData = selfData;
		this.mHandler = handler;
		this.mKnowInfos = knowInfos;
	}

	@Override
	public int getCount() {
		return mSelfData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated only when none can be recycled; its children are cached in a
		// ViewHolder stored as the view's tag.
		if(convertView ==null){
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.know_item_view,null);
			holder = new ViewHolder();
			holder.myselfTest_txt = (TextView) convertView.findViewById(R.id.myselfTest_txt);
			holder.selected_flag_img = (ImageView) convertView.findViewById(R.id.selected_flag_img);
			holder.testContent_txt = (TextView) convertView.findViewById(R.id.testContent_txt);
			holder.knowCon_item_layout = (LinearLayout) convertView.findViewById(R.id.knowCon_item_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row never keeps the flag image of the row it showed
		// before.
		holder.selected_flag_img.setBackgroundResource(mKnowInfos.get(position).isSelectFlag()
				? R.drawable.know_flag_icon : R.drawable.unknow_flag_icon);
		holder.myselfTest_txt.setTag(position);
		int pos = (Integer) holder.myselfTest_txt.getTag();
		if(pos == position){
			holder.myselfTest_txt.setText("自评项"+(pos+1));
		}
		holder.testContent_txt.setTag(position);
		int contPos = (Integer) holder.testContent_txt.getTag();
		if(contPos == position){
			String contName = mSelfData.get(position).getKC_Item();
			if(contName!=null){
				holder.testContent_txt.setText(Tool.replaceAllChar(contName));
			}
		}
		holder.knowCon_item_layout.setTag(position);
		int posLay = (Integer) holder.knowCon_item_layout.getTag();
		if(posLay == position){
			final ViewHolder  clickHolder = holder; 
			// The listener is replaced on every bind and captures this call's final position and
			// holder, so a recycled view always acts on its current row.
			holder.knowCon_item_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!mKnowInfos.get(position).isSelectFlag()){
						KnowInfo kn = new KnowInfo();
						kn.setKC_ID(mSelfData.get(position).getKC_ID());
						kn.setAnswer("1");
						kn.setSelectFlag(true);
						// A fresh KnowInfo replaces the old entry, so only KC_ID, answer and the
						// select flag are set on the stored item.
						mKnowInfos.set(position, kn);
						count++;
						clickHolder.selected_flag_img.setBackgroundResource(R.drawable.know_flag_icon);
					}else{
						KnowInfo kn = new KnowInfo();
						kn.setKC_ID(mSelfData.get(position).getKC_ID());
						kn.setAnswer("0");
						mKnowInfos.set(position, kn);
						kn.setSelectFlag(false);
						count--;
						clickHolder.selected_flag_img.setBackgroundResource(R.drawable.unknow_flag_icon);
					}
					
					// The message carries the adapter's own list reference, so the receiver sees
					// later toggles made to it.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = mKnowInfos;
					mHandler.sendMessage(msg);
					
					// Sent after the list message on the same handler, so the receiver gets the
					// list first and then the count, autoboxed as an Integer.
					Message msgCount = new Message();
					msgCount.what = 2;
					msgCount.obj = count;
					mHandler.sendMessage(msgCount);
				
				}
			});
		}
		
		return convertView;
	}
	
	public class ViewHolder{
		private TextView myselfTest_txt;
		private ImageView selected_flag_img;
		private TextView testContent_txt;
		private LinearLayout knowCon_item_layout;
	}

}
