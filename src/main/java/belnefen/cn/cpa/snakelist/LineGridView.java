/*
 * Draws a snake-shaped list in which day icons, and the task icons that follow each day, fill rows
 * of a fixed count. Each row runs the opposite way from the one above, and line segments join
 * consecutive icons. The constructor reads sizes and colors from attributes. setIcons must supply
 * bitmaps and per-day data before anything beyond the background is drawn, and setIconStates later
 * replaces only the task states. onMeasure sizes the view from the total icon count, and onDraw
 * walks the same sequence, using a running draw count to decide when the path turns to the next
 * row.
 */
package belnefen.cn.cpa.snakelist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import belnefen.cn.cpa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 清明上河图式的列表布局
 */
public class LineGridView extends View {
	private int width;
	private int height;
	private int bgColor = Color.WHITE;
	private Paint linePaint;
	private int lineColor = Color.BLACK;
	private int lineWidth = 6;
	private int numberOfIconPerLine = 6;
	private int iconWidth = 60;
	/**
	 * Gap used only for the wrap-content width, applied as raw pixels without dp conversion.
	 */
	private int minHlineWidth = 20;
	private int vSpace = 30;
	/**
	 * Indexed by task state; setIcons fills only the first five slots.
	 */
	private Bitmap[] bmpTaskIcons = new Bitmap[6];
	/**
	 * One bitmap per day node, in drawing order.
	 */
	private Bitmap[] bmpWeekIcons = new Bitmap[7];
	/**
	 * Task count for each day; its length is the number of days and must match
	 * iconsStatePerDay.size().
	 */
	private int[] numberOfIconsPerDay = new int[0];
	/**
	 * For each day, the state of each task, used in onDraw as an index into bmpTaskIcons.
	 */
	private List<Integer[]> iconsStatePerDay = new ArrayList<>();

	/**
	 * onDraw uses a state value directly as the index of the task bitmap.
	 */
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;


