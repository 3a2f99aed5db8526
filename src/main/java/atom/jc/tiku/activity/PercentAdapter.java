/*
 * Binds a list of RatioInfo.Ratio entries to report rows: each row shows a numbered label, the
 * entry's right ratio both as a progress bar value and as a percentage text, and its wrong ratio
 * as a percentage text. Rows are recycled, with a ViewHolder kept in each row's tag so that the
 * view lookups run only once per inflated row.
 */
package atom.jc.tiku.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import belnefen.cn.cpa.R;

import java.util.ArrayList;

public class PercentAdapter extends BaseAdapter {
	private ArrayList<RatioInfo.Ratio> mRatioDatas;
	private Context mCtx;
	
	/**
	 * The list is kept as given, and it must not be null because getCount reads its size.
	 */
	public PercentAdapter(Context context,ArrayList<RatioInfo.Ratio> ratioDatas) {
		mCtx=context;
		mRatioDatas=ratioDatas;
	}
	@Override
	public int getCount() {
		return mRatioDatas.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Ratio entry.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated rows cache their child views in a holder; recycled rows reuse it from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			// Inflating with a null parent means the layout's root layout parameters from the
			// parent are not applied.
			convertView=LayoutInflater.from(mCtx).inflate(R.layout.item_reportcon_view, null);
			holder.name_report_Txt=(TextView)convertView.findViewById(R.id.name_report_Txt);
			
			holder.right_percent_Txt=(TextView)convertView.findViewById(R.id.right_percent_Txt);
			
			holder.error_percent_Txt=(TextView)convertView.findViewById(R.id.error_percent_Txt);
			holder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
		
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.name_report_Txt.setTag(position);
		  int namePos=(Integer)holder.name_report_Txt.getTag();
		    if(namePos==position){
		    	// The label uses position + 1, so position 0 shows question number 1.
		    	holder.name_report_Txt.setText("\u7b2c"+(namePos+1)+"\u9898");
		    }
	     holder.progressBar.setTag(position);
	     int pos=(Integer)holder.progressBar.getTag();
	     if(pos==position){
	   	
	        int rightRatio=mRatioDatas.get(position).getRightRatio();
	  
	        // For example, a right ratio of 75 sets the bar to 75, and the text below shows "75%".
	        holder.progressBar.setProgress(rightRatio);
	  
	        mRatioDatas.get(position).getWrongRatio();
	       }
	     holder.right_percent_Txt.setTag(position);
	     int rightPos=(Integer)holder.right_percent_Txt.getTag();
	     if(rightPos==position){
	     	int rightRat=mRatioDatas.get(position).getRightRatio();
	        holder.right_percent_Txt.setText(rightRat+"%");
	     }
	     holder.error_percent_Txt.setTag(position);
	     int errPos=(Integer)holder.error_percent_Txt.getTag();
	     if(errPos==position){
	     	// The wrong ratio is shown as given, for example 25 becomes "25%".
	     	int errRat=mRatioDatas.get(position).getWrongRatio();
	        holder.error_percent_Txt.setText(errRat+"%");
	     }
    
		return convertView;
	}
    /**
     * Holds one row's child views so getView can rebind a recycled row without searching its
     * layout again.
     */
    class ViewHolder{
    	private TextView name_report_Txt,right_percent_Txt,error_percent_Txt;
    	private ProgressBar  progressBar;
    }
}
