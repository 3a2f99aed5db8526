/*
 * Tests ZhiShiDianActivity, the screen of one knowledge-point task, opened with a "UserPlanID"
 * extra and filled from the ServerTestBase server. It covers the header texts, video playback
 * through IjkVideoView and the media controller, and the landscape toggle. It also covers step
 * colours and score badges for each task state, the rule that steps 2 and 3 open only in order,
 * and reporting a finished video. Further tests cover the download icon's space check and
 * three-download limit, and the lock dialog. Every helper opens a new activity and idles it, then
 * reads texts, colours and background resource ids, or takes the next started intent.
 */
package belnefen.cn.cpa.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import atom.jc.tiku.activity.KnowledgeTestAc;
import atom.jc.tiku.activity.MySelfTestAc;
import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.service.VideoDBservice;
import belnefen.cn.cpa.service.VideoDownloadManager;
import belnefen.cn.cpa.view.VideoOverDialog;
import com.easefun.polyvsdk.ijk.IjkVideoView;

/** The knowledge point screen against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ZhiShiDianActivityTest extends ServerTestBase {

	/**
	 * The toast shown when a step is opened before the ones before it are done.
	 */
	private static final String ORDER = "1、2、3步骤必须依次完成";

	@Before
	public void user() {
		loggedInAs(1001, "张三");
	}

	/** Opened as the plan screen opens it: extra "UserPlanID". */
	private static ActivityController<ZhiShiDianActivity> start(int userPlanId) {
		// setup() runs the activity through create, start and resume. The idle() after it runs
		// pending work, so the server's answers are on screen before any assertion.
		ActivityController<ZhiShiDianActivity> c = Robolectric.buildActivity(ZhiShiDianActivity.class,
				new Intent().putExtra("UserPlanID", userPlanId)).setup();
		idle();
		return c;
	}

	private static ZhiShiDianActivity open(int userPlanId) {
		return start(userPlanId).get();
	}

	/** Waits for the player stand-in to ask the server for the length and start. */
	private static IjkVideoView playing(Activity a) throws InterruptedException {
		IjkVideoView v = a.findViewById(R.id.videoview);
		// The player asks the server for the length on a background thread and starts only once
		// the answer is posted to the main looper, so this waits for it.
		waitFor(5, v::isPlaying);
		assertTrue("the video plays", v.isPlaying());
		return v;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int colour(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	private static int background(Activity a, int id) {
		// Returns the resource id the background drawable was made from, which lets tests compare
		// it with R.drawable values.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static Intent next(Activity a) {
		// Takes and removes the next started intent, or returns null when nothing was started.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheTaskAndPlaysItsVideoWithTheController() throws Exception {
		ActivityController<ZhiShiDianActivity> c = start(1216);
		ZhiShiDianActivity a = c.get();
		assertEquals("任务 16: 无形资产的后续计量", text(a, R.id.title));
		assertEquals("知识点学习", text(a, R.id.title_tv));
		assertEquals("科目 : 会计", text(a, R.id.title_kemu));
		// kp1: video 4 s + practice 600 s + self-assessment 120 s
		assertEquals("总学时 : 12'04''", text(a, R.id.title_time));
		assertEquals("00'04''", text(a, R.id.sp_time));
		assertEquals(R.drawable.nandu_2, background(a, R.id.nandu_iv));

		IjkVideoView video = playing(a);
		// The length of 4 s reaches the player as 4000 ms.
		assertEquals("the vid of kp1 (v01, 4 s) went to the player", 4000, video.getDuration());
		Button play = a.findViewById(R.id.mediacontroller_play_pause);
		SeekBar bar = a.findViewById(R.id.mediacontroller_seekbar);
		// Advancing the main looper clock moves the player's position, which is computed from
		// uptimeMillis, and it also runs the controller's pending updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		assertEquals(4000, bar.getMax());
		// After 2.5 s the bar must be between 2000 and 2500.
		assertTrue("the bar follows the position", bar.getProgress() >= 2000 && bar.getProgress() <= 2500);
		// At 2.5 s the current time reads whole seconds, "00:02".
		assertEquals("00:02", text(a, R.id.mediacontroller_time_current));
		assertEquals("00:04", text(a, R.id.mediacontroller_time_total));
		play.performClick();
		assertFalse(video.isPlaying());
		assertEquals("播放", play.getText().toString());
		play.performClick();
		assertTrue(video.isPlaying());
		assertEquals("暂停", play.getText().toString());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// Calls the listener the way a drag does: start, new progress, stop. The player must then
		// sit within 100 ms of 3000.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(3000);
		drag.onStopTrackingTouch(bar);
		assertTrue("dragging the bar seeks", video.getCurrentPosition() >= 3000 && video.getCurrentPosition() < 3100);

		a.findViewById(R.id.landscape).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(View.GONE, a.findViewById(R.id.topbar).getVisibility());
		// The qualifier change and configurationChange rotate the screen. assertSame confirms the
		// activity handles the change itself instead of being created again.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertSame("the screen turns without being made again", a, c.get());
		assertEquals("the video is as wide as the screen", a.getResources().getDisplayMetrics().widthPixels,
				a.findViewById(R.id.rl).getLayoutParams().width);
		a.findViewById(R.id.landscape).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertEquals(View.VISIBLE, a.findViewById(R.id.topbar).getVisibility());
	}

	@Test
	public void noAnswerFromTheServerLeavesTheScreenEmpty() {
		// With the server stopped before opening, the title stays empty.
		server.stop();
		assertEquals("", text(open(1216), R.id.title));
	}

	@Test
	public void stepColoursAndScoreBadgeFollowTheTasksState() {
		// ARGB text colours: grey, blue and the colour of done steps.
		int grey = 0xFF666666, blue = 0xFF259BE4, done = 0xFFF4C53E;
		// task, practice text colour, self-assessment text colour, step 2 icon, step 3 icon
		int[][] steps = {
				{1219, grey, grey, R.drawable.zsd_piont_2_write, R.drawable.zsd_piont_3_write}, // not started
				{1216, grey, grey, R.drawable.zsd_piont_2_write, R.drawable.zsd_piont_3_write}, // progress 1
				{1217, blue, grey, R.drawable.zsd_piont_2_blue, R.drawable.zsd_piont_3_write}, // progress 2
				{1218, done, done, R.drawable.zsd_piont_2_blue, R.drawable.zsd_piont_3_blue}, // progress 3
				{1213, done, done, R.drawable.zsd_piont_2_blue, R.drawable.zsd_piont_3_blue}}; // done
		// Each task gets a new screen, and the task id labels each failure message.
		for (int[] s : steps) {
			ZhiShiDianActivity a = open(s[0]);
			String t = "task " + s[0];
			assertEquals(t, s[1], colour(a, R.id.xt_tv));
			assertEquals(t, s[2], colour(a, R.id.zp_tv));
			assertEquals(t, s[3], background(a, R.id.icon_2));
			assertEquals(t, s[4], background(a, R.id.icon_3));
			// Among these tasks only the done task 1213 shows the score layout.
			assertEquals(t, s[0] == 1213 ? View.VISIBLE : View.GONE, a.findViewById(R.id.score_layout).getVisibility());
		}
		// done tasks: score, badge and colour in the score's band
		int[][] bands = {{1213, 92, R.drawable.fenshu_green, 0xFF2BD094}, {1214, 70, R.drawable.fenshu_juse, 0xFFFFCA3B},
				{1215, 45, R.drawable.fenshu_red, 0xFFF56767}};
		// Scores 92, 70 and 45 each map to their own badge drawable and text colour.
		for (int[] b : bands) {
			ZhiShiDianActivity a = open(b[0]);
			assertEquals(String.valueOf(b[1]), text(a, R.id.score_tv));
			assertEquals(b[2], background(a, R.id.score_iv));
			assertEquals(b[3], colour(a, R.id.score_tv));
		}
	}

	@Test
	public void stepsOpenOnlyWhenTheProgressAllows() {
		// At progress 1 both steps are refused with the order toast and start nothing.
		ZhiShiDianActivity a = open(1216);
		a.findViewById(R.id.sbz_textview2).performClick();
		assertEquals(ORDER, ShadowToast.getTextOfLatestToast());
		// Reset so the second toast cannot be the one left over from the first click.
		ShadowToast.reset();
		a.findViewById(R.id.sbz_textview3).performClick();
		assertEquals(ORDER, ShadowToast.getTextOfLatestToast());
		assertNull(next(a));

		a = open(1218);
		a.findViewById(R.id.sbz_textview2).performClick();
		// At progress 3 practice opens with filterType 1.
		Intent practice = next(a);
		assertEquals(KnowledgeTestAc.class.getName(), practice.getComponent().getClassName());
		assertEquals(1218, practice.getIntExtra("userPlanId", 0));
		assertEquals(1, practice.getIntExtra("filterType", 0));
		a.findViewById(R.id.sbz_textview3).performClick();
		Intent self = next(a);
		assertEquals(MySelfTestAc.class.getName(), self.getComponent().getClassName());
		// The self-assessment extra is "UserPlanId" with a capital U, unlike practice's
		// "userPlanId".
		assertEquals(1218, self.getIntExtra("UserPlanId", 0));

		a = open(1213);
		// For a done task, practice is first confirmed in a dialog. Nothing starts until its
		// negative button is clicked.
		a.findViewById(R.id.xueguo_iv).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否进入习题演练?", shadowOf(ask).getMessage().toString());
		assertNull(next(a));
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		practice = next(a);
		assertEquals(KnowledgeTestAc.class.getName(), practice.getComponent().getClassName());
		assertEquals(1213, practice.getIntExtra("userPlanId", 0));
	}

	@Test
	public void theFinishedVideoIsReportedLearnedAndOffersPractice() throws Exception {
		ZhiShiDianActivity a = open(1216);
		playing(a);
		// Five seconds passes the 4-second end, so the player's completion runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		SeekBar bar = a.findViewById(R.id.mediacontroller_seekbar);
		assertEquals("the controller's bar at the end", bar.getMax(), bar.getProgress());
		// The finished video moves the task to progress 2 on the server and records 60 as its
		// learning time.
		assertEquals("video step done", 2, server.task(1216).TaskProgress);
		assertEquals(60, server.task(1216).TaskLearningTime);

		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof VideoOverDialog);
		// The dialog's qd button closes it and starts practice.
		d.findViewById(R.id.qd).performClick();
		assertFalse(d.isShowing());
		Intent practice = next(a);
		assertEquals(KnowledgeTestAc.class.getName(), practice.getComponent().getClassName());
		assertEquals(1216, practice.getIntExtra("userPlanId", 0));
		assertEquals(1, practice.getIntExtra("filterType", 0));
	}

	@Test
	public void theDownloadIconQueuesTheVideoWhenThereIsSpace() throws Exception {
		ZhiShiDianActivity a = open(1216);
		View icon = a.findViewById(R.id.zsd_down_icon);
		icon.performClick(); // no free space registered: StatFs reports 0
		assertEquals("手机存储空间不足，无法下载视频，稍后再试!", ShadowToast.getTextOfLatestToast());
		// The refused download leaves the icon as and_down.
		assertEquals(R.drawable.and_down, background(a, R.id.zsd_down_icon));

		// With space now reported, the same click queues v01.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		icon.performClick();
		assertEquals("成功添加进下载队列", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.and_undown, background(a, R.id.zsd_down_icon));
		VideoDBservice db = new VideoDBservice(a);
		// Waits, bounded by 5, for the database to mark v01 finished. The file is then 20480
		// bytes.
		waitFor(5, () -> db.getIsFinishDownload("v01"));
		assertTrue("v01 downloaded", db.getIsFinishDownload("v01"));
		assertEquals(20480, VideoDownloadManager.getVideoFile(a, "v01").length());
	}

	/** Three downloads are kept running by a server that accepts and never answers. */
	@Test
	public void aFourthConcurrentDownloadIsRefused() throws Exception {
		// Space is registered so that the refusal below comes from the limit and not from the
		// storage check.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ZhiShiDianActivity a = open(1216);
		List<Socket> held = new ArrayList<>();
		// Port 0 takes a free port. The socket accepts connections and never answers, so each
		// download stays open.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("cpa.server", "http://127.0.0.1:" + silent.getLocalPort());
			for (String vid : new String[] {"v04", "v05", "v06"}) {
				// accept() blocks until that download has connected, so all three are in flight
				// before the fourth click.
				assertTrue(VideoDownloadManager.getInstance().addVideoTask(vid, 12, vid, "会计", "2"));
				held.add(silent.accept());
			}
			// The screen's own video is the fourth download.
			a.findViewById(R.id.zsd_down_icon).performClick();
			assertEquals("已经到达同时最大下载数量3个，请稍后下载", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.and_down, background(a, R.id.zsd_down_icon));
		} finally {
			// Closing the sockets ends the held downloads.
			for (Socket s : held) {
				s.close();
			}
		}
	}

	@Test
	public void aLockedTaskShowsTheLockDialogWhoseButtonClosesTheScreen() {
		// Task 1105 is locked, so the lock dialog appears as soon as the screen opens, and its
		// positive button finishes the screen.
		ZhiShiDianActivity a = open(1105);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("该任务已锁定，请按照步骤解锁之后再进行!", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}
}
