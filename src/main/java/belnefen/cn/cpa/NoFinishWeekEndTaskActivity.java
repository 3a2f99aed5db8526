/*
 * Shows a plan's unfinished tasks from before the current week and routes each tapped task to the
 * screen for its kind. onCreate reads the plan id, checks connectivity, opens a loading dialog and
 * starts WeekEndListTask. That task fetches the data off the main thread into the shared field
 * noFinishTasks, then onPostExecute wraps it in a one-element list for NoFinishWeekEndTaskAdapter
 * and closes the dialog. The adapter picks each row's icons, colours and click target from the
 * task's type, lock status and progress status.
 */
package belnefen.cn.cpa;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import atom.jc.tiku.activity.ConstrueVideoAc;
import atom.jc.tiku.activity.KnowledgeTestAc;
import atom.jc.tiku.activity.TestAc;
import atom.jc.tiku.activity.TestInfoListAc;

import belnefen.cn.cpa.consts.Conest;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;
import belnefen.cn.cpa.utils.HttpUtils;

import java.util.ArrayList;

public class NoFinishWeekEndTaskActivity extends Activity {
	private ImageButton backbtn;
	private ListView weekEndList;
	/**
	 * Plan id taken from the launching intent and sent with the fetch request.
	 */
	private int PlanId;
	private HttpUtils httpUtils = new HttpUtils();
	/**
	 * Written by WeekEndListTask.doInBackground on a worker thread and read by onPostExecute on
	 * the main thread.
	 */
	private NoFinishTaskBeforeThisWeek noFinishTasks;
	private NoFinishWeekEndTaskAdapter mAdapter;
	/**
	 * Created by showProcessDialog and dismissed by WeekEndListTask.onPostExecute, so it must be
	 * shown before the task starts.
	 */
	private Dialog mDialog;

	/**
	 * Opens a modal loading dialog that a touch outside cannot close; the custom layout is set
	 * after show() so it replaces the dialog's own content.
	 */
	public void showProcessDialog(Activity mContext, int layout) {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		mDialog.setContentView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this call has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.week_end_task);
		// The intent must carry extras; if the PlanId key is absent the id falls back to 0.
		PlanId = this.getIntent().getExtras().getInt("PlanId", 0);
		initView();

