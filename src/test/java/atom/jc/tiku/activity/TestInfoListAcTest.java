/*
 * Checks the subject test history of a task. Each paper is listed with its last test date. An
 * unfinished paper shows continue, and a finished one shows its score and two analysis buttons.
 * Redo is refused with a toast while a paper is unfinished, and it opens a new paper once all
 * papers are finished. The opens helper clicks a button and checks the started screen and its
 * three extras. The clicks that start TestAc also finish the history.
 */
package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;

/** The subject test history, opened as the week list opens a finished or started subject test. */
@RunWith(RobolectricTestRunner.class)
public class TestInfoListAcTest extends ServerTestBase {

	@Before
	public void setUp() {
		loggedInAs(1001, "张三");
	}

	/**
	 * Idles so the papers have loaded, lays the rows out with populateItems, and idles again
	 * before tests read rows by position.
	 */
	private TestInfoListAc open(int userPlanId) {
		Bundle b = new Bundle();
		b.putInt("userPlanId", userPlanId);
		TestInfoListAc ac = Robolectric.buildActivity(TestInfoListAc.class, new Intent().putExtras(b)).setup().get();
		idle();
		shadowOf((ListView) ac.findViewById(R.id.testInfo_List)).populateItems();
		idle();
		return ac;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The click opens the screen with the paper's extras. */
	private static void opens(Activity ac, View button, Class<?> screen, int userPlanId, int tpagerKid, int filterType) {
		button.performClick();
		Intent it = shadowOf(ac).getNextStartedActivity();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		assertEquals(userPlanId, it.getIntExtra("userPlanId", 0));
		assertEquals(tpagerKid, it.getIntExtra("TpagerKid", -1));
		assertEquals(filterType, it.getIntExtra("filterType", 0));
	}

	@Test
	public void listsThePapersAndOpensContinueOrAnalysisButRefusesRedo() {
		// Rows follow the list order: row 0 is the unfinished paper 504 and row 1 is the finished
		// paper 501.
		TestInfoListAc ac = open(1225); // paper 504 unfinished (yesterday), 501 finished with 40 points
		assertEquals("任务25：第四章测试", text(ac.getWindow().getDecorView(), R.id.title_txt));
		ListView list = ac.findViewById(R.id.testInfo_List);
		View started = list.getChildAt(0), finished = list.getChildAt(1);
		// The dates depend on today, so the expected text is built with LocalDate: one day back
		// for 504 and two days back for 501.
		assertEquals("最后测试日期:" + LocalDate.now().minusDays(1), text(started, R.id.date_Txt));
		assertEquals(View.VISIBLE, started.findViewById(R.id.continue_img).getVisibility());
		// An unfinished row hides ll_layout, while a finished row hides continue_img instead.
		assertEquals(View.GONE, started.findViewById(R.id.ll_layout).getVisibility());
		assertEquals("最后测试日期:" + LocalDate.now().minusDays(2), text(finished, R.id.date_Txt));
		assertEquals("40分", text(finished, R.id.scoreMatter_Txt));
		assertEquals(View.GONE, finished.findViewById(R.id.continue_img).getVisibility());
		// the score lies over the finished paper's 继续答题, so a tap there reopens nothing
		View score = finished.findViewById(R.id.scoreMatter_Txt);
		ViewGroup scoreFrame = (ViewGroup) score.getParent();
		// A down and then an up at the score's centre are dispatched through the score's parent
		// frame. Whichever child lies on top there gets the tap, and no activity may start from
		// it.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			scoreFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, score.getWidth() / 2f, score.getHeight() / 2f, 0));
		}
		idle();
		assertEquals(null, shadowOf(ac).getNextStartedActivity());

		ac.findViewById(R.id.go_test_btn).performClick();
		assertEquals("您还有未完成的测试，请先继续答题", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(ac).getNextStartedActivity());

		// Full analysis and errors-only both open AnsysisAc on paper 501. filterType tells them
		// apart: 3 for full analysis, 4 for errors only.
		opens(ac, finished.findViewById(R.id.allAnalysisBtn), AnsysisAc.class, 1225, 501, 3);
		opens(ac, finished.findViewById(R.id.onlyErrorBtn), AnsysisAc.class, 1225, 501, 4);
		// Continue passes the unfinished paper 504 as TpagerKid rather than 0, so the test goes on
		// with that same paper.
		opens(ac, started.findViewById(R.id.countinueTestBtn), TestAc.class, 1225, 504, 2);
		assertTrue(ac.isFinishing());
	}

	@Test
	public void redoStartsANewPaperWhenAllAreFinished() {
		TestInfoListAc ac = open(1226);
		assertEquals(2, ((ListView) ac.findViewById(R.id.testInfo_List)).getChildCount());
		// Both papers of task 1226 are finished, so redo is allowed and opens TestAc with
		// TpagerKid 0 for a new paper.
		opens(ac, ac.findViewById(R.id.go_test_btn), TestAc.class, 1226, 0, 2);
		assertTrue(ac.isFinishing());
	}
}
