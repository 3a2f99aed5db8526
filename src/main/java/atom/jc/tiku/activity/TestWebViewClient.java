/*
 * Intercepts page navigation in the test WebView and turns certain result URLs into screen
 * changes. shouldOverrideUrlLoading checks the URL with contains against four fixed prefixes in
 * order (submit success, analysis submit, submit failed, knowledge detail), so the first match
 * wins. Each match opens another screen, sends a code to the supplied Handler, or both. Every
 * finished page load also sends code 3, and the host decides how to react.
 */
package atom.jc.tiku.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.topic.activity.ZhiShiDianActivity;

public class TestWebViewClient extends WebViewClient{
    private Context mCtx;
    private Handler mHandler;
    private int mUserPlanId;


    /**
     * ctx must be an Activity, since two branches cast it to call overridePendingTransition or
     * finish.
     */
    public TestWebViewClient(Context ctx,Handler handler,int userPlanId) {
        this.mCtx=ctx;
        this.mHandler=handler;
        this.mUserPlanId=userPlanId;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if(parseScheme(url)){
//            存在scheme类型，解析scheme类型，获取当前的tpagerid用于成绩列表的展示
            String tpagerid=url.substring(url.lastIndexOf("=")+1, url.length());
            System.out.println("tpagerid >>>"+tpagerid);

            Intent it=new Intent(mCtx,KemuScoreAc.class);
            Bundle bundle=new Bundle();
            bundle.putString("tpagerId", tpagerid);
            bundle.putInt("userPlanId",mUserPlanId );
            it.putExtras(bundle);

            mCtx.startActivity(it);
            ((Activity)mCtx).overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            // Loading is stopped and true returned so the WebView does not load the success page
            // itself; code 6 then goes to the host.
            view .stopLoading();
            mHandler.sendEmptyMessage(6);
            return true;
        }else if (parseAnysisScheme(url)) {
        	// An analysis submit only sends code 2 and then falls through to the default handling,
        	// so the WebView still loads that URL.
        	mHandler.sendEmptyMessage(2);
        }else if (failParseScheme(url)) {

            // On a failed submit the history list for the same plan is opened and the host
            // Activity is finished.
            Intent failIt=new Intent(mCtx,TestInfoListAc.class);
            Bundle bundle=new Bundle();
            bundle.putInt("userPlanId",mUserPlanId );
            failIt.putExtras(bundle);

            mCtx.startActivity(failIt);
            ((Activity)mCtx).finish();
			mHandler.sendEmptyMessage(6);
            return true;
        }else if(parseKnowledge(url)){
            String userplanid=url.substring(url.lastIndexOf("=")+1, url.length());
            System.out.println("userplanid >>>"+userplanid);
            if(userplanid!=null){
                // Integer.parseInt throws NumberFormatException if the text after the last '=' is
                // not a plain integer, for example when further query parameters follow it.
                int userPlanId=Integer.parseInt(userplanid);

                Intent it=new Intent(mCtx,ZhiShiDianActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("UserPlanID",userPlanId );

                it.putExtras(bundle);

                mCtx.startActivity(it);
            }
            view .stopLoading();
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mHandler.sendEmptyMessage(3);

    }

    public void jsInvokeJava(String content) {

    }

    public boolean parseScheme(String url) {
        if (url.contains("http://v.testprep.example/mobile/subjecttest/submit/success?tpagerid=")) {

            return true;
        }

        return false;
    }

    public boolean failParseScheme(String url) {
        if(url.contains("http://v.testprep.example/mobile/subjecttest/submit/failed")){
            return true;
        }
        return false;
    }


    public boolean parseAnysisScheme(String url) {

        if (url.contains("http://v.testprep.example/mobile/subjectanalysis/submit")) {

            return true;
        }

        return false;
    }

    public boolean parseKnowledge(String url){
        if(url.contains("http://v.testprep.example/mobile/knowledgetest/detail?userplanid=")){
            return true;
        }
        return false;
    }
}
