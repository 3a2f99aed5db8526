/*
 * Lists the cached videos from VideoDBservice in two tabs, finished downloads and everything else,
 * and deletes the records and files the user ticks. refresh rebuilds both lists from the database
 * and reposts itself each second while anything is unfinished, so progress stays current; onPause
 * stops that loop. Ticks live on the item beans, and because each refresh makes new beans, refresh
 * copies them across by vid.
 */
package belnefen.cn.cpa.memory.manage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.downloadbean.VideoItemBean;
import belnefen.cn.cpa.service.VideoDBservice;
import belnefen.cn.cpa.service.VideoDownloadManager;

import java.util.ArrayList;

/**
 * 视频缓存：已缓存 / 缓存中 两个列表，勾选后删除视频文件和记录。
 */
public class VideoBufferActivity extends Activity {
	private ListView lv_buffered;
	private ListView lv_buffering;
	private VideoDBservice dbService;
	private BufferAdapter bufferedAdapter;
	private BufferAdapter bufferingAdapter;
	/**
	 * Created on the activity's thread, so refreshTask runs on the main thread, where the adapters
	 * may be touched.
	 */
	private Handler handler = new Handler();

	/** 有视频在缓存时每秒刷新一次进度 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_buffer);
		dbService = new VideoDBservice(this);

		lv_buffered = (ListView) findViewById(R.id.lv_buffered);
		lv_buffering = (ListView) findViewById(R.id.lv_buffering);
		bufferedAdapter = new BufferAdapter(false);
		bufferingAdapter = new BufferAdapter(true);
		lv_buffered.setAdapter(bufferedAdapter);
		lv_buffering.setAdapter(bufferingAdapter);

		RadioGroup rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				lv_buffered.setVisibility(checkedId == R.id.rb_left ? View.VISIBLE : View.GONE);
				lv_buffering.setVisibility(checkedId == R.id.rb_right ? View.VISIBLE : View.GONE);
			}
		});
		// Checking the left tab fires the listener above, so the finished list starts visible and
		// the other list starts hidden.
		rg_tabs.check(R.id.rb_left);

		findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both lists are swept, so a ticked video on the hidden tab is deleted too.
				deleteChecked(bufferedAdapter.items);
				deleteChecked(bufferingAdapter.items);
				refresh();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refreshTask);
	}

	/** 从数据库重新读取两个列表（保留勾选状态） */
	private void refresh() {
		// Cancels any pending run first, so calls from onResume, from delete and from the task
		// itself never leave two loops going.
		handler.removeCallbacks(refreshTask);
		ArrayList<VideoItemBean> buffered = new ArrayList<VideoItemBean>();
		ArrayList<VideoItemBean> buffering = new ArrayList<VideoItemBean>();
		for (VideoItemBean item : dbService.getAllVideos()) {
			// Each refresh builds new beans; the old tick is found by vid in either adapter, so a
			// video that has moved from unfinished to finished keeps its tick.
			item.checked = bufferedAdapter.isChecked(item.vid) || bufferingAdapter.isChecked(item.vid);
			// Every status other than success, failures included, goes to the unfinished list.
			if (item.status == VideoItemBean.STATUS_SUCCESS) {
				buffered.add(item);
			} else {
				buffering.add(item);
			}
		}
		bufferedAdapter.setItems(buffered);
		bufferingAdapter.setItems(buffering);
		if (!buffering.isEmpty()) {
			handler.postDelayed(refreshTask, 1000);
		}
	}

	private void deleteChecked(ArrayList<VideoItemBean> items) {
		for (VideoItemBean item : items) {
			if (item.checked) {
				dbService.deleteVideo(item.vid);
				VideoDownloadManager.getVideoFile(this, item.vid).delete();
			}
		}
	}

	class BufferAdapter extends BaseAdapter {
		/**
		 * True for the unfinished list, which shows a progress bar and a percentage.
		 */
		private final boolean showProgress;
		/**
		 * Replaced whole by setItems and never changed in place; package-visible so deleteChecked
		 * can sweep it.
		 */
		ArrayList<VideoItemBean> items = new ArrayList<VideoItemBean>();

		BufferAdapter(boolean showProgress) {
			this.showProgress = showProgress;
		}

		void setItems(ArrayList<VideoItemBean> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		boolean isChecked(String vid) {
			for (VideoItemBean item : items) {
				// A linear scan; a vid appears at most once, since it is the database key.
				if (item.checked && item.vid.equals(vid)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(VideoBufferActivity.this).inflate(R.layout.item_buffer, parent, false);
			}
			final VideoItemBean item = items.get(position);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.CheckBox);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
			ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);

			// The old listener is cleared before setChecked because a recycled row still holds the
			// listener for its previous item, which would otherwise receive this item's state.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(item.checked);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					item.checked = isChecked;
				}
			});
			tv_name.setText(item.name);
			if (showProgress) {
				// Guards against a total of 0; otherwise, for example, 30 of 120 bytes gives 30 *
				// 100 / 120 = 25.
				int percent = item.total > 0 ? (int) (item.current * 100 / item.total) : 0;
				progress.setVisibility(View.VISIBLE);
				progress.setProgress(percent);
				// A failed download shows a failure label in place of the percentage.
				tv_desc.setText(item.desc + "  " + (item.status == VideoItemBean.STATUS_FAILED ? "缓存失败" : percent + "%"));
			} else {
				progress.setVisibility(View.GONE);
				tv_desc.setText(item.desc);
			}
			return view;
		}
	}
}
