/*
 * Builds one list row per TaskList entry in a day's study plan. Each row's title, icon, lock look,
 * status badge, score colour and tap target follow from the task's type, lock status and task
 * status. getView reuses a ViewHolder kept in the row's tag, resets listeners and text colours,
 * then branches on task type 1, 2 or 3. For unlocked video tasks it asks VideoDBservice whether
 * the video is already buffered. If it is not, tapping the state icon checks the network and free
 * external storage (getMemoryInfo, then bytes2kb) before queueing the download with
 * VideoDownloadManager. Tapping a row starts a study, test or video activity with the user plan id
 * in the extras.
 */
package belnefen.cn.cpa.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import atom.jc.tiku.activity.ConstrueVideoAc;
import atom.jc.tiku.activity.KnowledgeTestAc;
import atom.jc.tiku.activity.MySelfTestAc;
import atom.jc.tiku.activity.TestAc;
import atom.jc.tiku.activity.TestInfoListAc;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.calendar.UserPlanListByDate.Body.TaskList;
import belnefen.cn.cpa.service.VideoDBservice;
import belnefen.cn.cpa.service.VideoDownloadManager;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;
import belnefen.cn.cpa.utils.HttpUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class CalendarMissionAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied. The click listeners read it again by position when tapped, so
	 * a tap opens whatever entry sits at that position at tap time.
	 */
	private ArrayList<TaskList> mList; 
	private Activity mContext;
	/**
	 * Created once from the activity and queried on every bind of an unlocked type 1 or 2 row to
	 * see whether that row's video is already buffered.
	 */
	private VideoDBservice dbService;
	
	
	/**
	 * Used only inside the download listeners, to refuse queueing when there is no network.
	 */
	private HttpUtils httpUtils=new HttpUtils();
	/**
	 * Partition whose free space is measured, at tap time, before a video is queued.
	 */
	File sdcardFileDir = Environment.getExternalStorageDirectory();
	File dataFileDir = Environment.getDataDirectory();
	
	public CalendarMissionAdapter(ArrayList<TaskList> mList, Activity mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
		this.dbService=new VideoDBservice(mContext);
		
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never calls getItem or getView for it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever entries are inserted or removed.
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a reused view still carries the previous item's visibilities and
		// backgrounds. Each branch below overwrites only what it sets itself; the click listeners
		// and text colours start afresh.
		View view = convertView;
		final ViewHolder holder;
		//首先判断该Item是否被复用，如果复用则立即使用，不进行实例化；对于每个item list_item_layout.xml都是一样，保存就可以
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_layout, null);
			holder = new ViewHolder();
			view.setTag(holder);
			//向holder中的成员变量赋值
			
			holder.mission_title=(TextView) view.findViewById(R.id.mission_title);
			holder.mission_name_title=(TextView) view.findViewById(R.id.mission_name_title);
			holder.left_img=(ImageView) view.findViewById(R.id.rili_left_im);
			
			holder.rili_item_state_ib=(ImageView) view.findViewById(R.id.rili_item_state_ib);  
			holder.rili_item_point_tv=(TextView) view.findViewById(R.id.rili_item_point_tv); 
			holder.layout_content=(RelativeLayout) view.findViewById(R.id.layout_content);  
			holder.rili_item_state_RelativeLayout=(RelativeLayout) view.findViewById(R.id.rili_item_state_RelativeLayout); 
			holder.rili_item_state_Score=(TextView) view.findViewById(R.id.rili_item_state_Score); 
			
		}else{
			//取出保存的值
			holder = (ViewHolder) view.getTag();
		}
		// Clearing both listeners first means a row stays inert unless a branch below attaches a
		// new listener. This covers locked rows, unbuffered-icon taps on buffered videos, and task
		// types other than 1 to 3.
		holder.layout_content.setOnClickListener(null);
		holder.rili_item_state_ib.setOnClickListener(null);
		// Locked branches grey these two texts, so the normal colours must be restored on every
		// bind.
		holder.mission_title.setTextColor(Color.parseColor("#333333"));
		holder.mission_name_title.setTextColor(Color.parseColor("#666666"));
		//为资源设置资料
		int TaskLockStatus = mList.get(position).getTaskLockStatus();
		String missionName = mList.get(position).getTaskName();
		//把&nbsp;替换为空格
		holder.mission_name_title.setText(missionName.replace("&nbsp;"," "));
		
		mList.get(position).getTaskdifficulty();
		mList.get(position).getTaskTime();
		
		// Selects the branch: 1 is a knowledge-point task, 2 a review video, 3 a subject test.
		int TaskType = mList.get(position).getTaskType();
		
		// TaskType 1, 2 and 3 are the only types drawn. Any other value leaves the rest of the
		// recycled row as it was.
		if(1==TaskType){//知识点
			
			String ZhiSHiDian_Video = mList.get(position).getVideo();
			holder.mission_title.setText("知识点学习");
			holder.left_img.setBackgroundResource(R.drawable.zsd_icon);
			
			// Lock status 0 swaps in the greyed icon and the lock badge and attaches no listener,
			// so the row cannot be tapped. Values other than 0 and 1 fall through both branches.
			if (TaskLockStatus == 0) {// 锁定
				holder.rili_item_point_tv.setVisibility(View.GONE);
				holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
				
				holder.mission_name_title.setTextColor(Color.parseColor("#9A9A9A"));
				holder.mission_title.setTextColor(Color.parseColor("#9A9A9A"));
				holder.left_img.setBackgroundResource(R.drawable.zsd_unicon);
				holder.rili_item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);
				
			}else if(1==TaskLockStatus){//解锁
				//视频存在性的判断->数据库
					
					
				final String isExist = dbService.SelectBufferedVideosItems(ZhiSHiDian_Video);
				
				//如果已经缓存该视频，则在列表中有显示有标记（视频已缓存标识）
	    		if("".equals(isExist) ||isExist==null) {//未缓存
	    			
	    			// An empty or null lookup result means the video is not buffered, so the state
	    			// icon becomes a download button.
	    			holder.rili_item_point_tv.setVisibility(View.GONE);
	    			holder.rili_item_state_ib.setBackgroundResource(R.drawable.and_down);
	    			
	    			// Copied into finals at bind time so the listener queues the task shown when
	    			// the row was bound.
	    			final String vid=mList.get(position).getVideo();
	    			final int planid=mList.get(position).getUserPlanId();
	    			final String title=mList.get(position).getTaskName();
	    			final String subject_title=mList.get(position).getTaskSubjectName();
	    			final int videoSize=mList.get(position).getVideoSize();
	    			
	    			holder.rili_item_state_ib.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// Network is checked before storage, so an offline tap shows only the
							// connection toast.
							if(httpUtils.isNetworkConnected(mContext)){
								
								//检测存储空间
								String sdcardMemory = bytes2kb(getMemoryInfo(sdcardFileDir));							
								// bytes2kb always yields a number with a decimal point; only the
								// integer part before the dot is kept. Example: 409,600,000 free
								// bytes gives "390.63", which becomes 390 and is then compared
								// with videoSize.
								int sdcardMemorySize=Integer.parseInt((sdcardMemory).substring(0, (sdcardMemory).indexOf(".")));
								if(sdcardMemorySize<videoSize){
									Toast.makeText(mContext, "手机存储空间不足，无法下载视频，稍后再试!", Toast.LENGTH_LONG).show();
								}else{
									// The last argument tags the task as a knowledge-point video
									// ("1"); the review branch passes "2". A false return means
									// the manager did not add it, and the toast reports the
									// concurrent-download limit.
									boolean added=VideoDownloadManager.getInstance().addVideoTask(vid, planid, title, subject_title, "1");
									if(added){
										// The icon switches to the buffered look at once, without
										// asking the database again.
										holder.rili_item_state_ib.setBackgroundResource(R.drawable.and_undown);
										Toast.makeText(mContext, "成功添加进下载队列", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(mContext, "已经到达同时最大下载数量3个，请稍后下载", Toast.LENGTH_LONG).show();
									}
								}
								
							}else{
								Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_LONG).show();
							}
							
						}
					});     
	    			
	    		}else{//已缓存
	    			// Already buffered: the icon shows the buffered state and keeps the null
	    			// listener set earlier, so tapping it does nothing.
	    			holder.rili_item_state_ib.setBackgroundResource(R.drawable.and_undown);
	    		}
	    		
	    		
	    		// Status 0 is not started, 1 in progress, 2 finished. Only finished rows show the
	    		// score badge.
	    		final int TaskStatus = mList.get(position).getTaskStatus();//任务做题状态
	    		final int TaskScore = mList.get(position).getTaskScore();
	    		
	    		
				    		
				if (TaskStatus == 0) {// 未开始
					holder.rili_item_point_tv.setVisibility(View.GONE);
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					holder.rili_item_state_RelativeLayout.setVisibility(View.GONE); 
					
				} else if (1 == TaskStatus) {// 进行中
					holder.rili_item_point_tv.setVisibility(View.GONE);
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					holder.rili_item_state_RelativeLayout.setVisibility(View.GONE); 
	
				} else if (2 == TaskStatus) {// 已完成
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					holder.rili_item_state_RelativeLayout.setVisibility(View.VISIBLE); 
					holder.rili_item_state_Score.setText(TaskScore+"分");//分数

					// The thresholds split scores into three bands: 60 or below red, 61 to 79
					// yellow, 80 or above green. For example, 60 is red, 75 yellow and 80 green.
					if(TaskScore<=60){
						holder.rili_item_state_RelativeLayout.setBackgroundResource(R.drawable.score_red);
					}else if(TaskScore>60 && TaskScore<80){
						holder.rili_item_state_RelativeLayout.setBackgroundResource(R.drawable.score_yellow);
					}else if(TaskScore>=80){
						holder.rili_item_state_RelativeLayout.setBackgroundResource(R.drawable.score_green);
					}
					
					
				}

				// Not started and finished both open the knowledge-point screen. In progress
				// instead routes by TaskProgress at tap time.
				if (TaskStatus == 0) {// 未开始
					holder.layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 根据返回的id 跳转页面
							final int UserPlanId = mList.get(position).getUserPlanId();
							// 跳转到知识点的界面
							
							Intent intent = new Intent(mContext,ZhiShiDianActivity.class);
							Bundle bundle = new Bundle();
							// Each target activity reads its own extra key ("UserPlanID",
							// "userPlanId", "UserPlanId"), so the exact spelling must match the
							// receiving screen.
							bundle.putInt("UserPlanID", UserPlanId);
							bundle.putString("TaskType", "知识点");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});

				} else if (1 == TaskStatus) {// 进行中
					
					holder.layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 根据返回的id 跳转页面
							final int UserPlanId = mList.get(position).getUserPlanId();
							// Progress 1 reopens the knowledge-point screen, 2 the stage test
							// (filterType 1) and 3 the summary test. Any other value makes the tap
							// do nothing.
							final int TaskProgress = mList.get(position).getTaskProgress();
							
							// 按当前进度跳转到对应的界面
							if (1 == TaskProgress) {// 1：知识点界面->当前状态
								Intent intent = new Intent(mContext,ZhiShiDianActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("UserPlanID", UserPlanId);
								bundle.putString("TaskType", "知识点");
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							} else if (2 == TaskProgress) {// 2:阶段测试
								Intent intent = new Intent(mContext,KnowledgeTestAc.class);
								Bundle bundle=new Bundle();
								bundle.putInt("userPlanId", UserPlanId);
								bundle.putInt("filterType", 1);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							} else if (3 == TaskProgress) {// 3:总结性测试
								Intent intent = new Intent(mContext,MySelfTestAc.class);
								Bundle bundle=new Bundle();
								bundle.putInt("UserPlanId", UserPlanId);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						}
					});
				} else if (2 == TaskStatus) {// 已完成
					
					holder.layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 根据返回的id 跳转页面
							final int UserPlanId = mList.get(position).getUserPlanId();
							// 跳转到知识点的界面
							Intent intent = new Intent(mContext,ZhiShiDianActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("UserPlanID", UserPlanId);
							bundle.putString("TaskType", "知识点");
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
				}
			}
			
			
		}else if(2==TaskType){//串讲视频
			
			// Review video rows follow the same lock and buffering flow as knowledge-point rows,
			// but queue downloads with type "2".
			final String chuangjiang_Video = mList.get(position).getVideo();
			holder.mission_title.setText("串讲视频");
			holder.left_img.setBackgroundResource(R.drawable.kmcj_icon);
			
			if (TaskLockStatus == 0) {// 锁定
				holder.rili_item_point_tv.setVisibility(View.GONE);
				holder.rili_item_state_ib.setVisibility(View.VISIBLE); 
				
				holder.mission_name_title.setTextColor(Color.parseColor("#9A9A9A"));
				holder.mission_title.setTextColor(Color.parseColor("#9A9A9A"));
				holder.left_img.setBackgroundResource(R.drawable.kmcj_unicon);
				holder.rili_item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);
				
			}else if(1==TaskLockStatus){//解锁
					
				// The lookup result is treated as in the knowledge-point branch: empty or null
				// means not buffered.
				final String isExist = dbService.SelectBufferedVideosItems(chuangjiang_Video);
				
				//如果已经缓存该视频，则在列表中有显示有标记（视频已缓存标识）
	    		if("".equals(isExist) ||isExist==null) {//未缓存
	    			
	    			holder.rili_item_state_ib.setBackgroundResource(R.drawable.and_down);
	    			
	    			final String vid=mList.get(position).getVideo();
	    			final int planid=mList.get(position).getUserPlanId();
	    			final String title=mList.get(position).getTaskName();
	    			final String subject_title=mList.get(position).getTaskSubjectName();
	    			final int videoSize=mList.get(position).getVideoSize();
	    			
	    			holder.rili_item_state_ib.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							if(httpUtils.isNetworkConnected(mContext)){
								
								//检测存储空间
								String sdcardMemory = bytes2kb(getMemoryInfo(sdcardFileDir));							
								// Same integer-part parse as the knowledge-point listener,
								// compared with this task's videoSize.
								int sdcardMemorySize=Integer.parseInt((sdcardMemory).substring(0, (sdcardMemory).indexOf(".")));
								if(sdcardMemorySize<videoSize){
									Toast.makeText(mContext, "手机存储空间不足，无法下载视频，稍后再试!", Toast.LENGTH_LONG).show();
								}else{
									boolean added=VideoDownloadManager.getInstance().addVideoTask(vid, planid, title, subject_title, "2");
									if(added){
										holder.rili_item_state_ib.setBackgroundResource(R.drawable.and_undown);
										Toast.makeText(mContext, "成功添加进下载队列", Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(mContext, "已经到达同时最大下载数量3个，请稍后下载", Toast.LENGTH_LONG).show();
									}
								}
								
							}else{
								Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_LONG).show();
							}
							
						}
					});     
	    			
	    		}else{//已缓存
	    			holder.rili_item_state_ib.setBackgroundResource(R.drawable.and_undown);
	    		}
	    		
	    		
	    		final int TaskStatus = mList.get(position).getTaskStatus();//任务做题状态
	    		final int TaskScore = mList.get(position).getTaskScore();
	    		
				    		
				if (TaskStatus == 0) {// 未开始
					holder.rili_item_point_tv.setVisibility(View.GONE);
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					holder.rili_item_state_RelativeLayout.setVisibility(View.GONE); 
					
				} else if (1 == TaskStatus) {// 进行中
					holder.rili_item_point_tv.setVisibility(View.GONE);
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					holder.rili_item_state_RelativeLayout.setVisibility(View.GONE); 
	
				} else if (2 == TaskStatus) {// 已完成
					
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					holder.rili_item_state_RelativeLayout.setVisibility(View.VISIBLE); 
					
					// Same red, yellow and green score bands as knowledge-point rows. Here the
					// score text is set inside each band.
					if(TaskScore<=60){
						holder.rili_item_state_RelativeLayout.setBackgroundResource(R.drawable.score_red);
						holder.rili_item_state_Score.setText(TaskScore+"分");//分数
					}else if(TaskScore>60 && TaskScore<80){
						holder.rili_item_state_RelativeLayout.setBackgroundResource(R.drawable.score_yellow);
						holder.rili_item_state_Score.setText(TaskScore+"分");//分数
					}else if(TaskScore>=80){
						holder.rili_item_state_RelativeLayout.setBackgroundResource(R.drawable.score_green);
						holder.rili_item_state_Score.setText(TaskScore+"分");//分数
					}
					
				}

					// Attached for every unlocked review row whatever its status, and always plays
					// the plan's video in portrait by vid.
					holder.layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 根据返回的id 跳转页面
							final int UserPlanId = mList.get(position).getUserPlanId();
							
							ConstrueVideoAc.intentTo(mContext, ConstrueVideoAc.PlayMode.portrait, ConstrueVideoAc.PlayType.vid, UserPlanId, true);
							
						}
					});
			}
			
			
		}else if(3==TaskType){//科目测试
			// Subject tests never use the score badge, so it is hidden up front. A finished test
			// shows its score as coloured text in rili_item_point_tv instead.
			holder.rili_item_state_RelativeLayout.setVisibility(View.GONE);
			holder.mission_title.setText("科目测试");
			holder.left_img.setBackgroundResource(R.drawable.kmcs_icon);
			if (TaskLockStatus == 0) {// 锁定
				holder.rili_item_point_tv.setVisibility(View.GONE);
				holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
				holder.mission_name_title.setTextColor(Color.parseColor("#9A9A9A"));
				holder.mission_title.setTextColor(Color.parseColor("#9A9A9A"));
				holder.left_img.setBackgroundResource(R.drawable.kmcs_unicon);
				holder.rili_item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);
				
			}else if(1==TaskLockStatus){//解锁
				//显示右侧分数
				int TaskStatus = mList.get(position).getTaskStatus();
				int TaskScore = mList.get(position).getTaskScore();
				
				if (TaskStatus == 0) {// 未开始
					holder.rili_item_point_tv.setVisibility(View.GONE);
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					// The state icon reflects test progress: an unlock badge when not started, an
					// in-progress badge while running.
					holder.rili_item_state_ib.setBackgroundResource(R.drawable.task_status_unlock);
					
				} else if (1 == TaskStatus) {// 进行中
					holder.rili_item_point_tv.setVisibility(View.GONE);
					holder.rili_item_state_ib.setVisibility(View.VISIBLE);  
					holder.rili_item_state_ib.setBackgroundResource(R.drawable.task_status_ing);
	
				} else if (2 == TaskStatus) {// 已完成
					// A finished test hides the icon and shows the score text in its place.
					holder.rili_item_point_tv.setVisibility(View.VISIBLE);
					holder.rili_item_state_ib.setVisibility(View.GONE);
					holder.rili_item_point_tv.setText(TaskScore+"分");//分数
					
					// The colour bands match the badge drawables: 60 or below red, 61 to 79
					// yellow, 80 or above green. For example, a score of 70 is shown as yellow
					// text "70分".
					if(TaskScore<=60){
						holder.rili_item_point_tv.setTextColor(Color.parseColor("#F56767"));
					}else if(TaskScore>60 && TaskScore<80){
						holder.rili_item_point_tv.setTextColor(Color.parseColor("#FFCA3B"));
					}else if(TaskScore>=80){
						holder.rili_item_point_tv.setTextColor(Color.parseColor("#2BD094"));
					}
				}
				// Only in-progress and finished tests get a row listener. Not-started tests stay
				// inert until their status changes.
				if (1 == TaskStatus) {// 进行中
					holder.layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 根据返回的id 跳转页面
							final int UserPlanId = mList.get(position).getUserPlanId();
							// 直接进入测试界面
							
							Intent intent = new Intent(mContext,TestAc.class);
							// Opens the test screen directly, with filterType 2 and TpagerKid 0
							// alongside the plan id.
							Bundle bundle=new Bundle();
							bundle.putInt("userPlanId", UserPlanId);
							bundle.putInt("TpagerKid", 0);
							bundle.putInt("filterType", 2);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
								
				}else if (2 == TaskStatus) {//  已完成
					holder.layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// 根据返回的id 跳转页面
							final int UserPlanId = mList.get(position).getUserPlanId();
							// 跳转到科目测试的已完成列表
							
							Intent intent = new Intent(mContext,TestInfoListAc.class);
							// Finished tests open the list of completed test records for this
							// plan.
							Bundle bundle=new Bundle();
							bundle.putInt("userPlanId", UserPlanId);
							intent.putExtras(bundle);
							mContext.startActivity(intent);
						}
					});
				}
			}		
		}
		return view;
	}

	/**
	 * Holds the child views found once when a row is inflated and stored in its tag, so recycled
	 * rows skip findViewById.
	 */
	public final class ViewHolder {
		TextView mission_title;
		TextView mission_name_title;
		ImageView left_img;
		TextView rili_item_point_tv;//分数
		ImageView rili_item_state_ib;//状态
		RelativeLayout layout_content;//整个点击区域
		RelativeLayout rili_item_state_RelativeLayout;
		TextView rili_item_state_Score;//分数
	}
	
	
	/**
	 * 返回指定路径所在分区的可用字节数
	 */
	private long getMemoryInfo(File path)
	{
	    // Free space is available blocks times block size, both as long, so the product does not
	    // overflow int. Example: 100,000 blocks of 4,096 bytes gives 409,600,000 bytes.
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    long blockCount = stat.getBlockCount();
	    long availableBlocks = stat.getAvailableBlocks();
	    return availableBlocks * blockSize;
	}
	
	/**
	 * Returns megabytes when the value exceeds 1 MB, otherwise kilobytes, as the text of a float.
	 * Example: 409,600,000 bytes gives "390.63" (MB), while 512,000 bytes gives 0.49 MB, which is
	 * not above 1, so it returns "500.0" (KB). Exactly 1,048,576 bytes is 1.0, not above 1, so it
	 * returns "1024.0".
	 */
	public static String bytes2kb(long bytes) 
	  { 
	         System.out.println("bytes - " + bytes);
	         BigDecimal filesize = new BigDecimal(bytes); 
	         BigDecimal megabyte = new BigDecimal(1024 * 1024); 
	         // ROUND_UP rounds away from zero at two decimals, so any remainder raises the last
	         // digit. For example, 390.625 becomes 390.63.
	         float returnValue = filesize.divide(megabyte, 2,BigDecimal.ROUND_UP) 
	                        .floatValue(); 
	         if (returnValue > 1) 
	                 return (returnValue ) + ""; 
	            System.out.println("returnValue - " + returnValue);
	         BigDecimal kilobyte = new BigDecimal(1024); 
	         returnValue = filesize.divide(kilobyte, 2,BigDecimal.ROUND_UP) 
	                             .floatValue(); 
	         return (returnValue ) + ""; 
	  }
	
	
}
