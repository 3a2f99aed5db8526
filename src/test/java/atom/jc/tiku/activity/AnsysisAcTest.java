/*
 * Robolectric tests for AnsysisAc, run with a logged-in user against the server from
 * ServerTestBase. open launches the activity with the extras userPlanId, TpagerKid and filterType,
 * then idles so the page request completes. One test follows a loaded paper from the web view's
 * URL, through closing the loading dialog, to finishing on a submit link. The other checks that an
 * unfinished paper loads nothing and shows a toast.
 */
package atom.jc.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;

/** The analysis page of a paper, opened as the history's analysis buttons open it. */
@RunWith(RobolectricTestRunner.class)
public class AnsysisAcTest extends ServerTestBase {

	@Before
	public void setUp() {
		loggedInAs(1001, "张三");
	}

	private AnsysisAc open(int tpagerKid, int filterType) {
		Bundle b = new Bundle();
		b.putInt("userPlanId", 1225);
		b.putInt("TpagerKid", tpagerKid);
		b.putInt("filterType", filterType);
		// setup() drives the activity from creation through to visible.
		AnsysisAc ac = Robolectric.buildActivity(AnsysisAc.class, new Intent().putExtras(b)).setup().get();
		idle();
		return ac;
	}

	@Test
	public void loadsTheAnalysisOfItsPaperAndFilterAndThePagesBackLinkCloses() {
		AnsysisAc ac = open(501, 4);
		WebView web = ac.findViewById(R.id.anysistestCon_web);
		String page = server.url() + "/mobile/subjectanalysis/page?tpagerid=501&filtertype=4";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals("任务25：第四章测试", ((TextView) ac.findViewById(R.id.title_txt)).getText().toString());

		WebViewClient client = shadowOf(web).getWebViewClient();
		// The WebViewClient callbacks are called by hand because Robolectric's WebView does not
		// load real pages.
		client.onPageFinished(web, page);
		idle();
		assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
		// A navigation to the submit path stands for the page's back link, and the test expects it
		// to finish the activity.
		client.shouldOverrideUrlLoading(web, "http://v.testprep.example/mobile/subjectanalysis/submit");
		idle();
		assertTrue(ac.isFinishing());
	}

	@Test
	public void anUnfinishedPaperHasNoAnalysis() {
		AnsysisAc ac = open(504, 3);
		// Paper 504 with filter 3 has no analysis, so no URL is ever loaded.
		assertNull(shadowOf((WebView) ac.findViewById(R.id.anysistestCon_web)).getLastLoadedUrl());
		assertEquals("暂无科目测试内容", ShadowToast.getTextOfLatestToast());
	}
}
