/*
 * Robolectric tests for ConstrueVideoAc, run with a logged-in user against the ServerTestBase
 * server. start builds the launch intent through ConstrueVideoAc.newIntent in portrait mode with
 * the vid play type, drives the activity to visible and idles until the task request is answered.
 * open and playing are shortcuts built on start. The tests cover the task header and playback, a
 * screen left before its data arrives, a queued download that ends as cached, and the learned
 * report sent after the video ends.
 */
package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;

/** The review video screen, opened as the week list opens a review video task. */
@RunWith(RobolectricTestRunner.class)
public class ConstrueVideoAcTest extends ServerTestBase {

	@Before
	public void setUp() {
		loggedInAs(1001, "张三");
	}

	private ActivityController<ConstrueVideoAc> start(int userPlanId) {
		Intent it = ConstrueVideoAc.newIntent(RuntimeEnvironment.getApplication(), ConstrueVideoAc.PlayMode.portrait,
				ConstrueVideoAc.PlayType.vid, userPlanId, true);
		ActivityController<ConstrueVideoAc> c = Robolectric.buildActivity(ConstrueVideoAc.class, it).setup();
		idle();
		return c;
	}

	private ConstrueVideoAc open(int userPlanId) {
		return start(userPlanId).get();
	}

	private static String text(ConstrueVideoAc ac, int id) {
		return ((TextView) ac.findViewById(id)).getText().toString();
	}

	/**
	 * Waits through waitFor until the player reports playing, because the video starts only after
	 * the task data has arrived.
	 */
	private static IjkVideoView playing(ConstrueVideoAc ac) throws InterruptedException {
		IjkVideoView player = ac.findViewById(R.id.videoview);
		waitFor(10, player::isPlaying);
		return player;
	}

	@Test
	public void showsTheTaskAndPlaysItsVideoWhichTheScreenLockPauses() throws Exception {
		ActivityController<ConstrueVideoAc> c = start(1223); // done with 85 points, difficulty 3, video v06 of 3 s
		ConstrueVideoAc ac = c.get();
		assertEquals("前四章综合串讲", text(ac, R.id.title_txt));
		assertEquals("会计", text(ac, R.id.kemu_txt));
		assertEquals(R.drawable.difficult, shadowOf(ac.findViewById(R.id.collect_img).getBackground()).getCreatedFromResId());
		assertEquals("85分", text(ac, R.id.score_txt));
		// A score of 85 is shown in green text with the green ring drawable.
		assertEquals(Color.GREEN, ((TextView) ac.findViewById(R.id.score_txt)).getCurrentTextColor());
		assertEquals(R.drawable.fenshu_green, shadowOf(ac.findViewById(R.id.ring_Img).getBackground()).getCreatedFromResId());
		assertEquals("综合串讲", text(ac, R.id.plan_title_txt));
		// The 3-second length is shown in minutes'seconds" form.
		assertEquals("0'3\"", text(ac, R.id.totalTime_txt));

		IjkVideoView player = playing(ac);
		assertEquals("the length the server gives for v06", 3000, player.getDuration());
		assertEquals(View.GONE, ac.findViewById(R.id.logo).getVisibility());

		// Screen-off and screen-on broadcasts sent through the application reach the screen's
		// receiver. The player must pause on the first and resume on the second.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertFalse(player.isPlaying());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertTrue(player.isPlaying());

		ac.findViewById(R.id.landscape).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ac.getRequestedOrientation());
		// Changing the qualifiers and calling configurationChange simulates the rotation.
		// assertSame shows the activity handled it without being recreated.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		assertSame("full screen keeps the same screen", ac, c.get());
		assertEquals("the video is as wide as the screen", ac.getResources().getDisplayMetrics().widthPixels,
				ac.findViewById(R.id.rl).getLayoutParams().width);

		// A pause the user chose must survive onPause, so the player is still stopped after
		// c.pause().
		ac.findViewById(R.id.mediacontroller_play_pause).performClick();
		assertFalse(player.isPlaying());
		c.pause();
		idle();
		assertFalse("leaving keeps the user's pause", player.isPlaying());
	}

	@Test
	public void leavingBeforeTheTaskLoadsStartsNoVideo() throws Exception {
		List<Runnable> requests = new ArrayList<>();
		// Collects every AsyncTask runnable instead of running it, which holds back the task
		// request until the activity is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		ActivityController<ConstrueVideoAc> c = Robolectric.buildActivity(ConstrueVideoAc.class, ConstrueVideoAc.newIntent(
				RuntimeEnvironment.getApplication(), ConstrueVideoAc.PlayMode.portrait, ConstrueVideoAc.PlayType.vid, 1223, true)).setup();
		c.pause().stop().destroy();
		requests.forEach(Runnable::run); // the task's answer comes after the screen is gone
		IjkVideoView player = c.get().findViewById(R.id.videoview);
		// Polls up to 100 times at 20 ms, about two seconds, which gives a video started by
		// mistake time to report playing.
		for (int i = 0; i < 100 && !player.isPlaying(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertFalse(player.isPlaying());
	}

	@Test
	public void downloadQueuesTheVideoAndItsEndShowsCached() throws Exception {
		// Marks external storage as mounted and reports 1000 total, free and available blocks for
		// it before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		ConstrueVideoAc ac = open(1221);
		ac.findViewById(R.id.download_Btn).performClick();
		assertEquals("成功添加进下载队列", ShadowToast.getTextOfLatestToast());
		assertEquals("缓存中", text(ac, R.id.cache_status_txt));
		// The status must change to cached by itself once the download finishes, with no further
		// action from the test.
		waitFor(10, () -> "已缓存".equals(text(ac, R.id.cache_status_txt)));
	}

	@Test
	public void playedToTheEndAsksAndConfirmReportsTheTaskLearned() throws Exception {
		ConstrueVideoAc ac = open(1221); // not started, video v04 of 4 s
		playing(ac);
		// Advances the main looper by five seconds, past the end of the 4-second video, so the end
		// handling and the confirm dialog run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Dialog asked = ShadowDialog.getLatestDialog();
		assertEquals("已学过，是否进入下一任务", ((TextView) asked.findViewById(R.id.message)).getText().toString());
		asked.findViewById(R.id.positiveButton).performClick();
		idle();
		assertTrue(ac.isFinishing());
		// Checks the server's copy of task 1221, not the screen, to confirm the learned report
		// arrived.
		assertEquals(2, server.task(1221).TaskStatus);
		assertEquals(100, server.task(1221).TaskVideoScore);
	}
}
