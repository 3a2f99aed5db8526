/*
 * Checks the score screen that follows self-assessment. Every test builds it from four int extras.
 * The next-task button chooses its target by nextTaskType: 1 is the knowledge point, 2 the review
 * video and 3 the subject test. That button is hidden when there is no next task. Redo reopens the
 * knowledge point of the task just scored. Pressing back closes the score screen and also the
 * self-assessment and knowledge point screens behind it.
 */
package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;

/** The score screen, its next task, redo, share and the closing broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ShareScoreAcTest extends ServerTestBase {

	/** Opened with the extras MySelfTestAc sends. */
	private static ShareScoreAc open(int score, int nextUserPlanId, int nextTaskType, int userPlanId) {
		// All four extras are ints, unlike KemuScoreAc, whose paper id arrives as a string.
		Bundle b = new Bundle();
		b.putInt("score", score);
		b.putInt("nextUserPlanId", nextUserPlanId);
		b.putInt("userPlanId", userPlanId);
		b.putInt("nextTaskType", nextTaskType);
		return Robolectric.buildActivity(ShareScoreAc.class, new Intent().putExtras(b)).setup().get();
	}

	/**
	 * Every button checked through this helper must finish the screen. The returned intent is null
	 * if the click started nothing.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		assertTrue(a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsTheScoreAndOpensTheNextTaskByItsType() {
		ShareScoreAc a = open(33, 1219, 1, 1218);
		assertEquals("33分", ((TextView) a.findViewById(R.id.score_txt)).getText().toString());
		Intent next = click(a, R.id.nextTaskBtn);
		assertEquals(ZhiShiDianActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1219, next.getIntExtra("UserPlanID", 0));

		next = click(open(50, 1221, 2, 1220), R.id.nextTaskBtn);
		assertEquals(ConstrueVideoAc.class.getName(), next.getComponent().getClassName());
		assertEquals(1221, next.getIntExtra("planID", 0));

		// Type 3 opens TestAc with TpagerKid 0, which the assertion labels a new paper, and with
		// filterType 2, the same value the weekly plan screen sends.
		next = click(open(40, 1209, 3, 1208), R.id.nextTaskBtn);
		assertEquals(TestAc.class.getName(), next.getComponent().getClassName());
		assertEquals(1209, next.getIntExtra("userPlanId", -1));
		assertEquals("a new paper", 0, next.getIntExtra("TpagerKid", -1));
		assertEquals(2, next.getIntExtra("filterType", 0));

		// With nextUserPlanId 0 and nextTaskType 0 the button must be GONE, not just INVISIBLE.
		assertEquals("the plan's last task has no next", View.GONE, open(80, 0, 0, 2105).findViewById(R.id.nextTaskBtn).getVisibility());
	}

	@Test
	public void redoReopensTheKnowledgePointAndShareAnswersThroughTheStandIn() {
		ShareScoreAc a = open(33, 1219, 1, 1218);
		a.findViewById(R.id.friendShare_btn).performClick();
		idle();
		assertEquals("WEIXIN_CIRCLE 分享失败啦", ShadowToast.getTextOfLatestToast());
		Intent redo = click(a, R.id.nextDoBtn);
		assertEquals(ZhiShiDianActivity.class.getName(), redo.getComponent().getClassName());
		assertEquals(1218, redo.getIntExtra("UserPlanID", 0));
	}

	@Test
	public void leavingClosesSelfAssessmentAndTheKnowledgePoint() {
		loggedInAs(1001, "张三");
		// Both earlier screens are really built and resumed for task 1218 before the score screen
		// opens, so they exist to receive the broadcasts that back sends.
		ZhiShiDianActivity point = Robolectric.buildActivity(ZhiShiDianActivity.class,
				new Intent().putExtra("UserPlanID", 1218)).setup().get();
		MySelfTestAc self = Robolectric.buildActivity(MySelfTestAc.class, new Intent().putExtra("UserPlanId", 1218)).setup().get();
		idle();
		ShareScoreAc a = open(33, 1219, 1, 1218);
		// Back goes through onKeyDown directly, so the screen's own key handling is what sends the
		// closing broadcasts.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(a.isFinishing());
		assertTrue("com.atom.backfinish closes self-assessment", self.isFinishing());
		assertTrue("com.atom.finishflag (flag 1) closes the knowledge point", point.isFinishing());
	}
}
