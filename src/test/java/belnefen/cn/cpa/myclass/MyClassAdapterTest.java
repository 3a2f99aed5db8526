/*
 * Checks where a tap on a row of MyClassActivity's plan list leads. A running trial or a paid plan
 * starts IndexActivity with that plan's extras. An expired trial shows TimeOvreDialog, whose buy
 * button starts a view intent for a buy URL. A plan that must be re-planned shows
 * CurriculumAdjustment and starts nothing. The plans come from the server in ServerTestBase for
 * the user chosen by loggedInAs. row() finds a row by its shown title and is shared with other
 * tests, and openedPlan() takes the next started intent and returns its extras.
 */
package belnefen.cn.cpa.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import belnefen.cn.cpa.IndexActivity;
import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.view.CurriculumAdjustment;
import belnefen.cn.cpa.view.TimeOvreDialog;

/** A tap on a plan opens the weekly plan, the expired-trial dialog or the re-plan dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyClassAdapterTest extends ServerTestBase {

	/** The row of My classes titled title (as the list shows it). */
	public static View row(MyClassActivity activity, String title) {
		// The search covers only the list's current children, which are the rows laid out on
		// screen, so a plan scrolled out of view is not found.
		ListView list = activity.findViewById(R.id.myclass_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The match is on the exact displayed title text, including the trial suffix.
			if (title.equals(((TextView) row.findViewById(R.id.myclass_item_title)).getText().toString())) return row;
		}
		throw new AssertionError("no row " + title);
	}

	private static Bundle openedPlan(MyClassActivity activity) {
		// getNextStartedActivity removes the intent it returns, so each click that starts a screen
		// needs exactly one call here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getExtras();
	}

	@Test
	public void runningTrialAndPaidRowsOpenTheWeeklyPlan() {
		loggedInAs(1001, "张三");
		MyClassActivity activity = MyClassActivityTest.open();

		row(activity, "CPA会计 30天冲刺（试用）").performClick();
		Bundle trial = openedPlan(activity);
		assertEquals(11, trial.getInt("planID"));
		assertEquals("0", trial.getString("UserStatus"));
		// For a trial the days left are passed as the String "5", not an int.
		assertEquals("days left of the trial", "5", trial.getString("over_time"));

		row(activity, "CPA会计 全程精讲").performClick();
		Bundle paid = openedPlan(activity);
		assertEquals(12, paid.getInt("planID"));
		assertEquals("1", paid.getString("UserStatus"));
		// Only the paid plan's check includes the current week, 3.
		assertEquals(3, paid.getInt("CurrentWeek"));
	}

	@Test
	public void expiredTrialOffersToBuyAndARemadePlanAsksToAdjust() {
		loggedInAs(1001, "张三");
		MyClassActivity activity = MyClassActivityTest.open();

		row(activity, "CPA审计 基础班（试用）").performClick();
		Dialog expired = ShadowDialog.getLatestDialog();
		// The dialog must both be of the expired-trial type and be showing.
		assertTrue(expired instanceof TimeOvreDialog && expired.isShowing());
		assertEquals("CPA审计 基础班（试用）", ((TextView) expired.findViewById(R.id.titleName)).getText().toString());
		assertEquals("折扣价：￥880", ((TextView) expired.findViewById(R.id.DiscountPrice)).getText().toString());
		expired.findViewById(R.id.gm_tv).performClick();
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		// The buy URL is the server's base URL plus the plan id, so plan 13 gives
		// ".../buy?planid=13".
		assertEquals(server.url() + "/buy?planid=13", buy.getDataString());

		row(activity, "CPA税法 强化班").performClick();
		Dialog adjust = ShadowDialog.getLatestDialog();
		assertTrue(adjust instanceof CurriculumAdjustment && adjust.isShowing());
		assertTrue("3 tasks of week 1 are unfinished",
				((TextView) adjust.findViewById(R.id.message)).getText().toString().contains("3个学习任务没有完成"));
		// The buy intent was already taken at the earlier check, so null here means the re-plan
		// row started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rowsScrolledIntoViewShowAndOpenTheirOwnPlan() {
		loggedInAs(1005, "钱七"); // eight paid plans, 61 to 68
		MyClassActivity activity = MyClassActivityTest.open();
		ListView list = activity.findViewById(R.id.myclass_listview);
		// Fewer than eight children means the eighth plan is not laid out when the screen opens.
		assertTrue("more plans than fit", list.getChildCount() < 8);
		// This scrolls in 60 px steps until position 7 (the eighth plan) is visible, with at most
		// 40 steps (2400 px).
		for (int step = 0; step < 40 && list.getLastVisiblePosition() < 7; step++) {
			list.scrollListBy(60); // scrolled as a finger does, so rows that leave are reused
		}
		// The row is found among the reused views, so this confirms the recycled row opens plan 68
		// and not the plan it showed before.
		row(activity, "CPA第8课").performClick();
		assertEquals(68, openedPlan(activity).getInt("planID"));
	}
}
