/*
 * Draws a rounded grey track inside the padding and a blue rounded fill that covers progress/max
 * of the track's width.
 */
package belnefen.cn.cpa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 首页头部的学习进度条（0-100），setProgress 可以在子线程里调用*/
public class IndexProgressBar extends View {
	private volatile int progress;
	private int max = 100;
	private Paint bgPaint, progressPaint;
	private RectF rect = new RectF();

	public IndexProgressBar(Context context) {
		this(context, null);
	}
	public IndexProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public IndexProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setColor(0xFFE0E0E0);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(0xFF1E88E5);
	}

	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		// Clamps to 0..100, so 150 becomes 100 and -5 becomes 0. postInvalidate lets any thread
		// request the redraw, and volatile lets onDraw see the latest value.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Using half the height as the corner radius makes both ends semicircles.
		float r = h / 2;
		rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		canvas.drawRoundRect(rect, r, r, bgPaint);
		if (progress > 0) {
			// w is a float, so the division keeps fractions; progress 40 on a 300-pixel track
			// fills 120 pixels.
			rect.right = getPaddingLeft() + w * progress / max;
			canvas.drawRoundRect(rect, r, r, progressPaint);
		}
	}
}
