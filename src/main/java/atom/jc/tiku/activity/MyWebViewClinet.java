/*
 * Turns two WebView events into empty messages for the hosting page's handler, with the URL test
 * in parseKnowledge deciding when navigation is intercepted.
 */
package atom.jc.tiku.activity;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 知识点练习页（KnowledgeTestAc）的WebViewClient：页面加载完发1（关闭加载框），练习结束发0（关闭页面）*/
public class MyWebViewClinet extends WebViewClient {
	private Context mCtx;
	private Handler mHandler;
	private int mUserPlanId;

	public MyWebViewClinet(Context ctx, Handler handler, int userPlanId) {
		this.mCtx = ctx;
		this.mHandler = handler;
		this.mUserPlanId = userPlanId;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (parseKnowledge(url)) {
			// 练习结束，回到知识点页面
			view.stopLoading();
			mHandler.sendEmptyMessage(0);
			// Returning true keeps the WebView from loading the detail page itself.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Sent after every finished load, including each page reached by a redirect, so the
		// receiver can get 1 more than once.
		mHandler.sendEmptyMessage(1);
	}

	public boolean parseKnowledge(String url) {
		// A substring test: the detail address followed by any plan id or extra query still
		// matches.
		if (url.contains("http://v.testprep.example/mobile/knowledgetest/detail?userplanid=")) {
			return true;
		}
		return false;
	}
}
