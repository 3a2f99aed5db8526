/*
 * Opens my classes under Robolectric against the server replacement and reads what it shows: the
 * greeting, the avatar, the plan rows or the no-class panel, and the upgrade dialog. open builds
 * the activity and idles so the loaded plans and the version check are applied. rows reads the
 * title and time text of each list child. Each test sets its user with loggedInAs before calling
 * open. Native graphics mode makes decoded pictures keep their real size, which the avatar width
 * checks compare.
 */
package belnefen.cn.cpa.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.consts.Conest;

/** My classes greets the user, lists their plans (or the no-class panel) and asks for an upgrade. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyClassActivityTest extends ServerTestBase {

	public static MyClassActivity open() {
		MyClassActivity activity = Robolectric.setupActivity(MyClassActivity.class);
		idle();
		return activity;
	}

	/** "title | time text" of each row the list shows. */
	static List<String> rows(MyClassActivity activity) {
		ListView list = activity.findViewById(R.id.myclass_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.myclass_item_title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.myclass_item_time)).getText());
		}
		return rows;
	}

	@Test
	public void greetsTheUserAndListsTheirPlans() {
		loggedInAs(1001, "张三");
		MyClassActivity activity = open();

		assertTrue(((TextView) activity.findViewById(R.id.user_tv)).getText().toString().startsWith("张三, 您好!"));
		// A width of 48 marks the default avatar; the downloaded head image in the last test is 32
		// wide, so the two can be told apart.
		assertEquals("default avatar", 48, ((ImageView) activity.findViewById(R.id.user_iv)).getDrawable().getIntrinsicWidth());
		assertEquals(List.of(
				"CPA会计 30天冲刺（试用） | " + LocalDate.now().plusDays(server.plan(11).EndDay) + " 23:59:59试用结束",
				"CPA会计 全程精讲 | 学到 - 第3周/共6周",
				"CPA审计 基础班（试用） | 试用期已过!",
				"CPA税法 强化班 | 学到 - 第2周/共5周"), rows(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.no_class_relative).getVisibility());
		assertFalse("1.0.0 is the newest: no upgrade dialog, the loading one is closed",
				ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aUserWithoutPlansSeesTheNoClassPanel() {
		loggedInAs(1003, "王五");
		MyClassActivity activity = open();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_class_relative).getVisibility());
		// User 1003 has no plans, so the list is hidden and the panel shown instead.
		assertEquals(View.GONE, activity.findViewById(R.id.myclass_listview).getVisibility());
	}

	@Test
	public void anOlderVersionGetsTheUpgradeDialogAndTheHeadImageIsDownloaded() {
		loggedInAs(1002, "李四");
		// S_Head is stored before open, so the screen fetches this picture from the server
		// replacement.
		RuntimeEnvironment.getApplication().getSharedPreferences("app_userInfo", Context.MODE_PRIVATE).edit()
				.putString("S_Head", server.url() + "/img/head_lisi.png").commit();
		String version = Conest.VERSION;
		// Conest.VERSION is a static field shared by every test in this run, so it is put back in
		// finally; lowering it to 0.9 makes the screen ask for an upgrade.
		Conest.VERSION = "0.9";
		try {
			MyClassActivity activity = open();

			assertEquals("the server's 32 px picture", 32,
					((ImageView) activity.findViewById(R.id.user_iv)).getDrawable().getIntrinsicWidth());
			AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("请更新到最新版使用！", shadowOf(upgrade).getMessage().toString());
			upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The positive button opens the apk's address on the server replacement through an
			// ACTION_VIEW intent.
			idle();
			Intent download = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(server.url() + "/download/cpa.apk", download.getDataString());
		} finally {
			Conest.VERSION = version;
		}
	}
}
