/*
 * Shows a RotateBitmap through an image matrix built from two parts. A base matrix rotates, scales
 * and centres the bitmap to fit the view, and a supplementary matrix holds the zoom and pan that
 * subclasses change through zoomTo and panBy. Every new bitmap, layout pass or zoom or pan
 * rebuilds the display matrix as the base followed by the supplementary matrix.
 */
package jp.co.cynolia.idsend.impl;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import jp.co.cynolia.idsend.util.RotateBitmap;

/**
 * Image view that fits a RotateBitmap into itself and lets a subclass zoom and pan it.
 */
public abstract class ImageViewTouchBase extends ImageView {

	/** Fits the rotated bitmap into the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and pan on top of the fitted picture. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];
	private RotateBitmap bitmapDisplayed;

	public ImageViewTouchBase(Context context) {
		super(context);
		// Without the MATRIX scale type, ImageView ignores setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		// init runs from this constructor, so a subclass's field initialisers have not run yet
		// when it is called.
		init();
	}

	protected void init() {
	}

	protected void onZoom(float scale) {
	}

	public void setImageRotateBitmapReset(RotateBitmap bitmap, boolean reset) {
		this.bitmapDisplayed = bitmap;
		setImageBitmap(bitmap == null ? null : bitmap.getBitmap());
		if (reset) {
			this.suppMatrix.reset();
		}
		updateMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateMatrix();
	}

	private void updateMatrix() {
		this.baseMatrix.reset();
		if (this.bitmapDisplayed != null && this.bitmapDisplayed.getBitmap() != null && getWidth() > 0) {
			float w = this.bitmapDisplayed.getRotatedWidth();
			float h = this.bitmapDisplayed.getRotatedHeight();
			// For a 1000x500 rotated bitmap in a 500x500 view, the scale is min(0.5, 1.0) = 0.5,
			// so the picture is drawn 500x250 and moved 125 down.
			float scale = Math.min(getWidth() / w, getHeight() / h);
			this.baseMatrix.postConcat(this.bitmapDisplayed.getRotateMatrix());
			this.baseMatrix.postScale(scale, scale);
			this.baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
		}
		this.displayMatrix.set(this.baseMatrix);
		this.displayMatrix.postConcat(this.suppMatrix);
		setImageMatrix(this.displayMatrix);
	}

	/** Up to four times the picture's own pixel size, and never below the fitted size. */
	protected float getMaxZoom() {
		if (this.bitmapDisplayed == null || getWidth() <= 0 || getHeight() <= 0) {
			return 1f;
		}
		float fw = (float) this.bitmapDisplayed.getRotatedWidth() / getWidth();
		float fh = (float) this.bitmapDisplayed.getRotatedHeight() / getHeight();
		// For a picture 2000 wide in a 500-wide view, fw is 4, so the limit is 16; a picture
		// smaller than the view still gets a limit of at least 1.
		return Math.max(Math.max(fw, fh) * 4f, 1f);
	}

	protected float getScale() {
		this.suppMatrix.getValues(this.values);
		return this.values[Matrix.MSCALE_X];
	}

	protected void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.min(scale, getMaxZoom());
		// The zoom is relative to the current scale: going to 2 from 1.5 posts 1.333; getScale
		// reads MSCALE_X, so it assumes the supplementary matrix holds no rotation.
		float delta = scale / getScale();
		this.suppMatrix.postScale(delta, delta, centerX, centerY);
		updateMatrix();
		onZoom(getScale());
	}

	protected void panBy(float dx, float dy) {
		this.suppMatrix.postTranslate(dx, dy);
		updateMatrix();
	}
}
