/*
 * Checks the knowledge practice screen. When opened for a task, it titles itself with that task,
 * loads the server's practice page into its WebView and shows a loading dialog. The test calls the
 * WebView's client by hand. onPageFinished must dismiss the dialog. shouldOverrideUrlLoading must
 * leave the screen open for the page's own address and close it for the practice's end address. A
 * task whose knowledge point has no questions gets a toast and no page load.
 */
package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;

/** Practice loads the server's page; its WebViewClient dismisses the loading dialog and closes the page at its end. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTestAcTest extends ServerTestBase {

	@Before
	public void user() {
		loggedInAs(1001, "张三");
	}

	/** Opened as the knowledge point screen opens it. */
	private static KnowledgeTestAc open(int userPlanId) {
		// filterType 1 is the value the weekly plan screen sends when it opens practice, as
		// IndexActivityTest checks.
		KnowledgeTestAc a = Robolectric.buildActivity(KnowledgeTestAc.class,
				new Intent().putExtra("userPlanId", userPlanId).putExtra("filterType", 1)).setup().get();
		idle();
		return a;
	}

	@Test
	public void loadsThePracticePageTitledWithTheTaskAndClosesAtItsEnd() throws Exception {
		KnowledgeTestAc a = open(1217);
		// In the test data the title's number 17 matches the last two digits of task 1217. The
		// text after the separator is the task's name as the server stores it.
		assertEquals("\u4efb\u52a1" + 17 + "\uff1a" + "无形资产的摊销", ((TextView) a.findViewById(R.id.title_txt)).getText().toString());
		WebView web = a.findViewById(R.id.knowledage_web);
		String page = server.url() + "/mobile/knowledgetest/page?userplanid=1217";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, page);
		idle();
		assertFalse("page finished: loading dialog dismissed", loading.isShowing());

		// the page's submit: the server moves the task on and redirects to the practice's end address
		HttpURLConnection submit = (HttpURLConnection) new URL(server.url() + "/mobile/knowledgetest/submit?userplanid=1217").openConnection();
		submit.setInstanceFollowRedirects(false);
		String end = submit.getHeaderField("Location");
		assertEquals(3, server.task(1217).TaskProgress);
		// A false return leaves the load to the WebView itself, so the ordinary page address must
		// not finish the screen.
		assertFalse(client.shouldOverrideUrlLoading(web, page));
		idle();
		assertFalse(a.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(web, end));
		idle();
		assertTrue("the end of the practice closes the page", a.isFinishing());
	}

	@Test
	public void noContentShowsItsToast() {
		KnowledgeTestAc a = open(1220); // its knowledge point has no questions
		assertEquals("\u6682\u65e0\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
		// The dialog is closed even though no page loads. The null last URL shows that loadUrl was
		// never called for an empty task.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf((WebView) a.findViewById(R.id.knowledage_web)).getLastLoadedUrl());
	}
}
