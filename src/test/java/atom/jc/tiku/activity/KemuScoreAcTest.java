/*
 * Drives the subject score screen against the stub server. Each test builds the screen with a
 * paper id and a plan task id, checks the score it shows, and then clicks its buttons. The shared
 * click helper requires that every button leaves the screen the same way: it starts exactly one
 * activity, finishes the screen, and sends both the test-success and the finish-flag broadcasts.
 */
package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;

/** The subject score screen, opened as the test page's success address opens it. */
@RunWith(RobolectricTestRunner.class)
public class KemuScoreAcTest extends ServerTestBase {

	@Before
	public void setUp() {
		loggedInAs(1001, "张三");
	}

	/**
	 * Puts the two extras the screen reads, tpagerId as a string and userPlanId as an int. It then
	 * runs create, start and resume through setup(), and idles before returning because callers
	 * read the score text straight away.
	 */
	private KemuScoreAc open(String tpagerId, int userPlanId) {
		Bundle b = new Bundle();
		b.putString("tpagerId", tpagerId);
		b.putInt("userPlanId", userPlanId);
		KemuScoreAc ac = Robolectric.buildActivity(KemuScoreAc.class, new Intent().putExtras(b)).setup().get();
		idle();
		return ac;
	}

	/**
	 * Returns the started intent after three checks: its class, that the screen is finishing, and
	 * that the application's broadcast log holds both actions. The list of sent actions is the
	 * failure message, so a missing action shows what was actually sent.
	 */
	private static Intent click(KemuScoreAc ac, int id, Class<?> opens) {
		ac.findViewById(id).performClick();
		idle();
		Intent it = shadowOf(ac).getNextStartedActivity();
		assertEquals(opens.getName(), it.getComponent().getClassName());
		assertTrue(ac.isFinishing());
		List<String> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.map(Intent::getAction).collect(Collectors.toList());
		assertTrue(sent.toString(), sent.contains("com.atom.testsuccess") && sent.contains("com.atom.finishflag"));
		return it;
	}

	@Test
	public void showsTheScoreAndNextSubjectTestOpensTheNextTask() {
		KemuScoreAc ac = open("501", 1225); // 40 points; the next task 1226 is a subject test
		assertEquals("40分", ((TextView) ac.findViewById(R.id.tiku_score_txt)).getText().toString());
		assertEquals(View.VISIBLE, ac.findViewById(R.id.kemu_nextTaskBtn).getVisibility());

		// The next task of 1225 is a subject test, so nextTaskBtn opens TestAc for 1226 with
		// filterType 2. Building that TestAc then loads paper 506 rather than the 501 just scored.
		Intent test = click(ac, R.id.kemu_nextTaskBtn, TestAc.class);
		assertEquals(1226, test.getIntExtra("userPlanId", 0));
		assertEquals(2, test.getIntExtra("filterType", 0));
		// the next task's test opens with a new paper of its own (501 belongs to task 1225)
		TestAc next = Robolectric.buildActivity(TestAc.class, test).setup().get();
		idle();
		assertEquals(server.url() + "/mobile/subjecttest/page?tpagerid=506",
				shadowOf((WebView) next.findViewById(R.id.testCon_web)).getLastLoadedUrl());
	}

	@Test
	public void shareAnswersRedoOpensTheHistoryAndNextReviewVideoOpensItsScreen() {
		KemuScoreAc ac = open("503", 1226); // the next task 1227 is a review video
		ac.findViewById(R.id.kemu_friendShare_btn).performClick();
		idle();
		assertEquals("WEIXIN_CIRCLE 分享失败啦", ShadowToast.getTextOfLatestToast());

		// Redo opens the history for the same task 1226 and finishes the screen. For that reason
		// the video check below clicks on a freshly opened screen.
		assertEquals(1226, click(ac, R.id.kemu_nextDoBtn, TestInfoListAc.class).getIntExtra("userPlanId", 0));

		Intent video = click(open("503", 1226), R.id.kemu_nextTaskBtn, ConstrueVideoAc.class);
		assertEquals(1227, video.getIntExtra("planID", 0));
		assertTrue(video.getBooleanExtra("startNow", false));
	}
}
