/*
 * Draws play/pause, a seek bar, the two times and two mode buttons over an IjkVideoView and keeps
 * them in step with it. The update runnable calls refresh and reposts itself every second, but
 * only while the video plays and the bar is visible; show restarts it, and hide and detaching
 * cancel it. The seek bar moves the video only when the user lets go, and during a drag refresh
 * leaves the bar and current time alone. Ratio and full-screen presses go to the listeners the
 * hosting screen sets.
 */
package belnefen.cn.cpa.polyv;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;

import belnefen.cn.cpa.R;

/**
 * 视频播放控制栏：播放/暂停、进度条、当前/总时间、画面比例、全屏。
 * setAnchorView 把它放在视频所在容器的底部；显示着且在播放时每秒刷新一次进度。
 */
public class Z_MediaController extends FrameLayout implements View.OnClickListener {

	public interface OnBoardChangeListener {
		/** The full-screen button was pressed in portrait. */
		void onPortrait();

		/** The full-screen button was pressed in landscape. */
		void onLandscape();
	}

	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}

	/**
	 * Bound to the main looper, so the update loop runs on the UI thread whichever thread builds
	 * the view.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IjkVideoView videoView;
	private Button playPauseBtn;
	private SeekBar seekBar;
	private TextView currentTxt, totalTxt;
	private boolean dragging;
	private int videoLayout = IjkVideoView.VIDEO_LAYOUT_SCALE;
	private OnBoardChangeListener onBoardChangeListener;
	private OnVideoChangeListener onVideoChangeListener;

	private final Runnable update = new Runnable() {
		@Override
		public void run() {
			refresh();
			// The loop ends by itself once playback stops or the bar hides; show must be called to
			// start it again.
			if (videoView != null && videoView.isPlaying() && getVisibility() == VISIBLE) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/** The last three arguments are taken as the screens pass them; the controls need none of them. */
	public Z_MediaController(Context context, boolean b, String s, int userPlanId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.z_ijkmedia_controller, this);
		playPauseBtn = (Button) findViewById(R.id.mediacontroller_play_pause);
		seekBar = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
		currentTxt = (TextView) findViewById(R.id.mediacontroller_time_current);
		totalTxt = (TextView) findViewById(R.id.mediacontroller_time_total);
		playPauseBtn.setOnClickListener(this);
		findViewById(R.id.videochange).setOnClickListener(this);
		findViewById(R.id.landscape).setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only the label follows the finger; the video seeks once, in
					// onStopTrackingTouch.
					currentTxt.setText(time(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				dragging = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				dragging = false;
				if (videoView != null) {
					videoView.seekTo(bar.getProgress());
				}
				refresh();
			}
		});
		// Starts hidden; show or toggleVisiblity makes it appear.
		setVisibility(GONE);
	}

	public void setIjkVideoView(IjkVideoView videoView) {
		this.videoView = videoView;
	}

	/** Lays the controls over the bottom of the anchor's container. */
	public void setAnchorView(View anchor) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The anchor must already have a parent, and the bottom rule takes effect only when that
		// parent is a RelativeLayout.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((ViewGroup) anchor.getParent()).addView(this, lp);
	}

	public void setOnBoardChangeListener(OnBoardChangeListener l) {
		onBoardChangeListener = l;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener l) {
		onVideoChangeListener = l;
	}

	public void show() {
		setVisibility(VISIBLE);
		// Removing first keeps a second show from starting a parallel loop.
		handler.removeCallbacks(update);
		update.run();
	}

	public void hide() {
		setVisibility(GONE);
		handler.removeCallbacks(update);
	}

	public void toggleVisiblity() {
		if (getVisibility() == VISIBLE) {
			hide();
		} else {
			show();
		}
	}

	/** The video has ended: the bar and the current time go to the end. */
	public void setProgressMax() {
		seekBar.setProgress(seekBar.getMax());
		currentTxt.setText(totalTxt.getText());
		playPauseBtn.setText("播放");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.mediacontroller_play_pause) {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
				show();
			}
		} else if (id == R.id.videochange) {
			// 依次切换 原始/缩放/拉伸/填充
			videoLayout = (videoLayout + 1) % 4;
			if (onVideoChangeListener != null) {
				onVideoChangeListener.onVideoChange(videoLayout);
			}
		} else if (id == R.id.landscape) {
			if (onBoardChangeListener != null) {
				if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					onBoardChangeListener.onPortrait();
				} else {
					onBoardChangeListener.onLandscape();
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop so the handler does not keep refreshing a view that has left the window.
		handler.removeCallbacks(update);
	}

	private void refresh() {
		if (videoView == null) {
			return;
		}
		int duration = videoView.getDuration();
		// Max and total are set on every refresh, so they follow the duration once the player
		// knows it.
		seekBar.setMax(duration);
		totalTxt.setText(time(duration));
		if (!dragging) {
			int pos = videoView.getCurrentPosition();
			seekBar.setProgress(pos);
			currentTxt.setText(time(pos));
		}
		playPauseBtn.setText(videoView.isPlaying() ? "暂停" : "播放");
	}

	/** 毫秒 -> mm:ss，一小时以上 h:mm:ss */
	private static String time(int ms) {
		// For example 65000 ms gives "01:05" and 3725000 ms gives "1:02:05"; leftover milliseconds
		// are dropped.
		int s = ms / 1000;
		if (s >= 3600) {
			return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
		}
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
