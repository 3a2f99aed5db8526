/*
 * Binds a list of weekly study plans to an expandable list, with one group row per week and one
 * child row per task in that week. Group rows show the week label and a finished-over-total count.
 * Child rows pick their label, icon, status badge or score from the task's type, lock status and
 * progress status. Each unlocked child row gets a click handler that opens a screen chosen by
 * those same values and passes the task's user plan id in a Bundle. All rows read from the one
 * list given to the constructor, looked up by group and child position each time, including at
 * click time.
 */
package belnefen.cn.cpa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import atom.jc.tiku.activity.ConstrueVideoAc;
import atom.jc.tiku.activity.KnowledgeTestAc;
import atom.jc.tiku.activity.MySelfTestAc;
import atom.jc.tiku.activity.TestAc;
import atom.jc.tiku.activity.TestInfoListAc;

import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;
import belnefen.cn.cpa.utils.HttpUtils;

import java.util.ArrayList;

/**
 * Groups are the WeekPlan entries of mPlanList and children are the entries of each plan's
 * getTaskList(); both are addressed only by position, so lookups shift if the list is reordered.
 */
public class MyPlanExpandabelAdapter extends BaseExpandableListAdapter {

	 /**
	  * Used only for the connectivity check made inside the knowledge-point and video click
	  * handlers before a screen is opened.
	  */
	 private HttpUtils httpUtils = new HttpUtils();
	 /**
	  * Must be an Activity, because it both inflates every row and starts each target screen
	  * directly with startActivity.
	  */
	 private Activity ctx;
	 /**
	  * The constructor stores the caller's list reference rather than a copy, so later changes to
	  * that list are what the adapter shows once notified; a null list makes getGroupCount throw.
	  */
	 private ArrayList<WeekListInfo.Body.WeekPlan> mPlanList;
	 public  MyPlanExpandabelAdapter(Activity ctx,ArrayList<WeekListInfo.Body.WeekPlan> mPlanList)
	 {
		 this.ctx=ctx;
		 this.mPlanList=mPlanList;
	 }
	  /**
	   * Returning false makes the list ask isChildSelectable for each child, and that method
	   * returns true for every child.
	   */
	  @Override
	  public boolean areAllItemsEnabled() {
	    return false;
	  }
	  /**
	   * Throws if the group's task list is null, even though getChildrenCount reports 0 children
	   * for that case.
	   */
	  @Override
	  public Object getChild(int groupPosition, int childPosition) {
	    return mPlanList.get(groupPosition).getTaskList().get(childPosition);
	  }
	  /**
	   * Ids are plain positions, which fits hasStableIds returning false.
	   */
	  @Override
	  public long getChildId(int groupPosition, int childPosition) {
	    return childPosition;
	  }
	  @Override
	  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
	      View convertView, ViewGroup parent) {
	    // A fresh row is inflated on every call and convertView is not used, so each call starts
	    // from the layout's default colors and visibilities with no click listener; locked rows
	    // rely on this to stay without a handler.
	    View view = LayoutInflater.from(ctx).inflate(R.layout.myplan_child_item, null);
	    // The holder is local to this call and not attached to the view, so it only gathers the
	    // lookups below.
	    ChildViewHolder holder = new ChildViewHolder();
	    
	    holder.left_img = (ImageView) view.findViewById(R.id.left_img);
	    holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
	    holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
	    holder.plan_item_point_tv = (TextView) view.findViewById(R.id.plan_item_point_tv);
	    holder.plan_item_state_ib= (ImageView) view.findViewById(R.id.plan_item_state_ib);
	    holder.layout_content= (RelativeLayout) view.findViewById(R.id.layout_content);
	    
	    String TaskName= mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskName();
	    // The literal "&nbsp;" entity is shown as a plain space. A null task name would throw
	    // here.
	    holder.tv_title.setText(TaskName.replaceAll("&nbsp;", " "));
	    // TaskType picks the section below: 1 is knowledge-point study, 2 is review video and 3 is
	    // subject test, going by the labels each sets; any other value leaves the row as inflated,
	    // with only the title set and no listener.
	    int TaskType=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskType();
	    // Lock status 0 greys the row, shows a lock badge and sets no listener; 1 shows progress
	    // and wires a click; any other value gets only the type label and icon.
	    int TaskLockStatus=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskLockStatus();
	    if(1 == TaskType)
	    {
	    	holder.tv_type.setText("知识点学习");
	    	holder.left_img.setBackgroundResource(R.drawable.zsd_icon);
	    	
	    	if(TaskLockStatus==0)//如果没有开启学习
	    	{
	    		holder.plan_item_point_tv.setVisibility(View.GONE);
    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
    			
    			// The grey text and the alternate icon replace the label color and icon set just
    			// above, and no listener is attached in this branch.
    			holder.tv_type.setTextColor(Color.parseColor("#9A9A9A"));
    			holder.tv_title.setTextColor(Color.parseColor("#9A9A9A"));
    			
    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);
    			holder.left_img.setBackgroundResource(R.drawable.zsd_unicon);
	    	}
	    	else if(1 == TaskLockStatus)//正常学习
	    	{
	    		mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskProgress();
	    		// TaskStatus 0, 1 and 2 choose the unlocked badge, the in-progress badge or the
	    		// score; the score text is shown only when status is 2.
	    		int TaskStatus=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskStatus();
	    		int TaskScore=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskScore();
	    		if(TaskStatus==0)//没有开始学习
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.GONE);
	    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
	    			
	    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.task_status_unlock);
	    		}
	    		else if(1 == TaskStatus) //正在学习中
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.GONE);
	    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
	    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.task_status_ing);
	    		}
	    		else if(2 == TaskStatus)//已经学习完成
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.VISIBLE);
	    			holder.plan_item_state_ib.setVisibility(View.GONE);
	    			holder.plan_item_point_tv.setText(TaskScore+"分");
	    			// Scores fall into three bands that cover every int: 60 or below, 61 to 79,
	    			// and 80 or above. For example 60 gets the first color, 75 the second and 80
	    			// the third.
	    			if(TaskScore<=60)
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#F56767"));
	    			}
	    			else if((TaskScore>60)&&(TaskScore<80))
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#FFCA3B"));
	    			}
	    			else if(TaskScore>=80)
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#2BD094"));
	    			}
	    		}
	    		/*********************************************进入知识点界面************************************/
	    		if(TaskStatus==0)
	    		{
	    			holder.layout_content.setOnClickListener(new View.OnClickListener() {
	    		    	@Override
	    		    	public void onClick(View v) {
	    		    		// Connectivity is checked when the row is tapped, not when it is
	    		    		// bound, so the result reflects the network at tap time.
	    		    		if (httpUtils.isNetworkConnected(ctx)) {//网络是否畅通
	    		    			
	    		    			// The id is read again from mPlanList when clicked, using the
	    		    			// positions captured at bind time, so it comes from whatever entry
	    		    			// sits at that position then.
	    		    			int UserPlanId=mPlanList.get(groupPosition).getTaskList().get(childPosition).getUserPlanId();
		    	    			Intent intent=new Intent(ctx,ZhiShiDianActivity.class);
		    	    			Bundle bundle=new Bundle();
		    	    			// Extra key casing differs per target ("UserPlanID" here,
		    	    			// "userPlanId" and "UserPlanId" below); each key must match what
		    	    			// its receiving screen reads, so change them only together with
		    	    			// that screen.
		    	    			bundle.putInt("UserPlanID", UserPlanId);
		    	    			intent.putExtras(bundle);
		    	    			ctx.startActivity(intent);
		    				}else{
		    					Toast.makeText(ctx, "网络中断", Toast.LENGTH_LONG).show();
		    				}
	    		    	}
	    		    });
	    		}
	    		/*********************************************按学习进度跳转************************************/
	    		else if(1 == TaskStatus)
	    		{
	    			holder.layout_content.setOnClickListener(new View.OnClickListener() {
	    		    	@Override
	    		    	public void onClick(View v) {
	    		    		if (httpUtils.isNetworkConnected(ctx)) {//网络是否畅通
	    		    			
	    		    			int UserPlanId=mPlanList.get(groupPosition).getTaskList().get(childPosition).getUserPlanId();
	    		    			int 	TaskProgress=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskProgress();
	    		    			// TaskProgress 1 reopens the knowledge point, 2 opens the course
	    		    			// test with filterType 1 and 3 opens the self test; any other
	    		    			// value makes a tap do nothing, even when online.
	    		    			if(1 == TaskProgress)
	    		    			{
	    		    				Intent intent=new Intent(ctx,ZhiShiDianActivity.class);
	    		    				Bundle bundle=new Bundle();
	    		    				bundle.putInt("UserPlanID", UserPlanId);
	    		    				intent.putExtras(bundle);
	    		    				ctx.startActivity(intent);
	    		    			}
	    		    			else if(2 == TaskProgress)//课程测试
	    		    			{
	    		    				Intent intent=new Intent(ctx,KnowledgeTestAc.class);
	    	    	    			Bundle bundle=new Bundle();
	    	    	    			bundle.putInt("userPlanId", UserPlanId);
	    	    	    			bundle.putInt("filterType", 1);
	    	    	    			intent.putExtras(bundle);
	    	    	    			ctx.startActivity(intent);
	    		    			}
	    		    			else if(3 == TaskProgress)//自我测试
	    		    			{
	    		    				Intent intent=new Intent(ctx,MySelfTestAc.class);
			    	    			Bundle bundle=new Bundle();
			    	    			bundle.putInt("UserPlanId", UserPlanId);
			    	    			intent.putExtras(bundle);
			    	    			ctx.startActivity(intent);
	    		    			}
		    				}else{
		    					Toast.makeText(ctx, "网络中断", Toast.LENGTH_LONG).show();
		    				}
	    		    	}
	    		    });
	    		}
	    		/*********************************************进入知识点界面************************************/
	    		else if(2 == TaskStatus)
	    		{
	    			holder.layout_content.setOnClickListener(new View.OnClickListener() {
	    		    	@Override
	    		    	public void onClick(View v) {
	    		    		if (httpUtils.isNetworkConnected(ctx)) {//网络是否畅通
	    		    			
	    		    			int UserPlanId=mPlanList.get(groupPosition).getTaskList().get(childPosition).getUserPlanId();
		    	    			Intent intent=new Intent(ctx,ZhiShiDianActivity.class);
		    	    			Bundle bundle=new Bundle();
		    	    			bundle.putInt("UserPlanID", UserPlanId);
		    	    			intent.putExtras(bundle);
		    	    			ctx.startActivity(intent);
		    				}else{
		    					Toast.makeText(ctx, "网络中断", Toast.LENGTH_LONG).show();
		    				}
	    		    	}
	    		    });
	    		}
	    	}
	    }
	    /***************************************************************串讲视频*******************************************************************/
	    else if(2 == TaskType )
	    {
	    	holder.tv_type.setText("串讲视频");
	    	holder.left_img.setBackgroundResource(R.drawable.kmcj_icon);
	    	
	    	if(TaskLockStatus==0)//如果没有开启学习
	    	{
	    		holder.plan_item_point_tv.setVisibility(View.GONE);
    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
    			
    			holder.tv_type.setTextColor(Color.parseColor("#9A9A9A"));
    			holder.tv_title.setTextColor(Color.parseColor("#9A9A9A"));
    			
    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);
    			holder.left_img.setBackgroundResource(R.drawable.kmcj_unicon);
	    	}
	    	else if(1 == TaskLockStatus)//正常学习
	    	{
	    		// Video tasks read status and score but not TaskProgress, and every unlocked video
	    		// row gets the same handler whatever its status.
	    		int TaskStatus=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskStatus();
	    		int TaskScore=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskScore();
	    		if(TaskStatus==0)//没有开始学习
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.GONE);
	    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
	    			
	    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.task_status_unlock);
	    		}
	    		else if(1 == TaskStatus) //正在学习中
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.GONE);
	    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
	    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.task_status_ing);
	    		}
	    		else if(2 == TaskStatus)//已经学习完成
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.VISIBLE);
	    			holder.plan_item_state_ib.setVisibility(View.GONE);
	    			holder.plan_item_point_tv.setText(TaskScore+"分");
	    			if(TaskScore<=60)
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#F56767"));
	    			}
	    			else if((TaskScore>60)&&(TaskScore<80))
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#FFCA3B"));
	    			}
	    			else if(TaskScore>=80)
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#2BD094"));
	    			}
	    		}
	    		/*********************************************进入串讲视频学习界面************************************/
    			holder.layout_content.setOnClickListener(new View.OnClickListener() {
    		    	@Override
    		    	public void onClick(View v) {
    		    		if (httpUtils.isNetworkConnected(ctx)) {//网络是否畅通
    		    			
    		    			int UserPlanId=mPlanList.get(groupPosition).getTaskList().get(childPosition).getUserPlanId();
    		    			// Opens the video screen through its static launcher instead of an
    		    			// Intent built here, in portrait mode with the vid play type and the
    		    			// plan id; the final true is interpreted by ConstrueVideoAc.
    		    			ConstrueVideoAc.intentTo(ctx,ConstrueVideoAc.PlayMode.portrait,ConstrueVideoAc.PlayType.vid,
            	            		   UserPlanId,true);
        	            	
	    				}else{
	    					Toast.makeText(ctx, "网络中断", Toast.LENGTH_LONG).show();
	    				}
    		    	}
    		    });
	    	}
	    }
	    /***************************************************************科目测试*******************************************************************/
	    else if(3 == TaskType)
	    {
	    	holder.tv_type.setText("科目测试");
	    	holder.left_img.setBackgroundResource(R.drawable.kmcs_icon);
	    	
	    	if(TaskLockStatus==0)//如果没有开启学习
	    	{
	    		holder.plan_item_point_tv.setVisibility(View.GONE);
    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
    			
    			holder.tv_type.setTextColor(Color.parseColor("#9A9A9A"));
    			holder.tv_title.setTextColor(Color.parseColor("#9A9A9A"));
    			
    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);
    			holder.left_img.setBackgroundResource(R.drawable.kmcs_unicon);
	    	}
	    	else if(1 == TaskLockStatus)//正常学习
	    	{
	    		// Test rows launch their screens without the network check that the other two task
	    		// types make first.
	    		int TaskStatus=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskStatus();
	    		int TaskScore=mPlanList.get(groupPosition).getTaskList().get(childPosition).getTaskScore();
	    		if(TaskStatus==0)//没有开始学习
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.GONE);
	    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
	    			
	    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.task_status_unlock);
	    		}
	    		else if(1 == TaskStatus) //正在学习中
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.GONE);
	    			holder.plan_item_state_ib.setVisibility(View.VISIBLE);
	    			holder.plan_item_state_ib.setBackgroundResource(R.drawable.task_status_ing);
	    		}
	    		else if(2 == TaskStatus)//已经学习完成
	    		{
	    			holder.plan_item_point_tv.setVisibility(View.VISIBLE);
	    			holder.plan_item_state_ib.setVisibility(View.GONE);
	    			holder.plan_item_point_tv.setText(TaskScore+"分");
	    			if(TaskScore<=60)
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#F56767"));
	    			}
	    			else if((TaskScore>60)&&(TaskScore<80))
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#FFCA3B"));
	    			}
	    			else if(TaskScore>=80)
	    			{
	    				holder.plan_item_point_tv.setTextColor(Color.parseColor("#2BD094"));
	    			}
	    		}
	    		
	    		/******************************进入测试*****************************/
	    		if(1 == TaskStatus)
	    		{
	    			// Status 1 and the fallback branch below both open the question screen with
	    			// TpagerKid 0 and filterType 2; only a finished test, status 2, goes to the
	    			// result list instead.
	    			holder.layout_content.setOnClickListener(new View.OnClickListener() {
	    		    	@Override
	    		    	public void onClick(View v) {
	    		    			int UserPlanId=mPlanList.get(groupPosition).getTaskList().get(childPosition).getUserPlanId();
	    		    			//跳转到做题界面
			                	Intent intent=new Intent(ctx,TestAc.class);
			                	Bundle bundle=new Bundle();
			                	bundle.putInt("userPlanId", UserPlanId);
			                	bundle.putInt("TpagerKid", 0);
			                	bundle.putInt("filterType",2);
			                	intent.putExtras(bundle);
			                	ctx.startActivity(intent);
	    		    	}
	    		    });
	    		}
	    		/******************************查看测试分析*****************************/
	    		else if(2 == TaskStatus)
	    		{
	    			holder.layout_content.setOnClickListener(new View.OnClickListener() {
	    		    	@Override
	    		    	public void onClick(View v) {
    		    			// A completed test opens its result list, keyed by userPlanId alone.
    		    			int UserPlanId=mPlanList.get(groupPosition).getTaskList().get(childPosition).getUserPlanId();
    		    			//做完题显示列表
    		                Intent intent = new Intent(ctx, TestInfoListAc.class);
    		                Bundle bundle = new Bundle();
    		                bundle.putInt("userPlanId", UserPlanId);
    		                intent.putExtras(bundle);
    		                ctx.startActivity(intent);
	    		    	}
	    		    });
	    		}
	    		/************************进入开始测试界面******************************/
	    		else
	    		{
	    			// Reached for status 0 and for any status other than 1 or 2, all of which
	    			// start the test the same way as status 1.
	    			holder.layout_content.setOnClickListener(new View.OnClickListener() {
	    		    	@Override
	    		    	public void onClick(View v) {
	    		    			int UserPlanId=mPlanList.get(groupPosition).getTaskList().get(childPosition).getUserPlanId();
	    	                	Intent intent=new Intent(ctx,TestAc.class);
	    	                	Bundle bundle=new Bundle();
	    	                	bundle.putInt("userPlanId", UserPlanId);
	    	                	bundle.putInt("TpagerKid", 0);
	    	                	bundle.putInt("filterType",2);
	    	                	intent.putExtras(bundle);
	    	                	ctx.startActivity(intent);
	    		    	}
	    		    });
	    		}
	    	}
	    }
		  // The listeners and colors set above belong to this freshly inflated view, so nothing
		  // carries over from a task shown earlier.
		  return view;
	 }
	 /**
	  * A plain bundle of the six child-row views; it is never stored as a view tag, so it lives
	  * only for one getChildView call.
	  */
	 class ChildViewHolder {
		 ImageView left_img;
		 TextView tv_type;
		 TextView tv_title;
		 TextView plan_item_point_tv;
		 ImageView plan_item_state_ib;
		 RelativeLayout layout_content;
	    }
	  
	 @Override
	    public int getChildrenCount(int groupPosition) {
	    	// A null task list counts as no children, so such a week can still be shown and
	    	// expanded without getChild or getChildView being reached.
	    	return mPlanList.get(groupPosition).getTaskList() != null ? mPlanList.get(groupPosition).getTaskList().size() : 0;
	    }
	  @Override
	  public Object getGroup(int groupPosition) {
	    return mPlanList.get(groupPosition);
	  }
	  @Override
	  public int getGroupCount() {
	    // An empty list gives no rows; a null list passed to the constructor throws here.
	    return mPlanList.size();
	  }
	  @Override
	  public long getGroupId(int groupPosition) {
	    return groupPosition;
	  }
	  @Override
	  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
	      ViewGroup parent) {
	    
	    // Unlike child rows, group rows reuse convertView, so each property below is set in both
	    // branches of its if to overwrite the state left by the previous week.
	    if (convertView == null) {
	      convertView = LayoutInflater.from(ctx).inflate(R.layout.myplan_group_item, null);
	    }
	    ImageView group_plan_icon = (ImageView) convertView.findViewById(R.id.group_plan_icon);
	    TextView tv_title=(TextView) convertView.findViewById(R.id.tv_title);
	    TextView tv_title_size=(TextView) convertView.findViewById(R.id.tv_title_size);
	    ImageView jiantou=(ImageView) convertView.findViewById(R.id.jiantou);
	    if (isExpanded) {
	    	jiantou.setBackgroundResource(R.drawable.xiangxia);
	    } else {
	    	jiantou.setBackgroundResource(R.drawable.xiangshang);
	    }
	    String week=mPlanList.get(groupPosition).getWeek();
	    int TaskCount=mPlanList.get(groupPosition).getTaskCount();
	    int FinishCount=mPlanList.get(groupPosition).getFinishCount();
	    tv_title.setText(week);
	    // Shows finished over total, so FinishCount 3 and TaskCount 7 give "( 3/7 )"; both counts
	    // come from the plan entry itself, not from counting its task list.
	    tv_title_size.setText("( "+FinishCount+"/"+TaskCount+" )");
	    // Only the first group gets the highlighted icon and title color; every later week shares
	    // the other icon and color.
	    if(groupPosition==0)
	    {
	    	group_plan_icon.setBackgroundResource(R.drawable.weekplan_icon);
	    	tv_title.setTextColor(Color.parseColor("#38B6F0"));
	    }
	    else
	    {
	    	group_plan_icon.setBackgroundResource(R.drawable.unweekplan_icon);
	    	tv_title.setTextColor(Color.parseColor("#B8B8B8"));
	    }
	    return convertView;
	  }

	  @Override
	  public boolean hasStableIds() {
	    // False because ids are positions, which change whenever entries are inserted or removed.
	    return false;
	  }
	  @Override
	  public boolean isChildSelectable(int arg0, int arg1) {
	    // Every child reports selectable, including locked rows, which have no click listener of
	    // their own.
	    return true;
	  }
	  @Override
	  public boolean isEmpty() {
	    // Reports non-empty even when mPlanList holds no weeks.
	    return false;
	  }

}