		// The loading dialog and the fetch start only with a network connection; otherwise only a
		// toast asking the user to check the network is shown.
		if (this.httpUtils.isNetworkConnected(this)) {
			this.showProcessDialog(this, R.layout.loading_process_dialog_color);
			new WeekEndListTask().execute();
		} else {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			Toast.makeText(this, "请检查网络设置", Toast.LENGTH_LONG).show();
		}
	}

	private void initView() {
		backbtn = (ImageButton) this.findViewById(R.id.backbtn);
		weekEndList = (ListView) this.findViewById(R.id.weekEndList);

		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Adapter over a list whose first element holds the whole response; every row is read from
	 * element 0's task list, so mData must not be empty.
	 */
	class NoFinishWeekEndTaskAdapter extends BaseAdapter {
		Activity activity;
		ArrayList<NoFinishTaskBeforeThisWeek> mData;

		public NoFinishWeekEndTaskAdapter(Activity activity,
										  ArrayList<NoFinishTaskBeforeThisWeek> mData) {
			this.activity = activity;
			this.mData = mData;

		}

		/**
		 * Row count equals the size of the first element's task list, e.g. a response with 5 tasks
		 * gives 5 rows and an empty task list gives none.
		 */
		@Override
		public int getCount() {
			int TaskListSize = 0;
			if (mData.get(0).getBody().getTaskList().size() != 0) {
				TaskListSize = mData.get(0).getBody().getTaskList().size();
			} else {
				TaskListSize = 0;
			}
			return TaskListSize;
		}

		@Override
		public Object getItem(int arg0) {

			return mData.get(0).getBody().getTaskList().get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		/**
		 * Builds or recycles a row, resets its state, then styles it and attaches a click target
		 * by task type (1, 2 or 3), lock status and task status.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.week_end_items, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.title_type = (TextView) view.findViewById(R.id.no_finish_tv_type);
				holder.title_tv = (TextView) view.findViewById(R.id.no_finish_tv_title);
				holder.left_img = (ImageView) view.findViewById(R.id.no_finish_left_img);
				holder.item_state_ib = (ImageView) view.findViewById(R.id.no_finish_item_state_ib);
				holder.item_point_tv = (TextView) view.findViewById(R.id.no_finish_item_point_tv);
				holder.layout_content = (RelativeLayout) view.findViewById(R.id.no_finish_layout_content);

			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Recycled rows keep the previous row's listener and colours, so both are reset here;
			// rows that get no new listener below, such as locked ones, are then not clickable.
			holder.layout_content.setOnClickListener(null);
			holder.title_type.setTextColor(Color.parseColor("#38B6F0"));
			holder.title_tv.setTextColor(Color.parseColor("#333333"));
			int TaskSort = mData.get(0).getBody().getTaskList().get(position).getTaskSort();
			String TaskName = mData.get(0).getBody().getTaskList().get(position).getTaskName();

			holder.title_tv.setText("任务 : " + TaskName);

			int TaskType = mData.get(0).getBody().getTaskList().get(position).getTaskType();
			int TaskLockStatus = mData.get(0).getBody().getTaskList().get(position).getTaskLockStatus();
			if (1 == TaskType) {   //知识点学习
				holder.title_type.setText("知识点学习");
				holder.left_img.setBackgroundResource(R.drawable.zsd_icon);
				// Lock status 0 greys out the text and icon and shows a lock image; no listener is
				// attached, so the row stays inert.
				if (TaskLockStatus == 0) {
					holder.item_point_tv.setVisibility(View.GONE);
					holder.item_state_ib.setVisibility(View.VISIBLE);
					holder.title_type.setTextColor(Color.parseColor("#9A9A9A"));
					holder.title_tv.setTextColor(Color.parseColor("#9A9A9A"));
					holder.left_img.setBackgroundResource(R.drawable.zsd_unicon);
					holder.item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);

				} else if (1 == TaskLockStatus) {
					// For unlocked rows, status 0 and 1 show a state icon (not started or in
					// progress), while status 2 hides it and shows the points text.
					int TaskStatus = mData.get(0).getBody().getTaskList().get(position).getTaskStatus();
					if (TaskStatus == 0) {//待开始
						holder.item_point_tv.setVisibility(View.GONE);
						holder.item_state_ib.setVisibility(View.VISIBLE);
						holder.item_state_ib.setBackgroundResource(R.drawable.task_status_unlock);

					} else if (1 == TaskStatus) {//进行中
						holder.item_point_tv.setVisibility(View.GONE);
						holder.item_state_ib.setVisibility(View.VISIBLE);
						holder.item_state_ib.setBackgroundResource(R.drawable.task_status_ing);

					} else if (2 == TaskStatus) {//已完成
						holder.item_point_tv.setVisibility(View.VISIBLE);
						holder.item_state_ib.setVisibility(View.GONE);

					}

					// Status 0 and status 2 both open ZhiShiDianActivity with the key UserPlanID,
					// while status 1 opens KnowledgeTestAc with the key userPlanId and filterType
					// 1; each screen expects its own key spelling.
					if (TaskStatus == 0) {
						holder.layout_content.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The user plan id is read when the row is tapped, from the
								// position captured as a final parameter.
								int UserPlanId = mData.get(0).getBody().getTaskList().get(position).getUserPlanId();
								Intent intent = new Intent(
										NoFinishWeekEndTaskActivity.this,
										ZhiShiDianActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("UserPlanID", UserPlanId);
								bundle.putString("TaskType",
										"知识点");
								intent.putExtras(bundle);
								startActivity(intent);
								Toast.makeText(
										NoFinishWeekEndTaskActivity.this,
										"未开始", Toast.LENGTH_LONG).show();
							}
						});
					} else if (1 == TaskStatus) {  //进行中

						holder.layout_content.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int UserPlanId = mData.get(0).getBody().getTaskList().get(position).getUserPlanId();
								Intent intent = new Intent(NoFinishWeekEndTaskActivity.this, KnowledgeTestAc.class);
								Bundle bundle = new Bundle();
								bundle.putInt("userPlanId", UserPlanId);
								bundle.putInt("filterType", 1);
								intent.putExtras(bundle);
								startActivity(intent);
								Toast.makeText(NoFinishWeekEndTaskActivity.this, "进行中", Toast.LENGTH_LONG).show();
							}
						});
					} else if (2 == TaskStatus) {  //已完成

						holder.layout_content.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int UserPlanId = mData.get(0).getBody().getTaskList().get(position).getUserPlanId();
								Intent intent = new Intent(
										NoFinishWeekEndTaskActivity.this,
										ZhiShiDianActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("UserPlanID", UserPlanId);
								bundle.putString("TaskType",
										"知识点");
								intent.putExtras(bundle);
								startActivity(intent);
								Toast.makeText(
										NoFinishWeekEndTaskActivity.this,
										"已完成", Toast.LENGTH_LONG).show();

							}
						});
					}
				}

			} else if (2 == TaskType) {   //串讲视频
				holder.title_type.setText("串讲视频");
				holder.left_img.setBackgroundResource(R.drawable.kmcj_icon);

				// Video rows use the same lock and status display rules as knowledge-point rows.
				if (TaskLockStatus == 0) {
					holder.item_point_tv.setVisibility(View.GONE);
					holder.item_state_ib.setVisibility(View.VISIBLE);
					holder.title_type.setTextColor(Color.parseColor("#9A9A9A"));
					holder.title_tv.setTextColor(Color.parseColor("#9A9A9A"));
					holder.left_img.setBackgroundResource(R.drawable.kmcj_unicon);
					holder.item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);

				} else if (1 == TaskLockStatus) {
					int TaskStatus = mData.get(0).getBody().getTaskList().get(position).getTaskStatus();
					if (TaskStatus == 0) {//待开始
						holder.item_point_tv.setVisibility(View.GONE);
						holder.item_state_ib.setVisibility(View.VISIBLE);
						holder.item_state_ib.setBackgroundResource(R.drawable.task_status_unlock);

					} else if (1 == TaskStatus) {//进行中
						holder.item_point_tv.setVisibility(View.GONE);
						holder.item_state_ib.setVisibility(View.VISIBLE);
						holder.item_state_ib.setBackgroundResource(R.drawable.task_status_ing);

					} else if (2 == TaskStatus) {//已完成
						holder.item_point_tv.setVisibility(View.VISIBLE);
						holder.item_state_ib.setVisibility(View.GONE);

					}

					// Every unlocked video row, whatever its status, opens ConstrueVideoAc in
					// portrait mode with the vid play type and the task's user plan id.
					holder.layout_content.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							int UserPlanId = mData.get(0).getBody().getTaskList().get(position).getUserPlanId();
							ConstrueVideoAc.intentTo(NoFinishWeekEndTaskActivity.this,
									ConstrueVideoAc.PlayMode.portrait, ConstrueVideoAc.PlayType.vid, UserPlanId, true);
							Toast.makeText(NoFinishWeekEndTaskActivity.this, "串讲视频", Toast.LENGTH_LONG).show();
						}
					});
				}

			} else if (3 == TaskType) {//科目测试
				holder.title_type.setText("科目测试");
				holder.left_img.setBackgroundResource(R.drawable.kmcs_icon);

				// Subject-test rows use the same lock and status display rules as the other two
				// types.
				if (TaskLockStatus == 0) {
					holder.item_point_tv.setVisibility(View.GONE);
					holder.item_state_ib.setVisibility(View.VISIBLE);
					holder.title_type.setTextColor(Color.parseColor("#9A9A9A"));
					holder.title_tv.setTextColor(Color.parseColor("#9A9A9A"));
					holder.left_img.setBackgroundResource(R.drawable.kmcs_unicon);
					holder.item_state_ib.setBackgroundResource(R.drawable.calendar_mission_lock);

				} else if (1 == TaskLockStatus) {
					int TaskStatus = mData.get(0).getBody().getTaskList().get(position).getTaskStatus();
					if (TaskStatus == 0) {//待开始
						holder.item_point_tv.setVisibility(View.GONE);
						holder.item_state_ib.setVisibility(View.VISIBLE);
						holder.item_state_ib.setBackgroundResource(R.drawable.task_status_unlock);

					} else if (1 == TaskStatus) {//进行中
						holder.item_point_tv.setVisibility(View.GONE);
						holder.item_state_ib.setVisibility(View.VISIBLE);
						holder.item_state_ib.setBackgroundResource(R.drawable.task_status_ing);

					} else if (2 == TaskStatus) {//已完成
						holder.item_point_tv.setVisibility(View.VISIBLE);
						holder.item_state_ib.setVisibility(View.GONE);

					}

					// For subject tests only statuses 1 and 2 get a listener: e.g. TaskStatus 1
					// opens TestAc with filterType 2 and TpagerKid 0, TaskStatus 2 opens
					// TestInfoListAc, and TaskStatus 0 leaves the row unclickable.
					if (1 == TaskStatus) {

						holder.layout_content.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								int UserPlanId = mData.get(0).getBody().getTaskList().get(position).getUserPlanId();
								Intent intent = new Intent(
										NoFinishWeekEndTaskActivity.this,
										TestAc.class);
								Bundle bundle = new Bundle();
								bundle.putInt("userPlanId", UserPlanId);
								bundle.putInt("TpagerKid", 0);
								bundle.putInt("filterType", 2);
								intent.putExtras(bundle);
								startActivity(intent);
								Toast.makeText(
										NoFinishWeekEndTaskActivity.this,
										"科目测试做题", Toast.LENGTH_LONG).show();

							}
						});
					} else if (2 == TaskStatus) {

						holder.layout_content.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								int UserPlanId = mData.get(0).getBody().getTaskList().get(position).getUserPlanId();
								Intent intent = new Intent(
										NoFinishWeekEndTaskActivity.this,
										TestInfoListAc.class);
								Bundle bundle = new Bundle();
								bundle.putInt("userPlanId", UserPlanId);

								intent.putExtras(bundle);
								startActivity(intent);
								Toast.makeText(
										NoFinishWeekEndTaskActivity.this,
										"科目测试列表", Toast.LENGTH_LONG).show();

							}
						});
					}

				}

			}
			return view;
		}

		/**
		 * Caches the row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			TextView title_type;
			TextView title_tv;
			ImageView left_img;
			ImageView item_state_ib;
			TextView item_point_tv;
			RelativeLayout layout_content;
		}

	}

	/**
	 * Fetches the task list off the main thread, then builds the adapter and closes the loading
	 * dialog on the main thread.
	 */
	class WeekEndListTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			SharedPreferences sharedPref = getSharedPreferences(
					"app_userInfo", Context.MODE_PRIVATE);
			// The stored user id defaults to 0 when the user-info preferences hold no S_ID.
			int S_ID = sharedPref.getInt("S_ID", 0);
			String UNIX = httpUtils.getTimeStamp();
			// The request is signed with an MD5 value computed from the user id and the same
			// timestamp sent alongside it.
			String MD5 = HttpUtils.getMD5Str(S_ID, UNIX);
			noFinishTasks = httpUtils.getnofinishtaskbeforethisweek(
					"http://api.example/api/plan/getnofinishtaskbeforethisweek/v500", Conest.APPNAME,
					Conest.VERSION, S_ID, UNIX, MD5, PlanId);

			return null;
		}

		@SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Response code 100 counts as success; any other code shows a toast saying data
			// loading failed and leaves the list without an adapter.
			if (noFinishTasks.getCode() == 100) {
				// The single response is put in a one-element list because the adapter reads
				// everything from index 0.
				ArrayList<NoFinishTaskBeforeThisWeek> mData = new ArrayList<NoFinishTaskBeforeThisWeek>();
				mData.add(noFinishTasks);
				mAdapter = new NoFinishWeekEndTaskAdapter(
						NoFinishWeekEndTaskActivity.this, mData);
				weekEndList.setAdapter(mAdapter);
			} else {

				Toast.makeText(NoFinishWeekEndTaskActivity.this,
						"数据加载异常，请稍后再试!", Toast.LENGTH_LONG)
						.show();
			}
			// The dialog is dismissed on both outcomes, so an error toast never leaves the loading
			// dialog on screen.
			mDialog.dismiss();
		}
	}
}
