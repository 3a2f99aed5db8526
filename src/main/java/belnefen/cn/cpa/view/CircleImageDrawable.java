/*
 * Draws a bitmap as a circle. The BitmapShader paints the bitmap, onBoundsChange sets the shader
 * matrix so the image is centre-cropped to the bounds, and draw fills the largest circle that
 * fits. The intrinsic size is a square of the bitmap's shorter side.
 */
package belnefen.cn.cpa.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** 把图片画成圆形的Drawable（头像）*/
public class CircleImageDrawable extends Drawable {
	private Paint mPaint;
	private Bitmap mBitmap;
	private BitmapShader mShader;
	private int mWidth;//图片宽高中较小的一边，圆的直径

	public CircleImageDrawable(Bitmap bitmap) {
		mBitmap = bitmap;
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setShader(mShader);
		mWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());
	}

	/** 图片按中心裁剪缩放到显示区域里*/
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		int size = Math.min(bounds.width(), bounds.height());
		// Empty bounds or a zero-sized bitmap would divide by zero or scale the image to nothing,
		// so the matrix is left unchanged.
		if (size <= 0 || mWidth <= 0) {
			return;
		}
		// For a 200x100 bitmap in 50x50 bounds at (0,0), scale 0.5 gives 100x50. The shift of
		// (-25, 0) puts the middle 50x50 under the circle.
		float scale = (float) size / mWidth;
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate(bounds.exactCenterX() - mBitmap.getWidth() * scale / 2f,
				bounds.exactCenterY() - mBitmap.getHeight() * scale / 2f);
		mShader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		float radius = Math.min(bounds.width(), bounds.height()) / 2f;
		canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mWidth;
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Translucent because the corners outside the circle stay transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
