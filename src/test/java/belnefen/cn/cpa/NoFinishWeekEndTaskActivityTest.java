/*
 * Drives the unfinished-tasks screen under Robolectric against the server replacement. A logged-in
 * user opens it with plan 12, and the list is filled once the background load's result runs on the
 * main looper. Each tapped row is checked by the activity it starts. Every getNextStartedActivity
 * call takes the started intent off the queue, so one row's check never sees the previous row's
 * intent. The test ends by reusing a row view through the adapter to check that a recycled row
 * takes on the locked task's state.
 */
package belnefen.cn.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import atom.jc.tiku.activity.KnowledgeTestAc;
import atom.jc.tiku.activity.TestAc;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;

/** The unfinished-tasks screen IndexActivity's "去完成>" opens lists the earlier weeks' open tasks; rows open them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class NoFinishWeekEndTaskActivityTest extends ServerTestBase {

	@Test
	public void listsTheUnfinishedTasksAndRowsOpenTheirScreens() {
		// The screen reads the user from the app_userInfo preferences that loggedInAs fills, so
		// this has to run before the activity is built.
		loggedInAs(1001, "张三");
		Bundle b = new Bundle();
		b.putInt("PlanId", 12); // as IndexActivity sends it
		NoFinishWeekEndTaskActivity a = Robolectric.buildActivity(NoFinishWeekEndTaskActivity.class, new Intent().putExtras(b)).setup().get();
		idle();
		// idle only runs what is due now; idleFor also moves the clock 100 ms, so posts delayed by
		// up to that run before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = a.findViewById(R.id.weekEndList);
		assertEquals(10, list.getAdapter().getCount()); // plan 12: weeks 1-2 hold 10 tasks not done

		IndexActivityTest.row(list, R.id.no_finish_tv_title, "任务 : 会计信息质量要求").performClick(); // not started
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhiShiDianActivity.class.getName(), i.getComponent().getClassName());
		// A not-started task sends the key "UserPlanID" with a capital U, while the in-progress
		// screens below read "userPlanId"; getIntExtra returns its default 0 for a key of the
		// wrong case, so these checks would fail.
		assertEquals(1202, i.getIntExtra("UserPlanID", 0));

		IndexActivityTest.row(list, R.id.no_finish_tv_title, "任务 : 存货的初始计量").performClick(); // in progress
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(KnowledgeTestAc.class.getName(), i.getComponent().getClassName());
		assertEquals(1205, i.getIntExtra("userPlanId", 0));
		assertEquals(1, i.getIntExtra("filterType", 0));

		IndexActivityTest.row(list, R.id.no_finish_tv_title, "任务 : 第二章测试").performClick(); // subject test in progress
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(TestAc.class.getName(), i.getComponent().getClassName());
		assertEquals(1209, i.getIntExtra("userPlanId", 0));
		// The default here is -1 rather than 0, so the asserted 0 proves the extra was really set
		// and not just missing.
		assertEquals(0, i.getIntExtra("TpagerKid", -1));
		assertEquals(2, i.getIntExtra("filterType", 0));

		// the list hands a not-started task's row back for the locked 固定资产处置: a tap opens nothing
		View recycled = list.getAdapter().getView(9, list.getAdapter().getView(0, null, list), list);
		assertEquals("任务 : 固定资产处置", ((TextView) recycled.findViewById(R.id.no_finish_tv_title)).getText().toString());
		recycled.findViewById(R.id.no_finish_layout_content).performClick();
		// This null holds only because each earlier getNextStartedActivity call already removed
		// its intent from the queue.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
