package belnefen.cn.cpa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import cpa.server.StubServer;

/**
 * Starts a fresh server replacement for each test, points the app at it through the cpa.server
 * setting, and runs the app's AsyncTasks at once so a test only has to idle the main looper.
 */
public abstract class ServerTestBase {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("cpa.server", server.url());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		System.clearProperty("cpa.server");
		server.stop();
	}

	/** Stores the user as LoginActivity does after a successful log-in (the keys the screens read). */
	protected static void loggedInAs(int sId, String realName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("app_userInfo", Context.MODE_PRIVATE).edit()
				.putInt("S_ID", sId).putString("S_RealName", realName).commit();
	}

	/** Idles the main looper until the condition holds (players and downloads run on their own threads). */
	protected static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("condition reached in time", System.currentTimeMillis() < end);
			idle();
		}
	}

	/** Runs what the main looper has queued, the AsyncTasks' results included. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
