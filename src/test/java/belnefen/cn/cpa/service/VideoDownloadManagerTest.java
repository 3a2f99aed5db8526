/*
 * Checks video downloads queued from the state icons on CalendarActivity rows. A receiver for
 * "com.chuanjiang.downloaded" records each finished vid, and waitFor polls that list.
 * VideoDBservice and VideoDownloadManager.getVideoFile then confirm the stored video. The second
 * test sends downloads through SlowVideoServer, which keeps three transfers half sent, to show
 * that a fourth is refused with a toast until those end. Before each test the user logs in and
 * StatFs reports free space, so the storage check passes.
 */
package belnefen.cn.cpa.service;

import static belnefen.cn.cpa.calendar.CalendarActivityTest.choose;
import static belnefen.cn.cpa.calendar.CalendarActivityTest.open;
import static belnefen.cn.cpa.calendar.CalendarActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.SlowVideoServer;
import belnefen.cn.cpa.calendar.CalendarActivity;

/** Downloads queued from the calendar rows, at most three at once, announced when done. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerTest extends ServerTestBase {

	/**
	 * The application context is used both for the receiver and for opening the download database.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the receiver with each vid whose download broadcast arrived.
	 */
	private final List<String> downloaded = new ArrayList<>();

	@Before
	public void userWithRoomListeningForDownloads() {
		loggedInAs(1001, "张三");
		// Registers 100000 blocks, 50000 of them free and available, for external storage. Without
		// this StatFs reports no space and queueing is refused.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				downloaded.add(intent.getStringExtra("vid"));
			}
		}, new IntentFilter("com.chuanjiang.downloaded"));
	}

	@Test
	public void aDownloadEndsWithTheBroadcastAndTheCachedVideoIsNotOfferedAgain() throws Exception {
		CalendarActivity a = open(12);
		// The plan's list two days ahead holds the rows with videos v04 to v06.
		choose(a, LocalDate.now().plusDays(2));
		ListView lv = a.findViewById(R.id.main_lv);
		row(lv, "前四章综合串讲").findViewById(R.id.rili_item_state_ib).performClick();
		// Waits, bounded by 10, until v06's completion broadcast has been recorded.
		waitFor(10, () -> downloaded.contains("v06"));
		VideoDBservice db = new VideoDBservice(app);
		assertTrue(db.getIsFinishDownload("v06"));
		// A complete v06 file is 2048 bytes.
		assertEquals(2048, VideoDownloadManager.getVideoFile(app, "v06").length());

		// A fresh activity reads the icon state again, this time from the cached download.
		CalendarActivity again = open(12);
		choose(again, LocalDate.now().plusDays(2));
		ImageView icon = row((ListView) again.findViewById(R.id.main_lv), "前四章综合串讲").findViewById(R.id.rili_item_state_ib);
		// and_undown marks a video that is already cached or queued.
		assertEquals(R.drawable.and_undown, shadowOf(icon.getBackground()).getCreatedFromResId());
		// The toast is cleared so that the null below proves this click showed no toast.
		ShadowToast.reset();
		icon.performClick();
		assertNull("nothing is queued", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFourthConcurrentDownloadIsRefusedUntilOneEnds() throws Exception {
		// v04, v05 and v06 are held half-sent by a slow front until released, so they stay in flight.
		SlowVideoServer slow = new SlowVideoServer(server.url(), "v04", "v05", "v06");
		// Points the app at the slow front, which forwards to the usual server.
		System.setProperty("cpa.server", slow.url());
		try {
			CalendarActivity a = open(12);
			choose(a, LocalDate.now().plusDays(2));
			ListView lv = a.findViewById(R.id.main_lv);
			for (String name : Arrays.asList("第三章串讲", "第四章串讲", "前四章综合串讲")) {
				row(lv, name).findViewById(R.id.rili_item_state_ib).performClick();
				// Each of the three clicks must be accepted on its own.
				assertEquals("成功添加进下载队列", ShadowToast.getTextOfLatestToast());
			}
			// All three transfers must be held in flight before the fourth click, or the limit
			// would not be reached.
			waitFor(10, () -> slow.held() == 3);

			// Today's list holds the row for v01.
			choose(a, LocalDate.now());
			ImageView fourth = row(lv, "无形资产的确认").findViewById(R.id.rili_item_state_ib);
			fourth.performClick();
			assertEquals("已经到达同时最大下载数量3个，请稍后下载", ShadowToast.getTextOfLatestToast());
			// The icon keeps and_down because nothing was queued.
			assertEquals(R.drawable.and_down, shadowOf(fourth.getBackground()).getCreatedFromResId());
			VideoDBservice db = new VideoDBservice(app);
			// An empty string means v01 has no record in the download database.
			assertEquals("", db.SelectBufferedVideosItems("v01"));

			// Releasing the held transfers lets them finish. After all three broadcasts a slot is
			// free, so the same icon click succeeds.
			slow.release();
			waitFor(10, () -> downloaded.containsAll(Arrays.asList("v04", "v05", "v06")));
			fourth.performClick();
			assertEquals("成功添加进下载队列", ShadowToast.getTextOfLatestToast());
			waitFor(10, () -> downloaded.contains("v01"));
		} finally {
			// Stopped in finally so held connections do not outlive a failed assertion.
			slow.stop();
		}
	}
}
