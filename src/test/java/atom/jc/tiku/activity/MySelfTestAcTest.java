/*
 * Checks the self-assessment screen for a task. It lists the task's items and shows marked over
 * total, and each tap on a row flips that row's mark and flag icon. Submit lets the server score
 * the task and then opens the score screen with the score and the next task. When no items are
 * loaded, submit only shows a toast and starts nothing. The small helpers read a row's text, read
 * the resource behind a row's flag icon, and tap a row's layout.
 */
package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;

/** Self-assessment lists the items, taps toggle them, submit is scored by the server. */
@RunWith(RobolectricTestRunner.class)
public class MySelfTestAcTest extends ServerTestBase {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The resource id that built the flag's background tells the marked icon apart from the
	 * unmarked one.
	 */
	private static int flag(ListView list, int i) {
		return shadowOf(list.getChildAt(i).findViewById(R.id.selected_flag_img).getBackground()).getCreatedFromResId();
	}

	private static void tap(ListView list, int i) {
		list.getChildAt(i).findViewById(R.id.knowCon_item_layout).performClick();
	}

	@Test
	public void tapsToggleItemsAndSubmitOpensTheServersScore() {
		loggedInAs(1001, "张三");
		// This screen reads its task id under the key UserPlanId, with a capital U, unlike the
		// other screens here.
		MySelfTestAc a = Robolectric.buildActivity(MySelfTestAc.class, new Intent().putExtra("UserPlanId", 1218)).setup().get();
		idle();
		View root = a.getWindow().getDecorView();
		assertEquals("\u4efb\u52a1" + 18 + "\uff1a" + "无形资产的减值", text(root, R.id.title_txt));
		ListView list = a.findViewById(R.id.knowlist);
		// populateItems lays out the adapter's rows so getChildAt can reach them. Without it the
		// list has no children to tap.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		assertEquals("能说出六项会计要素", text(list.getChildAt(0), R.id.testContent_txt));
		assertEquals("0/3", text(root, R.id.selected_know_count));

		tap(list, 0);
		tap(list, 1);
		idle();
		assertEquals("2/3", text(root, R.id.selected_know_count));
		assertEquals(R.drawable.know_flag_icon, flag(list, 1));
		// Tapping a marked row a second time unmarks it, so the count drops from 2/3 to 1/3 and
		// the icon goes back to unmarked.
		tap(list, 1);
		idle();
		assertEquals("1/3", text(root, R.id.selected_know_count));
		assertEquals(R.drawable.unknow_flag_icon, flag(list, 1));

		// a row that showed the marked first item, handed back for the unmarked second one
		View recycled = list.getAdapter().getView(1, list.getChildAt(0), list);
		assertEquals(R.drawable.unknow_flag_icon, shadowOf(recycled.findViewById(R.id.selected_flag_img).getBackground()).getCreatedFromResId());

		a.findViewById(R.id.submitBtn).performClick();
		idle();
		// One marked item out of three is 100 / 3 = 33.3, which the server stores as 33.
		assertEquals("one of three known", 33, server.task(1218).TaskCheckScore);
		assertEquals(2, server.task(1218).TaskStatus);
		Intent score = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareScoreAc.class.getName(), score.getComponent().getClassName());
		assertEquals(33, score.getIntExtra("score", 0));
		assertEquals(1218, score.getIntExtra("userPlanId", 0));
		// The next task 1219 and its type 1 travel with the score so the score screen can open
		// that task without asking the server.
		assertEquals(1219, score.getIntExtra("nextUserPlanId", 0));
		assertEquals(1, score.getIntExtra("nextTaskType", 0));
	}

	@Test
	public void submitWithNoItemsLoadedShowsTheNoContentToast() {
		loggedInAs(1001, "张三");
		MySelfTestAc a = Robolectric.buildActivity(MySelfTestAc.class, new Intent().putExtra("UserPlanId", 1204)).setup().get();
		idle(); // a review video task: the server has no self-assessment for it
		a.findViewById(R.id.submitBtn).performClick();
		idle();
		assertEquals("\u6682\u65e0\u6d4b\u8bc4\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
