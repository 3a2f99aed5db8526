package belnefen.cn.cpa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cpa.server.StubServer;

/**
 * The start command (not a test; the default test run leaves it out, its name ends not in Test):
 * starts the server replacement, points cpa.server at it, starts each MAIN/LAUNCHER activity the
 * manifest declares (found through the package manager, as a launcher finds them) under
 * Robolectric, prints each screen's visible texts and writes its picture to target/NAME.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("cpa.server", server.url());
		System.out.println("Server replacement at " + server.url());
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
			for (ResolveInfo entry : entries) {
				String name = entry.activityInfo.name;
				Intent intent = new Intent(launch).setClassName(entry.activityInfo.packageName, name);
				Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				View decor = activity.getWindow().getDecorView();
				System.out.println("== " + name + " ==");
				printTexts(decor);
				Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
				decor.draw(new Canvas(bitmap));
				File png = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("picture: " + png.getAbsolutePath());
			}
		} finally {
			System.clearProperty("cpa.server");
			server.stop();
		}
	}

	/** Prints the text (or hint) of each TextView that is shown. */
	private static void printTexts(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (tv.getText().length() > 0) System.out.println("  " + tv.getText());
			else if (tv.getHint() != null && tv.getHint().length() > 0) System.out.println("  " + tv.getHint() + " (hint)");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
