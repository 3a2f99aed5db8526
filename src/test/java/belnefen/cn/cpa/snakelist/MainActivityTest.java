/*
 * Checks the snake-list MainActivity. It must resolve through a launcher intent query for the
 * app's package, its LineGridView must draw at least one pixel of the week-icon colour, and each
 * click on tv_change1 must change the drawn pixels and invalidate the view. Native graphics mode
 * makes the drawn bitmap hold real pixels. render() lays the view out 1080 px wide and stores the
 * height in front of the pixels, so two layouts of different heights never compare equal.
 */
package belnefen.cn.cpa.snakelist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import belnefen.cn.cpa.R;

/** The snake-list demo opens from its launcher entry, draws its icons, and "change" redraws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * An opaque ARGB colour, and at least one pixel must match it exactly.
	 */
	private static final int WEEK_ICON = 0xFF1E88E5;

	@Test
	public void launcherEntryDrawsIconsAndChangeDrawsNewOnes() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// get() throws if no launcher entry names MainActivity, which fails the test.
		ResolveInfo entry = entries.stream()
				.filter(e -> e.activityInfo.name.equals(MainActivity.class.getName())).findFirst().get();
		// A copy of the launcher intent, made explicit for the resolved activity.
		Intent intent = new Intent(launch).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		LineGridView grid = activity.findViewById(R.id.line_grid_view);

		int[] first = render(grid);
		assertTrue("the week icons are drawn", Arrays.stream(first).anyMatch(p -> p == WEEK_ICON));

		boolean changed = false;
		// Clicks up to 20 times and stops at the first rendering that differs from the first one.
		for (int i = 0; i < 20 && !changed; i++) {
			activity.findViewById(R.id.tv_change1).performClick();
			changed = !Arrays.equals(first, render(grid));
		}
		assertTrue("a click on change draws a new arrangement", changed);

		// on screen too, when the new arrangement keeps the view's size
		shadowOf(grid).clearWasInvalidated();
		// The flag was cleared just before, so wasInvalidated reflects only this click.
		activity.findViewById(R.id.tv_change1).performClick();
		assertTrue("change redraws the view", shadowOf(grid).wasInvalidated());
	}

	/** Measures the view at a phone's width and returns its drawn pixels, with the height first. */
	private static int[] render(View view) {
		// The width is fixed at exactly 1080 and the height is unspecified, so the view picks its
		// own height.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = view.getMeasuredHeight();
		// A bitmap cannot be made with a height of zero or less.
		assertFalse("measured to a height", height <= 0);
		view.layout(0, 0, 1080, height);
		Bitmap bitmap = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The array holds one extra slot. getPixels writes from offset 1 and slot 0 takes the
		// height, so a 500 px height gives 540001 entries.
		int[] pixels = new int[1080 * height + 1];
		bitmap.getPixels(pixels, 1, 1080, 0, 0, 1080, height);
		pixels[0] = height;
		return pixels;
	}
}
