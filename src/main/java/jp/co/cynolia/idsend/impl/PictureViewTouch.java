/*
 * Shows one captured image in a zoomable view and turns touch gestures into zoom, pan and reset.
 * showPicture decodes the image bytes from the capture session, wraps the bitmap with a 90-degree
 * rotation and resets the view, which also sets the double-tap step to a third of the maximum
 * zoom. Each touch event goes to the scale detector, and to the gesture detector only while no
 * pinch is in progress. Pinches, double taps and releases below scale 1 share the currentScale and
 * zoomState fields, and a single tap resets the view and notifies the preview listeners.
 */
package jp.co.cynolia.idsend.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.ViewProvider.ChangeListener;
import jp.co.cynolia.idsend.util.LogUtils;
import jp.co.cynolia.idsend.util.RotateBitmap;

public class PictureViewTouch extends ImageViewTouchBase {
	/** 最小拡大率*/
	private static final float MIN_SCALE = 0.9f;

	private static final String TAG = "o";
	
	/** セッションマネージャ */
	private AppConfig sendFlow;
	/** ズームのステータス   -1:ズーム初期化された状態  1:ズームする前  */
	private int zoomState;
	/** 最大ズーム率の3分の１*/
	private float baseZoom;
	/** 画面の回転するためのビットマップ*/
	private RotateBitmap bitmap;
	/** 現在のズーム率*/
	private float currentScale;
	
	/** リスナー */
	private GestureListener gestureListener;
	/**
	 * Both detectors and the starting scale and zoom state are created in init, before they are
	 * used in onTouchEvent.
	 */
	private ScaleListener scaleListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PictureViewTouch(final Context context) {
		super(context);
		LogUtils.debug(TAG, "ImageViewTouch");
	}
	
	public PictureViewTouch(final Context context, final AppConfig sendFlow) {
		super(context);
		this.sendFlow = sendFlow;
		LogUtils.debug(TAG, "ImageViewTouch");
	}

	/**
	 * Returns 0 when the image is shown and 1 when there is no capture session, the data is empty
	 * or decoding gives no bitmap; an OutOfMemoryError while decoding is logged and also ends in
	 * 1.
	 */
	public final int  showPicture(final int index) {
		LogUtils.debug(TAG, "initView: pictureNumber="+index);
		final CaptureSession cs  =	AppConfig.getInstance().getCaptureSession() ;
		if (cs == null) {
			LogUtils.error(TAG,"getDocumentInfo ret=null");
			return 1;
		}
		final byte[] data = cs.getImageData(index) ;
		
		if(data.length==0) {
			LogUtils.error(TAG,"getPictureBytes data.length=0");
			return 1;
		}
		
		Bitmap b=null;
		try {
			b = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (final OutOfMemoryError e) {
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
		
		} catch (final Exception e) {
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
		}

		if(b == null){
			LogUtils.error(TAG,"BitmapFactory.decodeByteArray ret=null");
			return 1;
		}
		
		bitmap = new RotateBitmap(b , 90);
		setImageRotateBitmapReset(bitmap, true);
		Runtime.getRuntime().gc();
		return 0;
	}


	/**
	 * Steps the zoom by baseZoom on each double tap and then wraps. With maxZoom 6, baseZoom is 2:
	 * from scale 1, 1 + 4 <= 6 gives 3; from 3, 3 + 4 > 6 gives 6 and sets zoomState to -1; the
	 * next tap returns 1 and sets zoomState back to 1.
	 */
	protected float computeDoubleTapScale(final float scale, final float maxZoom) {
		LogUtils.debug(TAG, "onDoubleTapPost");
		if (zoomState == 1) {
			if (scale + 2 * baseZoom <= maxZoom) {
				return scale + baseZoom;
			} else {
				zoomState = -1;
				return maxZoom;
			}
		} else {
			zoomState = 1;
			return 1f;
		}
	}



	@Override
	protected final void init() {
		super.init();
		LogUtils.debug(TAG, "init");
		gestureListener = new GestureListener();
		scaleListener = new ScaleListener();
		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
		currentScale = 1F;
		zoomState = 1;
	}

	@Override
	protected final void onZoom(final float scale) {
		super.onZoom(scale);
		LogUtils.debug(TAG, "onZoom");
		// During a pinch onScale keeps currentScale itself, so zoom callbacks update it only
		// outside a pinch.
		if (!scaleDetector.isInProgress()) {
			currentScale = scale;
		}
	}
	
	
	@Override
	public final void setImageRotateBitmapReset(final RotateBitmap bitmap, final boolean reset) {
		super.setImageRotateBitmapReset(bitmap, reset);
		LogUtils.debug(TAG, "setImageRotateBitmapReset");
		// Recomputed on every reset from the maximum zoom the base class reports.
		baseZoom = getMaxZoom() / 3f;
		currentScale = 1F;
	}


	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}

		final int action = event.getAction();
		switch( action & MotionEvent.ACTION_MASK ) {
		case MotionEvent.ACTION_UP:
			// Lifting a finger while zoomed out below 1 snaps the image back to its reset state.
			if (getScale() < 1f) {
					setImageRotateBitmapReset(bitmap, true);
			}
			break;
		}
		return true;
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		/** ログ出力用タグ*/
		private final String tag = PictureViewTouch.class.getSimpleName() ;
		
		@Override
		public boolean onDoubleTap(final MotionEvent e) {
			LogUtils.debug(tag,"onDoubleTap");
			// ScaleReset mode 1 resets the view instead of stepping the zoom.
			if (sendFlow.getCamera().getParameters().getScaleResetMode() == 1) {
				setImageRotateBitmapReset(bitmap,  true);
			} else {
				final float targetScale = computeDoubleTapScale(getScale(), getMaxZoom());
				zoomTo(targetScale, e.getX(), e.getY());
			}
			invalidate();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
			LogUtils.debug(tag,"onScroll");
			// Panning is refused for multi-finger gestures, during a pinch and at scale exactly 1.
			if (e1 == null || e2 == null) return false;
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
			if (scaleDetector.isInProgress())
				return false;

			if (getScale() == 1) return false;
			panBy(-distanceX,-distanceY);
			invalidate();
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**　シングルタップ時の処理
		 *　画像をリセットしてリスナーに通知する
		 */
		@Override
		public boolean onSingleTapConfirmed(final MotionEvent e) {
			LogUtils.debug(TAG, "onSingleTapConfirmed");
			setImageRotateBitmapReset(bitmap,  true);
			// Returning false after notifying leaves the tap unconsumed by this listener.
			for(final ChangeListener l : PreviewController.getPreviewListeners()) {
				l.onChanged();
			}
			return false;
		}

	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		private final String tag = ScaleListener.class.getSimpleName() ;
		
		@Override
		public boolean onScale(final ScaleGestureDetector detector) {
			// getScaleFactor is the change since the previous scale event, so it is multiplied
			// onto the running scale.
			float scale = currentScale * detector.getScaleFactor();
			LogUtils.debug(tag,"onScale");
			zoomTo(scale, detector.getFocusX(), detector.getFocusY());

			// zoomTo receives the unclamped value, but the stored scale is clamped to 0.9 and
			// maxZoom: from 1 with a factor of 0.8 the view zooms to 0.8 while currentScale
			// becomes 0.9. zoomState returns to 1 so the next double tap steps up from the new
			// scale.
			currentScale = Math.min(getMaxZoom(), Math.max(scale, MIN_SCALE));
			zoomState = 1;
			invalidate();
			return true;
		}
	}
	

}
