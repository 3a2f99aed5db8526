/*
 * Checks the weekly plan screen of a study plan against the stub server. Each test builds the
 * screen from extras taken from a server plan. It then reads the title, the two progress bars, the
 * trial or unfinished banner, the expandable week list and the daily cache prompt, and taps rows
 * and buttons to see which screen opens with which extras. Rows are found by their title text
 * among the rows the list has laid out. The 3000dp-tall configuration lets a whole expanded week
 * lay out at once.
 */
package belnefen.cn.cpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import atom.jc.tiku.activity.ConstrueVideoAc;
import atom.jc.tiku.activity.KnowledgeTestAc;
import atom.jc.tiku.activity.MySelfTestAc;
import atom.jc.tiku.activity.TestAc;
import atom.jc.tiku.activity.TestInfoListAc;
import belnefen.cn.cpa.calendar.CalendarActivity;
import belnefen.cn.cpa.memory.manage.VideoBufferActivity;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;
import belnefen.cn.cpa.view.GoBuyClassDialog;
import belnefen.cn.cpa.view.IndexProgressBar;
import belnefen.cn.cpa.view.OneCacheDialog;
import cpa.server.StubServer;

/** The weekly plan screen, started with the extras MyClassAdapter sends for a plan row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class IndexActivityTest extends ServerTestBase {

	/** The extras MyClassAdapter puts for a running trial (Status 0) or a paid plan (Status 1). */
	private IndexActivity open(int sId, int planId) {
		// Each call logs in again, so one test can open plans of different users. The paid-user
		// test does this with user 1002 and then 1001.
		loggedInAs(sId, "");
		StubServer.Plan p = server.plan(planId);
		Bundle b = new Bundle();
		b.putInt("planID", p.PlanId);
		b.putInt("CurrentWeek", p.CurrentWeek);
		b.putInt("TotalWeek", p.TotalWeek);
		b.putString("UserStatus", p.Status + "");
		// Counts the tasks of weeks before the current one whose TaskStatus is not 2, the status
		// the server sets once a task is scored. For plan 12 in week 3 this gives 10, the number
		// its banner shows.
		b.putString("NofinishCount", p.Tasks.stream().filter(t -> t.Week < p.CurrentWeek && t.TaskStatus != 2).count() + "");
		// Only a trial (Status 0) carries its end day, image, name and prices. A paid plan gets
		// empty strings for over_time and imageurl, and no name or prices.
		if (p.Status == 0) {
			b.putString("over_time", p.EndDay + ""); // MyClassAdapter.Time(EndTime): whole days to today+EndDay 23:59:59
			b.putString("imageurl", server.url() + p.PlanImg);
			b.putString("titieName", p.P_Name);
			b.putInt("Price", p.Price);
			b.putInt("DiscountPrice", p.DiscountPrice);
		} else {
			b.putString("over_time", "");
			b.putString("imageurl", "");
		}
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtras(b)).setup().get();
		layout();
		return a;
	}

	/**
	 * Idling alone runs only what is already due. Advancing the main looper by 100 ms also runs
	 * work posted with a delay up to that, such as the first step of the progress bars.
	 */
	private static void layout() {
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The laid-out list row whose title is the given text. */
	static View row(View list, int titleId, String title) {
		for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
			View v = ((ViewGroup) list).getChildAt(i);
			TextView t = v.findViewById(titleId);
			if (t != null && title.equals(t.getText().toString())) return v;
		}
		throw new AssertionError("no row " + title);
	}

	private static TextView text(View v, int id) {
		return v.findViewById(id);
	}

	private static Intent tap(IndexActivity a, String task) {
		row(a.findViewById(R.id.MyPlanList), R.id.tv_title, task).performClick();
		// Returns null when the tap started nothing, as for locked tasks or when offline.
		return shadowOf(a).getNextStartedActivity();
	}

	private static int cacheDialogs() {
		// Counts every OneCacheDialog shown so far, dismissed ones included, so the total rises
		// only when a new prompt appears.
		return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OneCacheDialog).count();
	}

	private static Dialog lastCacheDialog() {
		// The reduce keeps the right-hand element, so it yields the cache dialog shown last. get()
		// throws if none was shown.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof OneCacheDialog).reduce((x, y) -> y).get();
	}

	@Test
	public void titleProgressAndWeekGroupsWithTheirTasks() throws Exception {
		IndexActivity a = open(1001, 12);
		assertEquals("第3周/共6周", text(a.getWindow().getDecorView(), R.id.title).getText().toString());
		// plan 12: 7 of 32 tasks done, 16 of 32 dated today or earlier; the bars count up every 100 ms
		TextView real = a.findViewById(R.id.real_proTv), plan = a.findViewById(R.id.plan_proTv);
		// The bars count up, so the test waits for the plan text to reach its final value. Real
		// progress is 7/32 = 21.9, shown as 21. Plan progress is 16/32 = 50.
		waitFor(10, () -> "50%计划进度".equals(plan.getText().toString()));
		assertEquals("我的进度21%", real.getText().toString());
		assertEquals("50%计划进度", plan.getText().toString());
		assertEquals(21, ((IndexProgressBar) a.findViewById(R.id.left_myprogressBar)).getProgress());
		assertEquals(50, ((IndexProgressBar) a.findViewById(R.id.right_myprogressBar)).getProgress());

		ExpandableListView list = a.findViewById(R.id.MyPlanList);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount()); // weeks 3 and 4 hold tasks
		// Only the first group, the current week, starts expanded. Week 4's header is still laid
		// out, so row() can find it.
		assertTrue(list.isGroupExpanded(0));
		assertFalse(list.isGroupExpanded(1));
		assertEquals("( 5/17 )", text(row(list, R.id.tv_title, "第3周"), R.id.tv_title_size).getText().toString());
		assertNotNull(row(list, R.id.tv_title, "第4周"));

		// A locked review video shows a grey type label, the lock state icon and the unlit left
		// icon. The taps test below checks that it starts nothing.
		View locked = row(list, R.id.tv_title, "第五章串讲");
		assertEquals("串讲视频", text(locked, R.id.tv_type).getText().toString());
		assertEquals(Color.parseColor("#9A9A9A"), text(locked, R.id.tv_type).getCurrentTextColor());
		assertEquals(R.drawable.calendar_mission_lock,
				shadowOf(((ImageView) locked.findViewById(R.id.plan_item_state_ib)).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.kmcj_unicon, shadowOf(locked.findViewById(R.id.left_img).getBackground()).getCreatedFromResId());

		// done tasks show their score in its band: over 79 green, 61-79 amber, up to 60 red
		String[][] scores = {{"无形资产的确认", "92分", "#2BD094"}, {"前四章综合测试", "70分", "#FFCA3B"}, {"内部研究开发支出", "45分", "#F56767"}};
		// Each entry holds the task title, the expected score text and its colour. 92 falls in the
		// green band, 70 in amber and 45 in red.
		for (String[] s : scores) {
			TextView point = text(row(list, R.id.tv_title, s[0]), R.id.plan_item_point_tv);
			assertEquals(View.VISIBLE, point.getVisibility());
			assertEquals(s[1], point.getText().toString());
			assertEquals(Color.parseColor(s[2]), point.getCurrentTextColor());
		}
	}

	@Test
	public void trialBannerAndBuyDialogOpensTheBuyUrl() throws Exception {
		IndexActivity a = open(1001, 11);
		// The banner's day count comes from over_time, which open() fills with the plan's EndDay.
		assertEquals("还有5天试用结束", text(a.getWindow().getDecorView(), R.id.sytextview).getText().toString());
		TextView buyButton = a.findViewById(R.id.sybutton);
		assertEquals("我要购买>", buyButton.getText().toString());
		buyButton.performClick();
		idle();

		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof GoBuyClassDialog);
		assertEquals("CPA会计 30天冲刺（试用）", ((TextView) d.findViewById(R.id.titleName)).getText().toString());
		assertEquals("原价：￥1980", ((TextView) d.findViewById(R.id.price)).getText().toString());
		assertEquals("折扣价：￥980", ((TextView) d.findViewById(R.id.DiscountPrice)).getText().toString());
		ImageView image = d.findViewById(R.id.im_fram); // the plan's image, loaded from imageurl
		// The image comes from imageurl after the dialog shows, so the test waits up to 5 for a
		// drawable before asserting.
		waitFor(5, () -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		// The buy button sends ACTION_VIEW for plan 11's buy address on the stub server and also
		// dismisses the dialog.
		d.findViewById(R.id.gm_tv).performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals(server.url() + "/buy?planid=11", buy.getDataString());
		assertFalse(d.isShowing());
	}

	@Test
	public void paidUserSeesUnfinishedCountAndFromTenOnGoesToTheUnfinishedScreen() {
		// Plan 21 has 2 unfinished earlier tasks and shows no button. Plan 12 has 10 and shows the
		// go button, which opens the unfinished screen with PlanId 12.
		IndexActivity few = open(1002, 21);
		assertEquals("本周之前还有2个任务未完成", text(few.getWindow().getDecorView(), R.id.sytextview).getText().toString());
		assertEquals(View.GONE, few.findViewById(R.id.sybutton).getVisibility());

		IndexActivity many = open(1001, 12);
		assertEquals("本周之前还有10个任务未完成", text(many.getWindow().getDecorView(), R.id.sytextview).getText().toString());
		TextView go = many.findViewById(R.id.sybutton);
		assertEquals(View.VISIBLE, go.getVisibility());
		assertEquals("去完成>", go.getText().toString());
		go.performClick();
		Intent next = shadowOf(many).getNextStartedActivity();
		assertEquals(NoFinishWeekEndTaskActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("PlanId", 0));
	}

	@Test
	public void cachePromptOnTheFirstVisitOfADayOnly() {
		IndexActivity first = open(1001, 12);
		assertEquals(1, cacheDialogs());
		// Showing the prompt stores today as a yyyyMMdd number under DataTime in System_DataTime.
		// A later open on the same day finds that value and shows no prompt.
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		assertEquals(today, first.getSharedPreferences("System_DataTime", Context.MODE_PRIVATE).getInt("DataTime", 0));
		Dialog d = lastCacheDialog();
		// Confirming with qd opens the calendar for plan 12 and dismisses the prompt.
		d.findViewById(R.id.qd).performClick();
		Intent cal = shadowOf(first).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), cal.getComponent().getClassName());
		assertEquals(12, cal.getIntExtra("PlanID", 0));
		assertFalse(d.isShowing());

		open(1001, 11);
		assertEquals(1, cacheDialogs()); // same day: no second prompt

		// a day later (stored date before today) the prompt shows again
		RuntimeEnvironment.getApplication().getSharedPreferences("System_DataTime", Context.MODE_PRIVATE).edit()
				.putInt("DataTime", Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L))))
				.commit();
		open(1001, 12);
		assertEquals(2, cacheDialogs());
		Dialog again = lastCacheDialog();
		// Cancelling with qx only dismisses the prompt. The test checks that it starts nothing it
		// would need to assert.
		again.findViewById(R.id.qx).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void menuTogglesAndOpensVideoCacheAndCalendar() {
		IndexActivity a = open(1001, 12);
		// The menu button and its panel swap visibility. Opening the panel hides the button, and
		// tapping the panel hides itself and shows the button again.
		View meun = a.findViewById(R.id.meun), panel = a.findViewById(R.id.meun_LinearLayout);
		assertEquals(View.GONE, panel.getVisibility());
		meun.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, meun.getVisibility());

		// The panel's buttons start their screens without closing the panel. btn2 passes the plan
		// id under the key PlanID.
		a.findViewById(R.id.btn1).performClick();
		assertEquals(VideoBufferActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.btn2).performClick();
		Intent cal = shadowOf(a).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), cal.getComponent().getClassName());
		assertEquals(12, cal.getIntExtra("PlanID", 0));

		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, meun.getVisibility());
	}

	@Test
	public void taskRowsOpenTheScreenTheirTypeStatusAndProgressChoose() {
		IndexActivity a = open(1001, 12);
		// knowledge points: not started, video (progress 1) and done -> the knowledge point screen
		for (Object[] k : new Object[][] {{"无形资产的处置", 1219}, {"无形资产的后续计量", 1216}, {"无形资产的确认", 1213}}) {
			Intent i = tap(a, (String) k[0]);
			assertEquals(ZhiShiDianActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(k[1], i.getIntExtra("UserPlanID", 0));
		}
		// The screen chosen depends on TaskProgress. Progress 2 opens practice with filterType 1,
		// and progress 3 opens self-assessment, which reads UserPlanId with a capital U.
		Intent practice = tap(a, "无形资产的摊销"); // progress 2
		assertEquals(KnowledgeTestAc.class.getName(), practice.getComponent().getClassName());
		assertEquals(1217, practice.getIntExtra("userPlanId", 0));
		assertEquals(1, practice.getIntExtra("filterType", 0));
		Intent self = tap(a, "无形资产的减值"); // progress 3
		assertEquals(MySelfTestAc.class.getName(), self.getComponent().getClassName());
		assertEquals(1218, self.getIntExtra("UserPlanId", 0));

		// A review video row opens ConstrueVideoAc with the task id under the key planID.
		Intent video = tap(a, "第三章串讲");
		assertEquals(ConstrueVideoAc.class.getName(), video.getComponent().getClassName());
		assertEquals(1221, video.getIntExtra("planID", 0));

		for (Object[] t : new Object[][] {{"第三章测试", 1224}, {"第四章测试", 1225}}) { // not started / in progress: a new paper
			Intent i = tap(a, (String) t[0]);
			assertEquals(TestAc.class.getName(), i.getComponent().getClassName());
			assertEquals(t[1], i.getIntExtra("userPlanId", 0));
			assertEquals(0, i.getIntExtra("TpagerKid", -1));
			assertEquals(2, i.getIntExtra("filterType", 0));
		}
		// A subject test that is already done opens its history instead of a new test.
		Intent history = tap(a, "前四章综合测试");
		assertEquals(TestInfoListAc.class.getName(), history.getComponent().getClassName());
		assertEquals(1226, history.getIntExtra("userPlanId", 0));

		// Neither of these rows starts an activity, so tap returns null for both.
		assertNull(tap(a, "第五章串讲")); // locked
		assertNull(tap(a, "投资性房地产的确认"));
	}

	@Test
	public void offlineTapToastsAndStartsNothing() {
		IndexActivity a = open(1001, 12);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network leaves the screen with no connection. From then on each tap,
		// of whatever task type, must show a toast and start nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		for (String task : new String[] {"无形资产的处置", "无形资产的摊销", "第三章串讲"}) {
			// Earlier toasts are cleared so each task's check reads only the toast its own tap
			// produced.
			ShadowToast.reset();
			assertNull(tap(a, task));
			assertEquals("网络中断", ShadowToast.getTextOfLatestToast());
		}
	}
}
