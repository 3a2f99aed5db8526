/*
 * Drives the log-in screen against the server replacement by typing into the two fields, clicking
 * the log-in button and idling so the request's result runs. login builds a fresh activity, while
 * logIn reuses one. That lets the refusal test try several accounts on one screen and read each
 * toast in turn. Results are checked through the next started activity, the latest toast, the
 * loading dialog and the app_userInfo preferences.
 */
package belnefen.cn.cpa.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import belnefen.cn.cpa.R;
import belnefen.cn.cpa.ServerTestBase;
import belnefen.cn.cpa.myclass.MyClassActivity;

/** Log in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

	private LoginActivity login(String name, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		return logIn(activity, name, password);
	}

	private static LoginActivity logIn(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.login_edit_user)).setText(name);
		((EditText) activity.findViewById(R.id.login_edit_pass)).setText(password);
		activity.findViewById(R.id.dl_button).performClick();
		// ServerTestBase runs AsyncTasks at once, so idling the main looper is enough to deliver
		// the request's result.
		idle();
		return activity;
	}

	@Test
	public void goodCredentialsStoreTheUserAndOpenMyClasses() {
		LoginActivity activity = login("zhangsan", "123456");

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MyClassActivity.class.getName(), next.getComponent().getClassName());
		// After opening my classes, the log-in screen finishes itself.
		assertEquals(true, activity.isFinishing());
		SharedPreferences prefs = activity.getSharedPreferences("app_userInfo", Context.MODE_PRIVATE);
		assertEquals(1001, prefs.getInt("S_ID", 0));
		assertEquals("张三", prefs.getString("S_RealName", null));
		// The address is not typed anywhere in the test, so its presence shows the stored user
		// carries more than the id and name.
		assertEquals("北京市海淀区", prefs.getString("S_Address", null));
	}

	@Test
	public void refusedLogInsShowTheirToastAndStay() {
		LoginActivity activity = login("zhangsan", "wrong");
		// Each refused account gets its own toast: a wrong password, a banned user, and an account
		// that does not exist.
		assertEquals("密码错误。", ShadowToast.getTextOfLatestToast());
		logIn(activity, "zhaoliu", "222222");
		assertEquals("用户已经被禁止登陆。", ShadowToast.getTextOfLatestToast());
		logIn(activity, "nobody", "123456");
		assertEquals("帐号不存在。", ShadowToast.getTextOfLatestToast());
		// With the server stopped, the request gets no answer and falls into the generic
		// load-error toast.
		server.stop(); // no answer at all
		logIn(activity, "zhangsan", "123456");
		assertEquals("数据加载异常，请稍后再试!", ShadowToast.getTextOfLatestToast());

		// The latest dialog is the loading dialog of the last, failed attempt, and it has to be
		// closed on failure too.
		assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// S_ID still 0 means none of the four refused attempts stored a user.
		assertEquals(0, activity.getSharedPreferences("app_userInfo", Context.MODE_PRIVATE).getInt("S_ID", 0));
	}

	@Test
	public void anEmptyFieldShowsTheHintAndSendsNothing() {
		// An empty password stops the log-in before any request: the account field's hint becomes
		// the warning, and no dialog or toast appears.
		LoginActivity activity = login("zhangsan", "");

		EditText user = activity.findViewById(R.id.login_edit_user);
		assertEquals("账号或密码不能为空", user.getHint().toString());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertNull("no request started", loading);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void registerOpensTheRegisterPageInABrowser() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// The register button starts an ACTION_VIEW intent with the register page's address
		// instead of opening an in-app screen.
		activity.findViewById(R.id.zhuce).performClick();

		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example/2015/register.shtml", browser.getDataString());
	}
}
