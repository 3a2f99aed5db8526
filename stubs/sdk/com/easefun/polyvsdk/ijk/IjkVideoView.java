// Stand-in for the video SDK's player view (the SDK is served by no registry).
// It decodes no video: it keeps the player's state (source, playing/paused, position, brightness,
// volume), runs the position on the main looper's clock and calls the listeners the way a player
// does. The length of a vid comes from the server replacement: GET {cpa.server}/video/length?vid=VID
// (seconds as plain text); a video of unknown length never ends by itself.
package com.easefun.polyvsdk.ijk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import belnefen.cn.cpa.polyv.Z_MediaController;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends View implements IMediaPlayer {

	public static final int VIDEO_LAYOUT_ORIGIN = 0;
	public static final int VIDEO_LAYOUT_SCALE = 1;
	public static final int VIDEO_LAYOUT_STRETCH = 2;
	public static final int VIDEO_LAYOUT_ZOOM = 3;

	public interface OnVideoStatusListener {
		void onStatus(int status);
	}

	public interface OnVideoPlayErrorLisener {
		boolean onVideoPlayError(ErrorReason errorReason);
	}

	/** Why a video cannot play. The stand-in never fails, so it hands none out. */
	public static class ErrorReason {
	}

	public interface OnPlayPauseListener {
		void onPlay();

		void onPause();

		void onCompletion();
	}

	/** Gesture callbacks: start is true on the first step of a gesture, end on the finger's release. */
	public interface Click {
		void callback(boolean start, boolean end);
	}

	public interface LeftUp {
		void callback(boolean start, boolean end);
	}

	public interface LeftDown {
		void callback(boolean start, boolean end);
	}

	public interface RightUp {
		void callback(boolean start, boolean end);
	}

	public interface RightDown {
		void callback(boolean start, boolean end);
	}

	public interface SwipeLeft {
		void callback(boolean start, boolean end);
	}

	public interface SwipeRight {
		void callback(boolean start, boolean end);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AudioManager audioManager;

	private String source;
	private boolean localPlay;
	/** Counts the sources set, so a length answer for an older source is dropped. */
	private int generation;
	private boolean prepared, playing;
	/** Length in ms, 0 when unknown. */
	private int duration;
	/** Position in ms at playStartedAt (while playing) or where it stopped. */
	private int position;
	private long playStartedAt;
	private int brightness, volume;

	private View bufferingIndicator;
	private Z_MediaController mediaController;
	private OnPreparedListener onPreparedListener;
	private OnPlayPauseListener onPlayPauseListener;
	private IMediaPlayer.OnCompletionListener onCompletionListener;

	private boolean needGestureDetector;
	private Click click;
	private LeftUp leftUp;
	private LeftDown leftDown;
	private RightUp rightUp;
	private RightDown rightDown;
	private SwipeLeft swipeLeft;
	private SwipeRight swipeRight;
	private float downX, downY, lastX, lastY;
	/** The gesture under way: 0 none yet, 1 horizontal swipe, 2 vertical slide. */
	private int gesture;
	private boolean gestureStarted;

	private final Runnable end = new Runnable() {
		@Override
		public void run() {
			position = duration;
			playing = false;
			if (onPlayPauseListener != null) {
				onPlayPauseListener.onCompletion();
			}
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(IjkVideoView.this);
			}
		}
	};

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		brightness = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 128) * 100 / 255;
	}

	// Subtitles, teasers, ads and questions are features of the real service; the stand-in has none.
	public void setOpenSRT(boolean open) {
	}

	public void setAutoContinue(boolean autoContinue) {
	}

	public void setOpenTeaser(boolean open) {
	}

	public void setOpenAd(boolean open) {
	}

	public void setOpenQuestion(boolean open) {
	}

	public void setNeedGestureDetector(boolean need) {
		needGestureDetector = need;
	}

	/** Shown while a source is being prepared. */
	public void setMediaBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	/** There is no picture to lay out. */
	public void setVideoLayout(int layout) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
	}

	/** The stand-in reports no status codes. */
	public void setOnVideoStatusListener(OnVideoStatusListener l) {
	}

	/** The stand-in never fails to play. */
	public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener l) {
	}

	public void setOnPlayPauseListener(OnPlayPauseListener l) {
		onPlayPauseListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setMediaController(Z_MediaController controller) {
		mediaController = controller;
	}

	public void setClick(Click l) {
		click = l;
	}

	public void setLeftUp(LeftUp l) {
		leftUp = l;
	}

	public void setLeftDown(LeftDown l) {
		leftDown = l;
	}

	public void setRightUp(RightUp l) {
		rightUp = l;
	}

	public void setRightDown(RightDown l) {
		rightDown = l;
	}

	public void setSwipeLeft(SwipeLeft l) {
		swipeLeft = l;
	}

	public void setSwipeRight(SwipeRight l) {
		swipeRight = l;
	}

	public int getBrightness() {
		return brightness;
	}

	/** 0–100, applied to the activity's window. */
	public void setBrightness(int brightness) {
		this.brightness = brightness;
		if (getContext() instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
			lp.screenBrightness = brightness / 100f;
			((Activity) getContext()).getWindow().setAttributes(lp);
		}
	}

	public int getVolume() {
		return volume;
	}

	/** 0–100, applied to the music stream. */
	public void setVolume(int volume) {
		this.volume = volume;
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max / 100f), 0);
	}

	public int getCurrentPosition() {
		int pos = playing ? position + (int) (SystemClock.uptimeMillis() - playStartedAt) : position;
		return duration > 0 ? Math.min(pos, duration) : pos;
	}

	/** In ms; 0 while the length is unknown. */
	public int getDuration() {
		return duration;
	}

	public void seekTo(int msec) {
		position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
		if (playing) {
			playStartedAt = SystemClock.uptimeMillis();
			scheduleEnd();
		}
	}

	/** Plays from the current position; from the start again when the video had ended. */
	public void start() {
		if (!prepared || playing) {
			return;
		}
		if (duration > 0 && position >= duration) {
			position = 0;
		}
		playing = true;
		playStartedAt = SystemClock.uptimeMillis();
		scheduleEnd();
		if (mediaController != null) {
			mediaController.show();
		}
		if (onPlayPauseListener != null) {
			onPlayPauseListener.onPlay();
		}
	}

	public void pause() {
		if (!playing) {
			return;
		}
		position = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(end);
		if (onPlayPauseListener != null) {
			onPlayPauseListener.onPause();
		}
	}

	public void pause(boolean fromUser) {
		pause();
	}

	/** Stops and forgets the source. */
	public void release(boolean clearTargetState) {
		handler.removeCallbacks(end);
		generation++;
		source = null;
		prepared = false;
		playing = false;
		position = 0;
		duration = 0;
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	public boolean isLocalPlay() {
		return localPlay;
	}

	public boolean isPausState() {
		return prepared && !playing;
	}

	public boolean isPlayState() {
		return playing;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Asks the server for the video's length off the main thread, then prepares and plays. */
	public void setVid(final String vid) {
		final int gen = open(vid, false);
		final String server = System.getProperty("cpa.server");
		if (server == null) {
			onLength(gen, 0);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				int ms = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(server
							+ "/video/length?vid=" + URLEncoder.encode(vid, "UTF-8")).openConnection();
					BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
					ms = Integer.parseInt(in.readLine().trim()) * 1000;
					in.close();
				} catch (Exception e) {
					// No answer: the length stays unknown.
				}
				onLength(gen, ms);
			}
		}.start();
	}

	/** A path has no length to ask for: it plays with an unknown length. */
	public void setVideoPath(String path) {
		onLength(open(path, !path.startsWith("http")), 0);
	}

	private int open(String src, boolean local) {
		release(false);
		source = src;
		localPlay = local;
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.VISIBLE);
		}
		return generation;
	}

	/** On the main looper: the source is prepared, starts playing and tells the listener. */
	private void onLength(final int gen, final int ms) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (gen != generation) {
					return;
				}
				duration = ms;
				prepared = true;
				if (bufferingIndicator != null) {
					bufferingIndicator.setVisibility(View.GONE);
				}
				start();
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(IjkVideoView.this);
				}
			}
		});
	}

	private void scheduleEnd() {
		handler.removeCallbacks(end);
		if (duration > 0) {
			handler.postDelayed(end, duration - position);
		}
	}

	/**
	 * A tap calls Click; a horizontal move calls SwipeLeft/SwipeRight and a vertical one on the
	 * left or right half LeftUp/LeftDown or RightUp/RightDown, once per step of travel and once
	 * more, with end true, when the finger lifts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!needGestureDetector) {
			return super.onTouchEvent(event);
		}
		float step = 24 * getResources().getDisplayMetrics().density;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			gesture = 0;
			gestureStarted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			if (gesture == 0 && Math.max(Math.abs(dx), Math.abs(dy)) >= step) {
				gesture = Math.abs(dx) > Math.abs(dy) ? 1 : 2;
			}
			if (gesture == 1 && Math.abs(dx) >= step) {
				gestureStep(dx, false);
				lastX = event.getX();
			} else if (gesture == 2 && Math.abs(dy) >= step) {
				gestureStep(dy, false);
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (gesture == 0) {
				if (click != null) {
					click.callback(true, true);
				}
			} else {
				gestureStep(gesture == 1 ? event.getX() - downX : event.getY() - downY, true);
			}
			break;
		}
		return true;
	}

	private void gestureStep(float d, boolean end) {
		boolean start = !gestureStarted;
		gestureStarted = true;
		if (gesture == 1) {
			if (d < 0 && swipeLeft != null) {
				swipeLeft.callback(start, end);
			} else if (d >= 0 && swipeRight != null) {
				swipeRight.callback(start, end);
			}
		} else if (downX < getWidth() / 2f) {
			if (d < 0 && leftUp != null) {
				leftUp.callback(start, end);
			} else if (d >= 0 && leftDown != null) {
				leftDown.callback(start, end);
			}
		} else {
			if (d < 0 && rightUp != null) {
				rightUp.callback(start, end);
			} else if (d >= 0 && rightDown != null) {
				rightDown.callback(start, end);
			}
		}
	}
}
