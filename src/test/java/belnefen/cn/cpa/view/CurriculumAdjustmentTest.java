/*
 * Tests the CurriculumAdjustment dialog shown for plan 14 ("CPA税法 强化班") in MyClassActivity. Its
 * btn1 asks the server to re-plan. On success the server clears IsRemadePlan and moves task 1402
 * into week 2, a toast confirms it, and IndexActivity starts for plan 14 as a paid plan. When the
 * server refuses, its message is toasted, nothing starts, and btn2 closes the dialog.
 */
package belnefen.cn.cpa.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.IndexActivity;
import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.myclass.MyClassActivity;
import belnefen.cn.cpa.myclass.MyClassActivityTest;
import belnefen.cn.cpa.myclass.MyClassAdapterTest;

/** The re-plan dialog of a plan marked IsRemadePlan=1. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumAdjustmentTest extends ServerTestBase {

	/**
	 * Set by openAdjustment and used to read the intents the dialog starts.
	 */
	private MyClassActivity activity;

	private Dialog openAdjustment() {
		loggedInAs(1001, "张三");
		activity = MyClassActivityTest.open();
		MyClassAdapterTest.row(activity, "CPA税法 强化班").performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void adjustReplansOnTheServerAndOpensTheWeeklyPlan() {
		Dialog adjust = openAdjustment();
		adjust.findViewById(R.id.btn1).performClick();
		// Idles so the server's reply is handled before the checks.
		idle();

		assertEquals("重新调整学习计划成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.plan(14).IsRemadePlan);
		assertEquals("week 1's unfinished task moved into week 2", 2, server.task(1402).Week);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(14, intent.getIntExtra("planID", 0));
		assertEquals("1", intent.getStringExtra("UserStatus"));
		assertFalse(adjust.isShowing());
	}

	@Test
	public void aRefusedReplanShowsTheServersMessageAndCancelCloses() {
		Dialog adjust = openAdjustment();
		// Clearing the flag on the server after the dialog is shown makes the server refuse the
		// re-plan.
		server.plan(14).IsRemadePlan = 0; // re-planned meanwhile (e.g. on another device)
		adjust.findViewById(R.id.btn1).performClick();
		idle();

		assertEquals("调整失败该学习计划无需调整", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		adjust.findViewById(R.id.btn2).performClick();
		assertFalse(adjust.isShowing());
	}
}
