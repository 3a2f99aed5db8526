package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;

/** The subject test page, its countdown (a Timer of real seconds), the exit screen and the page's submit. */
@RunWith(RobolectricTestRunner.class)
public class TestAcTest extends ServerTestBase {

	private static final int RED = Color.parseColor("#f56767");

	@Before
	public void setUp() throws Exception {
		loggedInAs(1001, "张三");
		// The saved countdown is static: each test starts without one.
		Field stored = TestAc.class.getDeclaredField("storeTime");
		stored.setAccessible(true);
		stored.setLong(null, 0);
	}

	/** Opens the test as the week list (TpagerKid 0) or the history's continue (the paper) does. */
	private ActivityController<TestAc> open(int userPlanId, int tpagerKid) {
		Bundle b = new Bundle();
		b.putInt("userPlanId", userPlanId);
		b.putInt("TpagerKid", tpagerKid);
		b.putInt("filterType", 2);
		ActivityController<TestAc> c = Robolectric.buildActivity(TestAc.class, new Intent().putExtras(b)).setup();
		idle();
		return c;
	}

	@Test
	public void countdownSubmitsAtZeroAndThePagesSuccessOpensTheScore() throws Exception {
		TestAc ac = open(1224, 0).get(); // the 3-second test: a new paper
		WebView web = ac.findViewById(R.id.testCon_web);
		String page = server.url() + "/mobile/subjecttest/page?tpagerid=506";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("任务24：第三章测试", ((TextView) ac.findViewById(R.id.title_txt)).getText().toString());

		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, page);
		idle();
		assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
		TextView count = ac.findViewById(R.id.countDown_txt);
		waitFor(10, () -> count.length() > 0);
		assertTrue(count.getText().toString(), count.getText().toString().matches("0 : 00 : 0[0-2]"));
		assertEquals("red under five minutes", RED, count.getCurrentTextColor());
		waitFor(10, () -> "javascript:submit_tpaper()".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals("0 : 00 : 00", count.getText().toString());

		// submit_tpaper() sends the page's form; the server answers with the success address
		HttpURLConnection form = (HttpURLConnection) new URL(server.url() + "/mobile/subjecttest/submit?tpagerid=506&q0=A&q1=B").openConnection();
		form.setInstanceFollowRedirects(false);
		client.shouldOverrideUrlLoading(web, form.getHeaderField("Location"));
		Intent score = shadowOf(ac).getNextStartedActivity();
		assertEquals(KemuScoreAc.class.getName(), score.getComponent().getClassName());
		assertEquals("506", score.getStringExtra("tpagerId"));
		assertEquals(1224, score.getIntExtra("userPlanId", 0));

		// the score screen shows the paper's score; leaving it closes the test behind it
		KemuScoreAc kemu = Robolectric.buildActivity(KemuScoreAc.class, score).setup().get();
		idle();
		assertEquals("20分", ((TextView) kemu.findViewById(R.id.tiku_score_txt)).getText().toString());
		kemu.findViewById(R.id.share_layout).performClick();
		idle();
		assertTrue(ac.isFinishing());
	}

	@Test
	public void backPausesAndTheExitScreenContinuesSubmitsOrLeaves() throws Exception {
		ActivityController<TestAc> c = open(1225, 504);
		TestAc ac = c.get();
		WebView web = ac.findViewById(R.id.testCon_web);
		assertEquals(server.url() + "/mobile/subjecttest/page?tpagerid=504", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		TextView count = ac.findViewById(R.id.countDown_txt);
		waitFor(10, () -> count.length() > 0);
		assertTrue(count.getText().toString(), count.getText().toString().matches("0 : 29 : 5\\d"));
		assertNotEquals(RED, count.getCurrentTextColor());

		ac.findViewById(R.id.backBtn).performClick();
		Intent exit = shadowOf(ac).getNextStartedActivity();
		assertEquals(ExitTestAc.class.getName(), exit.getComponent().getClassName());
		assertEquals(1225, exit.getIntExtra("userPlanId", 0));
		idle();
		String paused = count.getText().toString();
		Thread.sleep(1500);
		idle();
		assertEquals("stopped behind the exit screen", paused, count.getText().toString());

		// 继续答题: the exit screen closes, the countdown goes on when the test shows again
		ExitTestAc exitAc = Robolectric.buildActivity(ExitTestAc.class, exit).setup().get();
		exitAc.findViewById(R.id.back_Btn).performClick();
		assertTrue(exitAc.isFinishing());
		c.pause().resume();
		waitFor(10, () -> !paused.equals(count.getText().toString()));
		// shown again with no back in between: the one countdown goes on, a second never joins it
		c.pause().resume();
		idle();
		long shown = ac.times;
		Thread.sleep(3000);
		idle();
		assertTrue("one second a second", shown - ac.times <= 4000);

		// 交卷: the test submits its page
		Robolectric.buildActivity(ExitTestAc.class, exit).setup().get().findViewById(R.id.ensure_Btn).performClick();
		idle();
		assertEquals("javascript:submit_tpaper()", shadowOf(web).getLastLoadedUrl());

		// 暂时离开: the history opens and the test closes
		exitAc = Robolectric.buildActivity(ExitTestAc.class, exit).setup().get();
		exitAc.findViewById(R.id.just_leaveBtn).performClick();
		idle();
		Intent history = shadowOf(exitAc).getNextStartedActivity();
		assertEquals(TestInfoListAc.class.getName(), history.getComponent().getClassName());
		assertEquals(1225, history.getIntExtra("userPlanId", 0));
		assertTrue(ac.isFinishing());
		c.destroy();
	}
}
