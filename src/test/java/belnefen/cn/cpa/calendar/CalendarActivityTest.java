/*
 * Checks the plan calendar screen against the server replacement. open builds it for a plan and
 * idles so the day's tasks are loaded. choose feeds a date in the widget's 0-based month form to
 * onSelectedDayChange. names lays the list out so its row views exist before their titles are
 * read, and row picks one row view by title through names. The before step logs a user in and
 * registers external storage space before the first test queues a video download and checks it in
 * the video database.
 */
package belnefen.cn.cpa.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.service.VideoDBservice;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;

/** The plan calendar lists a chosen day's tasks; rows open their screens and queue their videos. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest extends ServerTestBase {

	@Before
	public void userWithRoom() {
		loggedInAs(1001, "张三");
		// ShadowStatFs reports 100000 blocks for the external storage directory, with 50000 free
		// and 50000 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	@Test
	public void opensOnTodayListsTheChosenDayAndRowsOpenTasksAndQueueVideos() throws Exception {
		CalendarActivity a = open(12);
		CalendarView cal = a.findViewById(R.id.gridview);
		// getDate() is epoch millis; turning it into a LocalDate in the system zone compares only
		// the day, not the time the widget holds.
		assertEquals(LocalDate.now(), Instant.ofEpochMilli(cal.getDate()).atZone(ZoneId.systemDefault()).toLocalDate());
		ListView lv = a.findViewById(R.id.main_lv);
		assertEquals(Arrays.asList("无形资产的确认", "无形资产的初始计量", "内部研究开发支出", "无形资产的后续计量"), names(lv));

		row(lv, "无形资产的后续计量").performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ZhiShiDianActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1216, started.getIntExtra("UserPlanID", 0));

		choose(a, LocalDate.now().plusDays(2));
		assertEquals(Arrays.asList("第三章串讲", "第四章串讲", "前四章综合串讲"), names(lv));
		ImageView icon = row(lv, "第三章串讲").findViewById(R.id.rili_item_state_ib);
		// getCreatedFromResId tells which drawable the background came from: and_down before the
		// tap and and_undown after it show the row's icon changed state.
		assertEquals(R.drawable.and_down, shadowOf(icon.getBackground()).getCreatedFromResId());
		icon.performClick();
		assertEquals("成功添加进下载队列", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.and_undown, shadowOf(icon.getBackground()).getCreatedFromResId());
		VideoDBservice db = new VideoDBservice(a);
		// SelectBufferedVideosItems gives the vid back once the video has an entry in the
		// database.
		assertEquals("v04", db.SelectBufferedVideosItems("v04"));
		// The download runs on its own thread, so waitFor idles and polls for up to 10 s until the
		// database marks v04 finished.
		waitFor(10, () -> db.getIsFinishDownload("v04"));
	}

	@Test
	public void anEmptyDayShowsAnEmptyList() {
		CalendarActivity a = open(12);
		// Thirty days on, the plan has no tasks, so the adapter count is 0 rather than the
		// previous day's rows.
		choose(a, LocalDate.now().plusDays(30));
		assertEquals(0, ((ListView) a.findViewById(R.id.main_lv)).getAdapter().getCount());
	}

	public static CalendarActivity open(int planId) {
		CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class, new Intent().putExtra("PlanID", planId))
				.setup().get();
		idle();
		return a;
	}

	/** Chooses a day as the calendar widget reports it (month counted from 0). */
	public static void choose(CalendarActivity a, LocalDate d) {
		// CalendarView months run from 0 to 11, so March (getMonthValue 3) is passed as 2.
		a.onSelectedDayChange((CalendarView) a.findViewById(R.id.gridview), d.getYear(), d.getMonthValue() - 1,
				d.getDayOfMonth());
		idle();
	}

	public static List<String> names(ListView lv) {
		// A ListView creates its child views only in layout, so without this measure and layout
		// getChildCount would be 0; only rows that fit in 1920 px are read.
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 1920);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.add(((TextView) lv.getChildAt(i).findViewById(R.id.mission_name_title)).getText().toString());
		}
		return names;
	}

	public static View row(ListView lv, String name) {
		// indexOf returns -1 for an unknown name and getChildAt(-1) returns null, so a missing row
		// shows up as a NullPointerException in the caller.
		return lv.getChildAt(names(lv).indexOf(name));
	}

}