	public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.LineGridView, defStyleAttr, 0);
		lineColor = ta.getColor(R.styleable.LineGridView_lineColor, lineColor);
		numberOfIconPerLine = ta.getInt(
				R.styleable.LineGridView_numPerLine,
				numberOfIconPerLine);
		// onDraw divides the row width by numberOfIconPerLine - 1, so fewer than two per row
		// cannot be laid out.
		if (numberOfIconPerLine <= 1)
			throw new RuntimeException(
					"numberOfIconPerLine must greater than 1");

		// Dimension defaults are dp values converted to pixels, so the 60 dp icon default becomes
		// 90 px at density 1.5.
		iconWidth = ta.getDimensionPixelSize(
				R.styleable.LineGridView_iconWidth, dip2px(context, iconWidth));
		vSpace = ta.getDimensionPixelSize(R.styleable.LineGridView_vSpace, dip2px(context, vSpace));
		lineWidth = ta.getDimensionPixelSize(R.styleable.LineGridView_lineWidth, dip2px(context, lineWidth));
		bgColor = ta.getColor(R.styleable.LineGridView_bgColor, bgColor);
		ta.recycle();

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(lineWidth);
	}

	public LineGridView(Context context) {
		this(context, null);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	/**
	 * Throws IllegalArgumentException unless there are exactly seven day resources, exactly five
	 * task resources and one state array per day count. Bitmaps are decoded here, so onDraw only
	 * scales them into place.
	 */
	public void setIcons(int[] weekNodeRes, int[] numberOfIconsPerDay,
						 int[] taskNodeRes, List<Integer[]> iconsStatePerDay) {
		Resources resources = getResources();
		if (weekNodeRes == null || weekNodeRes.length != 7)
			throw new IllegalArgumentException("the size of weekNodeRes must be 7");
		this.numberOfIconsPerDay = numberOfIconsPerDay;
		for (int i = 0; i < 7; i++) {
			bmpWeekIcons[i] = BitmapFactory.decodeResource(resources, weekNodeRes[i]);
		}

		if (taskNodeRes == null || taskNodeRes.length != 5)
			throw new IllegalArgumentException("the length of icons must be 5");
		for (int i = 0; i < taskNodeRes.length; i++) {
			bmpTaskIcons[i] = BitmapFactory.decodeResource(getResources(), taskNodeRes[i]);
		}

		if (iconsStatePerDay == null
				|| iconsStatePerDay.size() != numberOfIconsPerDay.length)
			throw new IllegalArgumentException(
					"numberOfIconsPerDay.length must equal to iconsStatePerDay.size()");

		this.iconsStatePerDay = iconsStatePerDay;
		// Layout is requested because new day and task counts change the measured height.
		requestLayout();
		invalidate();
	}

	/**
	 * Keeps the current day counts, so the new list must have one entry per existing day.
	 */
	public void setIconStates(List<Integer[]> iconsStatePerDay) {
		if (iconsStatePerDay == null
				|| iconsStatePerDay.size() != numberOfIconsPerDay.length)
			throw new IllegalArgumentException(
					"numberOfIconsPerDay.length must equal to iconsStatePerDay.size()");
		this.iconsStatePerDay = iconsStatePerDay;
		requestLayout();
		invalidate();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);


		int desireWidth = widthSpecSize;
		int desireHeight = heightSpecSize;

		if (widthSpecMode != MeasureSpec.EXACTLY) {
			// With 6 per row, a 60 px icon and no padding this is 6*60 + 5*20 = 460 px.
			desireWidth = numberOfIconPerLine * iconWidth
					+ (numberOfIconPerLine - 1) * minHlineWidth
					+ getPaddingLeft() + getPaddingRight();
		}
		if (heightSpecMode != MeasureSpec.EXACTLY) {
			int numberOfIcons = numberOfIconsPerDay.length;

			// With fewer than seven days, one extra slot is reserved for the next day's icon,
			// which onDraw appends after the last day.
			if (numberOfIconsPerDay.length < 7)
				numberOfIcons++;

			for (int j : numberOfIconsPerDay) {
				numberOfIcons += j;
			}

			// Rounds up: days {2,3} give 2 + 1 + 5 = 8 slots, which at 6 per row is 1 full row
			// plus 1, so 2 rows.
			int numberOfRows = numberOfIcons / numberOfIconPerLine;
			if (numberOfIcons % numberOfIconPerLine != 0)
				numberOfRows++;
			log("row: " + numberOfRows);

			desireHeight = numberOfRows * iconWidth + (numberOfRows - 1) * vSpace
					+ getPaddingBottom() + getPaddingTop();
		}

		setMeasuredDimension(desireWidth, desireHeight);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(bgColor);
		int startX = getPaddingLeft();
		int startY = getPaddingTop();
		int endX = width - getPaddingRight();
		height = getPaddingBottom();

		// Center-to-center step that spreads the row over the full width: 660 px of content with
		// 60 px icons and 6 per row gives 600 / 5 = 120 px.
		int iconSpace = (endX - startX - iconWidth)
				/ (numberOfIconPerLine - 1);// 水平方向icon之间的间距

		int vIconSpace = vSpace + iconWidth;

		int curX = startX + iconWidth / 2;
		int curY = startY + iconWidth / 2;
		int numberOfDraw = 0;
		// True while the current row runs left to right; flipped at every row change.
		boolean positive = true;// 行数是否为偶数

		// rectDst always marks the slot of the next bitmap and is moved by offsets rather than
		// rebuilt.
		Rect rectDst = new Rect(curX - iconWidth / 2, curY - iconWidth / 2,
				curX + iconWidth / 2, curY + iconWidth / 2);
		int numberOfDays = iconsStatePerDay.size();
		for (int i = 0; i < numberOfDays; i++) {
			Bitmap week = bmpWeekIcons[i];
			// The first day sits in the top-left slot with no incoming line.
			if (i != 0) {
				// 要绘制线,线要封住icon来画，而不是一个点到一个点
				int tempX;
				int tempY;
				// A nonzero remainder means the row still has room. After every full row the path
				// drops straight down in the same column, so with 6 per row the 7th icon sits
				// under the 6th.
				if (numberOfDraw % numberOfIconPerLine != 0) {
					tempX = positive ? curX + iconSpace : curX - iconSpace;
					tempY = curY;

					// The segment starts at the current icon's side edge and ends at the next
					// center, where the bitmap drawn afterward covers its end.
					curX = positive ? curX + iconWidth / 2 : curX - iconWidth
							/ 2;
					rectDst.offset(positive ? iconSpace : -iconSpace, 0);

				} else {
					tempY = curY + vIconSpace;
					tempX = curX;

					// A vertical segment starts from the bottom edge of the current icon.
					curY = curY + iconWidth / 2;
					rectDst.offset(0, vIconSpace);
					positive = !positive;
				}
				canvas.drawLine(curX, curY, tempX, tempY, linePaint);
				curX = tempX;
				curY = tempY;
			}

			canvas.drawBitmap(week, null, rectDst, null);
			log("x: " + curX + ", y: " + curY + ", rect: " + rectDst.toString());
			// numberOfDraw counts every slot placed, days and tasks alike, matching the slot count
			// in onMeasure.
			numberOfDraw++;

			Integer[] icons = iconsStatePerDay.get(i);

			if (numberOfIconsPerDay == null)
				continue;
			// draw icon
			for (int j = 0; j < numberOfIconsPerDay[i]; j++) {
				int tempX;
				int tempY;
				if (numberOfDraw % numberOfIconPerLine != 0) {
					tempX = positive ? curX + iconSpace : curX - iconSpace;
					tempY = curY;

					curX = positive ? curX + iconWidth / 2 : curX - iconWidth
							/ 2;
					rectDst.offset(positive ? iconSpace : -iconSpace, 0);

				} else {
					tempY = curY + vIconSpace;
					tempX = curX;

					curY = curY + iconWidth / 2;
					rectDst.offset(0, vIconSpace);
					positive = !positive;
				}
				canvas.drawLine(curX, curY, tempX, tempY, linePaint);

				try {
					// The state selects the task bitmap. Any exception while selecting or drawing
					// it is caught and logged, so the path still continues to later slots.
					Bitmap task = bmpTaskIcons[icons[j]];
					canvas.drawBitmap(task, null, rectDst, null);
				} catch (Exception e) {
					Log.e("bad-boy", "error: " + e.getMessage());
				}
				// The cursor moves to the new center only after drawing, because the line was
				// started from the edge point.
				curX = tempX;
				curY = tempY;
				numberOfDraw++;
				log("x: " + curX + ", y: " + curY + ", node");
			}

			// When the week is incomplete, the next day's icon ends the path; i + 1 is at most 6
			// here, so it stays within the seven day bitmaps.
			if (i + 1 == numberOfDays && numberOfDays < 7) {
				int tempX;
				int tempY;

				if (numberOfDraw % numberOfIconPerLine != 0) {
					tempX = positive ? curX + iconSpace : curX - iconSpace;
					tempY = curY;

					curX = positive ? curX + iconWidth / 2 : curX - iconWidth / 2;
					rectDst.offset(positive ? iconSpace : -iconSpace, 0);

				} else {
					tempY = curY + vIconSpace;
					tempX = curX;

					curY = curY + iconWidth / 2;
					rectDst.offset(0, vIconSpace);
					positive = !positive;
				}
				canvas.drawLine(curX, curY, tempX, tempY, linePaint);

				week = bmpWeekIcons[i + 1];
				canvas.drawBitmap(week, null, rectDst, null);
			}

		}

	}

	private int dip2px(Context context, int value) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5, truncated to 17.
		return (int) (value * density + 0.5f);
	}

	private void log(String msg) {
		Log.i("bad-boy", msg);
	}

}
