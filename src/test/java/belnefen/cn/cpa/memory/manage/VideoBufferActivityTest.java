/*
 * Checks the video cache screen with two downloads queued through the download manager. v06 goes
 * through in full, while v05 is routed through SlowVideoServer, which keeps it half sent.
 * cpa.server is pointed at the slow front before the tasks are added, so both downloads use it.
 * The screen opens only once v06 is finished and v05 is held, so the cached tab lists one video
 * and the caching tab the other. names lays a list out and reads each row's tv_name.
 */
package belnefen.cn.cpa.memory.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.SlowVideoServer;
import belnefen.cn.cpa.service.VideoDBservice;
import belnefen.cn.cpa.service.VideoDownloadManager;

/** The video cache screen lists cached and caching videos and deletes the checked ones. */
@RunWith(RobolectricTestRunner.class)
public class VideoBufferActivityTest extends ServerTestBase {

	@Test
	public void cachedAndCachingTabsAndDeletingACheckedVideo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// v05 is held half-sent by a slow front, so it is still caching while the screen is open.
		SlowVideoServer slow = new SlowVideoServer(server.url(), "v05");
		// This overrides the property the base set in its before step; the base's after step
		// clears it.
		System.setProperty("cpa.server", slow.url());
		try {
			VideoDBservice db = new VideoDBservice(app);
			VideoDownloadManager.getInstance().addVideoTask("v06", 1223, "前四章综合串讲", "会计", "2");
			VideoDownloadManager.getInstance().addVideoTask("v05", 1222, "第四章串讲", "会计", "2");
			// The screen must not open until both v06 is finished and v05 has had its first half,
			// which held() counts.
			waitFor(10, () -> db.getIsFinishDownload("v06") && slow.held() == 1);
			File cached = VideoDownloadManager.getVideoFile(app, "v06");
			assertTrue(cached.exists());

			VideoBufferActivity a = Robolectric.buildActivity(VideoBufferActivity.class).setup().get();
			ListView buffered = a.findViewById(R.id.lv_buffered);
			ListView buffering = a.findViewById(R.id.lv_buffering);
			assertEquals(Collections.singletonList("前四章综合串讲"), names(buffered));

			a.findViewById(R.id.rb_right).performClick();
			assertEquals(View.VISIBLE, buffering.getVisibility());
			assertEquals(View.GONE, buffered.getVisibility());
			waitFor(10, () -> {
				// The caching row changes only as main-looper time passes, so each poll moves the
				// clock 1 s before reading. A progress of 50 matches the half of the file the slow
				// front has sent.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return names(buffering).equals(Arrays.asList("第四章串讲"))
						&& ((ProgressBar) buffering.getChildAt(0).findViewById(R.id.progress)).getProgress() == 50;
			});
			// The description is the subject, two spaces, then the percent.
			assertEquals("会计  50%", ((TextView) buffering.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());

			a.findViewById(R.id.rb_left).performClick();
			// This is called only for its layout: the checked row's view has to exist before its
			// CheckBox can be clicked.
			names(buffered);
			buffered.getChildAt(0).findViewById(R.id.CheckBox).performClick();
			a.findViewById(R.id.tv_delete).performClick();
			// Deleting the checked video removes its file, its row and its database entry, so the
			// lookup below gives "".
			assertFalse(cached.exists());
			assertEquals(Collections.emptyList(), names(buffered));
			assertEquals("", db.SelectBufferedVideosItems("v06"));
			// Deleting in the cached tab leaves the caching v05 in place.
			assertEquals(Arrays.asList("第四章串讲"), names(buffering));
			// Release lets the slow front send the rest so v05 finishes. stop in finally also
			// releases, which ends a held transfer even when an assertion failed first.
			slow.release();
			waitFor(10, () -> db.getIsFinishDownload("v05"));
		} finally {
			slow.stop();
		}
	}

	private static List<String> names(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 1920);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			names.add(((TextView) lv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
		}
		return names;
	}
}
