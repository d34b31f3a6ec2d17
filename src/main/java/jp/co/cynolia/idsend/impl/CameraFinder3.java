/*
 * Builds the on-screen camera finder for an Android app and keeps the camera settings it is laid
 * out from. The single instance comes from getInstance, which records the host that supplies the
 * camera, preferences, context and capture session. getView reloads the button images into static
 * drawables through clearError and loadResources, throws any error recorded there, then builds the
 * view tree in createFinderView and creates the preview. Callers then use setOrientation to show
 * the picture count and start the preview, setButtonsVisible to swap between shutter/cancel and
 * retry/ok, and release to stop the camera. The settings object is read by both loadResources and
 * createFinderView, so getParameters must have created it before getView runs.
 */
package jp.co.cynolia.idsend.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.Camera;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.util.LogUtils;
import jp.co.cynolia.sapp_jre.R;

public final class CameraFinder3 implements CameraController {

    /**
     * Passing true hides cancel and shutter and shows retry and ok; false restores the capture
     * buttons. Views are found by tag inside finderView, so getView must have succeeded first.
     */
    public void setButtonsVisible(boolean visible) {
		if (visible) {
			this.finderView.findViewWithTag("btn_cancel").setVisibility(View.GONE);
			this.finderView.findViewWithTag("btn_shutter").setVisibility(View.GONE);
			this.finderView.findViewWithTag("btn_retry").setVisibility(View.VISIBLE);
			this.finderView.findViewWithTag("btn_ok").setVisibility(View.VISIBLE);
		} else {
			this.finderView.findViewWithTag("btn_cancel").setVisibility(View.VISIBLE);
			this.finderView.findViewWithTag("btn_shutter").setVisibility(View.VISIBLE);
			this.finderView.findViewWithTag("btn_retry").setVisibility(View.GONE);
			this.finderView.findViewWithTag("btn_ok").setVisibility(View.GONE);
		}
	}



	public boolean isRunning() {
		return this.running;
	}

	/**
	 * The count is static, so it is shared by every caller. updatePictureNumber shows it as the
	 * left side of the "n/state" text.
	 */
	public void setPictureNumber(int pic) {
		pictureNumber = pic;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	private static final String TAG = "e";

	/**
	 * These margins are raw pixels and are not multiplied by the display density, unlike the sizes
	 * built from scale in createFinderView.
	 */
	private static final int MARGIN_TOP_LARGE = 20;
	private static final int MARGIN_LEFT_LARGE = MARGIN_TOP_LARGE;
	private static final int MARGIN_RIGHT_LARGE = MARGIN_TOP_LARGE;
	private static final int MARGIN_BOTTOM_LARGE = MARGIN_TOP_LARGE;

	private static final int TEXT_SIZE_SMALL = 18;

	private static final int SCREEN_ANGLE = 180;
	/**
	 * Bar sizes are in density-independent units; addBlackMasks multiplies them by the
	 * whole-number density.
	 */
	private static final int TOP_BAR_HEIGHT = 40;
	private static final int LEFT_MARGIN = 32;
	private static final int RIGHT_BAR_WIDTH = 38;
	private static final int BOTTOM_BAR_HEIGHT = 40;

	/**
	 * Created lazily by getParameters and shared by every caller; the layout branches on its
	 * isAutoFocus value.
	 */
	public static CameraController.CameraParameters settings;

	/**
	 * Set on the first getInstance call only.
	 */
	private static CameraFinder3 instance = null;
	private static AppConfig host;
	/**
	 * Replaced on every createFinderView call; release stops the camera through it.
	 */
	public static CameraFinder2 preview;

	private static int pictureNumber = 0;
	/**
	 * Static, so listeners stay registered across getView calls; addListener keeps each listener
	 * only once.
	 */
	private static List<CameraController.CameraListener> cameraListeners = new ArrayList<CameraController.CameraListener>();

	/**
	 * Set by getView; setButtonsVisible and updatePictureNumber find the buttons and the count
	 * text by tag in it.
	 */
	private View finderView = null;

	/**
	 * Filled by loadResources and used for the pressed and normal states of cancel and shutter
	 * when isAutoFocus is false.
	 */
	private static Drawable cancelDrawable = null;
	private static Drawable cancelPressedDrawable = null;
	private static Drawable shutterDrawable = null;
	private static Drawable shutterPressedDrawable = null;

	/**
	 * Loaded by loadResources only when isAutoFocus is true, and stretched over the clear area in
	 * addBlackMasks.
	 */
	private static Bitmap screenClearBitmap = null;
	private boolean running;

	/**
	 * Holds the last failure recorded by loadResources; getView throws it.
	 */
	private static IdSendException error = null;


	private CameraFinder3() {
	}

	// Lays the clear screen and the dark masks around it over the preview.
	private void addBlackMasks(Context context, RelativeLayout surfaceLayout) {
		preview.getPreviewSize();

		// The picture size from the host camera is used as the guide size that the masks are
		// fitted to.
		CameraController.CameraParameters paramLocal = host.getCamera().getParameters();
		int guideWidth = paramLocal.getPictureWidth();
		int guideHeight = paramLocal.getPictureHeight();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			LogUtils.error(TAG, "adjustSurfaceLayoutSize: getSystemService ret=null");
			return;
		}

		DisplayMetrics dispMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dispMetrics);
		// The cast truncates the density, so 2.625 becomes 2 and 1.5 becomes 1; the bar sizes
		// below use this whole number, while marginTop uses the exact value.
		int density = (int) dispMetrics.density;

		/** NOTE:
		 * In Portrait mode, the camera has a 90 degree rotation.
		 */
		float bmpFitRatio = Math.min(dispMetrics.heightPixels / (float) guideWidth,
				dispMetrics.widthPixels / (float) guideHeight);
		// Example: on a 1080x1920 screen with a 1600x1200 picture, the ratio is min(1920/1600,
		// 1080/1200) = 0.9. That gives scaledHeight 1440 and scaledWidth 1080, and with density 3
		// marginTop is 1920 - 1440 - 240 = 240.
		int scaledHeight = (int) (guideWidth * bmpFitRatio);
		int scaledWidth = (int) (guideHeight * bmpFitRatio);
		int marginTop = (int) (dispMetrics.heightPixels - scaledHeight - dispMetrics.density * 80);

		ImageView clearScreen = new ImageView(context);
		clearScreen.setImageBitmap(screenClearBitmap);
		clearScreen.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams clearScreenParams = new RelativeLayout.LayoutParams(0, 0);
		// With the numbers above, the clear area is 1200 tall and 870 wide. It starts at top 240 +
		// 120 = 360 and left 96, so it leaves room for the top bar above it and the left bar
		// beside it.
		clearScreenParams.height = scaledHeight - density * 80;
		clearScreenParams.width = scaledWidth - density * 70;
		clearScreenParams.topMargin = marginTop + TOP_BAR_HEIGHT * density;
		clearScreenParams.leftMargin = LEFT_MARGIN * density;
		surfaceLayout.addView(clearScreen, clearScreenParams);

		// The left bar covers the whole scaled height from marginTop, 32 units wide, which is the
		// same width as the clear area's left margin.
		View leftBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams leftBarParams = new RelativeLayout.LayoutParams(
				LEFT_MARGIN * density,
				scaledHeight);
		leftBarParams.topMargin = marginTop;

		leftBar.setBackgroundColor(Color.BLACK);
		leftBar.setAlpha(0.6f);
		surfaceLayout.addView(leftBar, leftBarParams);

		View rightBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams rightBarParams = new RelativeLayout.LayoutParams(
				RIGHT_BAR_WIDTH * density,
				scaledHeight);
		rightBarParams.topMargin = leftBarParams.topMargin;
		// Pins the right bar to the screen's right edge, for example 1080 - 38*3 = 966.
		rightBarParams.leftMargin = dispMetrics.widthPixels - RIGHT_BAR_WIDTH * density;
		rightBar.setBackgroundColor(Color.BLACK);
		rightBar.setAlpha(0.6f);
		surfaceLayout.addView(rightBar, rightBarParams);

		/**
		 * topbar
		 */
		View topBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
				clearScreenParams.width,
				TOP_BAR_HEIGHT * density);
		// The top bar lines up with the clear area horizontally and fills the gap between
		// marginTop and the clear area's top margin.
		topBarParams.leftMargin = clearScreenParams.leftMargin;
		topBarParams.topMargin = leftBarParams.topMargin;
		topBar.setBackgroundColor(Color.BLACK);
		topBar.setAlpha(0.6f);
		surfaceLayout.addView(topBar, topBarParams);

		/**
		 * bottombar
		 */
		View bottomBar = new RelativeLayout(context);
		RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
				clearScreenParams.width,
				BOTTOM_BAR_HEIGHT * density);
		bottomBarParams.leftMargin = clearScreenParams.leftMargin;
		// The bottom bar starts where the clear area ends, for example 360 + 1200 = 1560, and is
		// 40 units tall.
		bottomBarParams.topMargin = clearScreenParams.topMargin + clearScreenParams.height;
		bottomBar.setBackgroundColor(Color.BLACK);
		bottomBar.setAlpha(0.6f);
		surfaceLayout.addView(bottomBar, bottomBarParams);
	}

	/**
	 * Returns null when the host has no camera; getView turns that into error 2002. Children added
	 * later to a RelativeLayout draw on top, so the mask layer added near the end covers the guide
	 * and the bottom bar.
	 */
	private View createFinderView(Context context) {
		RelativeLayout surfaceLayer;
		LogUtils.debug(TAG, "createFinderView");

		// These ids let layout rules refer to the parent and the bottom bar; id 6 is given to the
		// ok button below.
		final int parentId = 1;
		final int imageFrameId = 2;
		final int surfaceMaskId = 5;

		surfaceLayer = new RelativeLayout(context);
		surfaceLayer.setId(parentId);

		CameraController localCamera = host.getCamera();
		if (localCamera == null) {
			return null;
		}

		CameraController.CameraParameters paramLocal = localCamera.getParameters();

		// The guide view fills the whole layer and sits under everything added after it.
		if (paramLocal.isGuideMode()) {
			GuideView surfaceFrame = new GuideView(context, paramLocal);
			surfaceLayer.addView(surfaceFrame, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		RelativeLayout bottomBar = new RelativeLayout(context);
		bottomBar.setId(imageFrameId);

		float scale = host.getContext().getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams bottomBarLayout;
		// Without autofocus the bar wraps its buttons and has no background. With autofocus it is
		// a fixed 80 units tall with a solid color.
		if (!settings.isAutoFocus()) {
			bottomBarLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);

		} else {
			bottomBarLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) (80 * scale)
			);
			bottomBar.setBackgroundColor(Color.rgb(231, 224, 209));
		}
		bottomBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, parentId);
		surfaceLayer.addView(bottomBar, bottomBarLayout);

		ImageButton btnCancel = new ImageButton(context);
		btnCancel.setTag("btn_cancel");
		RelativeLayout.LayoutParams cancelLayout;
		// Without autofocus the cancel button uses the drawables loaded from preferences and sits
		// at the left. With autofocus it uses a packaged resource at a fixed 27x60 size and sits
		// at the right.
		if (!settings.isAutoFocus()) {
			StateListDrawable drawable = new StateListDrawable();
			// A StateListDrawable uses the first state that matches, so the pressed entry must
			// come before the not-pressed one.
			drawable.addState(new int[] { android.R.attr.state_pressed }, cancelPressedDrawable);
			drawable.addState(new int[] { -android.R.attr.state_pressed }, cancelDrawable);
			btnCancel.setBackgroundDrawable(drawable);

			cancelLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			cancelLayout.setMargins(MARGIN_LEFT_LARGE, MARGIN_TOP_LARGE, 0, MARGIN_BOTTOM_LARGE);
			cancelLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, imageFrameId);
		} else {
			btnCancel.setBackgroundResource(R.drawable.cancel_btn);
			btnCancel.setAdjustViewBounds(true);

			cancelLayout = new RelativeLayout.LayoutParams( (int) (27 * scale), (int) (60 * scale));
			cancelLayout.setMargins(MARGIN_LEFT_LARGE, MARGIN_TOP_LARGE, MARGIN_RIGHT_LARGE, MARGIN_BOTTOM_LARGE);
			cancelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, imageFrameId);
		}
		// The centering rule is added in both modes, on top of the left or right alignment chosen
		// above.
		cancelLayout.addRule(RelativeLayout.CENTER_IN_PARENT, imageFrameId);

		bottomBar.addView(btnCancel, cancelLayout);

		ImageButton shutterBtn = new ImageButton(context);
		shutterBtn.setTag("btn_shutter");
		RelativeLayout.LayoutParams shutterLayout;

		if (!settings.isAutoFocus()) {
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[] { android.R.attr.state_pressed }, shutterPressedDrawable);
			drawable.addState(new int[] { -android.R.attr.state_pressed }, shutterDrawable);
			shutterBtn.setBackgroundDrawable(drawable);
			shutterLayout = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT
			);
			shutterLayout.setMargins(0, MARGIN_TOP_LARGE, 0, MARGIN_BOTTOM_LARGE);

		}else{

			// In autofocus mode the shutter, count text, retry and ok buttons are turned 90
			// degrees, matching the finder laid out for a preview rotated by 90 degrees.
			shutterBtn.setRotation(90.f);
			shutterBtn.setBackgroundResource(R.drawable.shutter_btn);
			shutterBtn.setAdjustViewBounds(true);

			shutterLayout = new RelativeLayout.LayoutParams(
					(int) (60 * scale),
					(int) (60 * scale)
			);
			shutterLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		}
		shutterLayout.addRule(RelativeLayout.CENTER_IN_PARENT, imageFrameId);
		bottomBar.addView(shutterBtn, shutterLayout);


		// The status icon is added to the bar only in the autofocus branch below.
		View statusIcon = new ImageView(context);
		statusIcon.setBackgroundResource(R.drawable.status);
		RelativeLayout.LayoutParams statusIconLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		statusIconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, imageFrameId);
		statusIconLayout.addRule(RelativeLayout.CENTER_IN_PARENT, imageFrameId);

		// The tag is how updatePictureNumber finds this view later.
		TextView txtNum = new TextView(context);
		txtNum.setTag("txt_num");
		txtNum.setTextSize(TEXT_SIZE_SMALL);
		RelativeLayout.LayoutParams numLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);

		if(!settings.isAutoFocus()) {
			txtNum.setBackgroundColor(Color.TRANSPARENT);
			txtNum.setTextColor(Color.WHITE);
			numLayout.setMargins(0, MARGIN_TOP_LARGE, MARGIN_LEFT_LARGE, MARGIN_BOTTOM_LARGE);
			numLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, imageFrameId);
		}else{
			bottomBar.addView(statusIcon, statusIconLayout);
			txtNum.setRotation(90.0f);
			txtNum.setTextColor(Color.parseColor("#473002"));
			txtNum.setGravity(Gravity.CENTER);
			numLayout.setMargins(MARGIN_LEFT_LARGE, MARGIN_TOP_LARGE,  0, MARGIN_BOTTOM_LARGE);
			numLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, imageFrameId);
		}


		numLayout.addRule(RelativeLayout.CENTER_IN_PARENT, imageFrameId);
		bottomBar.addView(txtNum, numLayout);


		/**
		 * Add two buttons
		 */
		{
			// Retry and ok start hidden; setButtonsVisible(true) shows them. Retry is placed left
			// of id 6, the ok button created next. RelativeLayout resolves rules at layout time,
			// so the order in which they are added does not matter.
			ImageButton retryBtn = new ImageButton(context);
			retryBtn.setTag("btn_retry");
			retryBtn.setRotation(90.0f);
			retryBtn.setVisibility(View.GONE);
			retryBtn.setBackgroundResource(R.drawable.retry_btn);
			retryBtn.setAdjustViewBounds(true);
			RelativeLayout.LayoutParams retryLayout = new RelativeLayout.LayoutParams(
					(int) (60 * scale),
					(int) (60 * scale));
			retryLayout.setMargins(0, 0, (int) (15 * scale), 0);

			retryLayout.addRule(RelativeLayout.LEFT_OF, 6);
			retryLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			bottomBar.addView(retryBtn, retryLayout);

			ImageButton okBtn = new ImageButton(context);
			okBtn.setId(6);
			okBtn.setTag("btn_ok");
			okBtn.setVisibility(View.GONE);
			okBtn.setRotation(90.0f);
			okBtn.setBackgroundResource(R.drawable.ok_btn);
			okBtn.setAdjustViewBounds(true);
			RelativeLayout.LayoutParams okLayout = new RelativeLayout.LayoutParams(
					(int) (60 * scale),
					(int) (60 * scale));
			// The right margin is half the surface width less 75 units. With width 1080 and scale
			// 3 it is 540 - 225 = 315, which puts ok just right of the centre and retry 15 units
			// to its left.
			final int leftMargin = computeSurfaceWidth(context)  / 2
					- (int) (75 * scale);
			okLayout.setMargins(0, 0, leftMargin, 0);
			okLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			okLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,imageFrameId);
			bottomBar.addView(okBtn, okLayout);
		}

		RelativeLayout surfaceMask = new RelativeLayout(context);
		surfaceMask.setId(surfaceMaskId);
		surfaceLayer.addView(surfaceMask, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));

		// Each call makes a new preview bound to this controller and to the layer just built.
		preview = new CameraFinder2(context, this, 0, 0, surfaceLayer);

		// Only in autofocus mode do the masks and the hint go into the top layer, above the bottom
		// bar.
		if (settings.isAutoFocus()) {
			addBlackMasks(context, surfaceMask);

			TextView txtEffect = new TextView(context);
			txtEffect.setText(settings.getHint());
			txtEffect.setTextSize(13.0f);
			txtEffect.setTextColor(Color.WHITE);
			txtEffect.setRotation(90.0f);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_LEFT);

			//Adjust horizontal position
			int fullWidth = (int)Layout.getDesiredWidth(txtEffect.getText(), txtEffect.getPaint());
			// Empty text has no first character to measure, so the width is taken as 0.
			int firstCharWidth = txtEffect.getText().length() > 0
					? (int)Layout.getDesiredWidth(txtEffect.getText(), 0, 1, txtEffect.getPaint()) : 0;
			layoutParams.rightMargin -= ((fullWidth/2) - firstCharWidth);

			surfaceMask.addView(txtEffect, layoutParams);
		}

		return surfaceLayer;
	}

	/**
	 * Shows the count as "n/state", for example pictureNumber 2 and a session state of 3 give
	 * "2/3". It logs and does nothing when no view has been built yet.
	 */
	private void updatePictureNumber() {
		LogUtils.debug(TAG, "dispPictureNumber");
		if (this.finderView == null) {
			LogUtils.error(TAG, "finderView is null");
			return;
		}

		TextView textNumView = (TextView) this.finderView.findViewWithTag("txt_num");
		textNumView.setText(CameraFinder3.getPictureNumber() + "/" + host.getCaptureSession().getState());
	}


	public static List<CameraListener> getCameraListeners() {
		return cameraListeners;
	}

	public static Drawable getCancelDrawable() {
		return cancelDrawable;
	}

	public static AppConfig getHost() {
		return host;
	}


	/**
	 * Only the first call stores its host; later calls return the same instance and ignore their
	 * argument.
	 */
	public static CameraFinder3 getInstance(AppConfig host) {
		if (instance == null) {
			instance = new CameraFinder3();
			CameraFinder3.host = host;
		}
		return instance;
	}

	public static int getPictureNumber() {
		return pictureNumber;
	}

	/**
	 * Uses the same fit ratio as addBlackMasks. With a 1080x1920 screen and a 1600x1200 picture it
	 * returns 1200 * 0.9 = 1080. It returns 0 when the window service is unavailable.
	 */
	private int computeSurfaceWidth(Context context) {
		int surfaceWidth;

		CameraParameters paramLocal = host.getCamera().getParameters();
		int guideWidth = paramLocal.getPictureWidth();
		int guideHeight = paramLocal.getPictureHeight();
		int displayWidth = 0;
		int displayHeight = 0;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			LogUtils.error(TAG, "adjustSurfaceLayoutSize: getSystemService ret=null");
			return 0;
		}

		DisplayMetrics dispMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dispMetrics);
		displayWidth = dispMetrics.widthPixels;
		displayHeight = dispMetrics.heightPixels;

		// The preview is rotated by 90 degrees, so the guide height spans the screen width.
		float bmpFitRatio = Math.min((float) displayHeight / guideWidth, displayWidth / (float) guideHeight);
		surfaceWidth = (int) (guideHeight * bmpFitRatio);

		return surfaceWidth;
	}


	/**
	 * Clears the old error before reloading, so a failure from an earlier load does not block
	 * getView once the images load.
	 */
	public static void clearError() {
		error = null;
		loadResources();
	}

	/**
	 * Loads four button images in order, cancel, cancel pressed, shutter and shutter pressed, from
	 * the "extra" preference store, and scales each one to the screen. Early failures record an
	 * error and return, which leaves the later drawables with their previous values. The later
	 * image-scaling failures record the error and carry on, and getView still throws because error
	 * is set.
	 */
	public static void loadResources() {
		PreferenceStore store;
		try {
			store = host.getPreferences("extra");
		} catch (IdSendException e) {
			error = e;
			return;
		}
		if (store == null) {
			error = new IdSendException(2002, "Failed to create FinderView");
			return;
		}

		Bitmap bitmap = null;
		// Cancel
		try {
			byte[] contents = store.getBytes("Images/CancelButton");
			try {
				// A decode failure is logged and leaves bitmap null, which the check below reports
				// as 2003.
				bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
			} catch (OutOfMemoryError e) {
				LogUtils.logStackTrace(e);
				Runtime.getRuntime().gc();
			} catch (Exception e) {
				LogUtils.logStackTrace(e);
				Runtime.getRuntime().gc();
			}
		} catch (IdSendException e) {
			error = e;
			return;
		}

		if (bitmap == null) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			return;
		}

		// A missing context or window service only logs and returns; error stays null, so getView
		// goes on with the drawables as they were before.
		Context ctx = host.getContext();
		if (ctx == null) {
			LogUtils.error(TAG, "");
			return;
		}
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			LogUtils.error(TAG, "");
			return;
		}

		DisplayMetrics dispMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dispMetrics);
		int dispWidth = dispMetrics.widthPixels;

		// Cancel/Normal
		float scaleCancel = (float) bitmap.getWidth() * dispWidth / 720
				/ bitmap.getWidth();
		float displayDensity = ctx.getResources().getDisplayMetrics().density;
		Matrix mtxCancel = new Matrix();
		mtxCancel.postScale(scaleCancel * displayDensity, scaleCancel
				* displayDensity);

		// The pressed cancel image below is cut with the size of the cancel image.
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					mtxCancel, true);
		} catch (IllegalArgumentException e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			return;
		} catch (OutOfMemoryError e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			return;
		} catch (Exception e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			return;
		}

		// The bounds are set to the scaled image's own size so the drawable reports that size when
		// used as a button background.
		cancelDrawable = new BitmapDrawable(bitmap);
		int boundsWidth = cancelDrawable.getIntrinsicWidth();
		int boundsHeight = cancelDrawable.getIntrinsicHeight();
		cancelDrawable.setBounds(0, 0, boundsWidth, boundsHeight);

		bitmap = null;
		try {
			byte[] contents = store.getBytes("Images/CancelTapButton");
			bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
		} catch (IdSendException e) {
			error = e;
			return;
		}

		if (bitmap == null) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			return;
		}

		// Cancel/Pressed
		mtxCancel.reset();
		scaleCancel = (float) bitmap.getWidth() * dispWidth / 720
				/ bitmap.getWidth();
		mtxCancel.postScale(scaleCancel * displayDensity, scaleCancel
				* displayDensity);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					mtxCancel, true);
		} catch (IllegalArgumentException e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			return;
		} catch (OutOfMemoryError e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			bitmap = null;
		} catch (Exception e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			bitmap = null;
		}

		cancelPressedDrawable = new BitmapDrawable(bitmap);
		boundsWidth = cancelPressedDrawable.getIntrinsicWidth();
		boundsHeight = cancelPressedDrawable.getIntrinsicHeight();
		cancelPressedDrawable.setBounds(0, 0, boundsWidth, boundsHeight);

		// Shutter
		bitmap = null;
		try {
			byte[] contents = store.getBytes("Images/ShutterButton");
			bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
		} catch (IdSendException e) {
			error = e;
			return;
		}

		if (bitmap == null) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			return;
		}

		mtxCancel.reset();
		scaleCancel = (float) bitmap.getWidth() * dispWidth / 720
				/ bitmap.getWidth();
		mtxCancel.postScale(scaleCancel * displayDensity, scaleCancel
				* displayDensity);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					mtxCancel, true);
		} catch (IllegalArgumentException e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			return;
		} catch (OutOfMemoryError e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			bitmap = null;
		} catch (Exception e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			bitmap = null;
		}

		shutterDrawable = new BitmapDrawable(bitmap);
		boundsWidth = shutterDrawable.getIntrinsicWidth();
		boundsHeight = shutterDrawable.getIntrinsicHeight();
		shutterDrawable.setBounds(0, 0, boundsWidth, boundsHeight);

		// Shutter/Pressed
		try {
			byte[] contents = store.getBytes("Images/ShutterTapButton");
			bitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
		} catch (IdSendException e) {
			error = e;
			return;
		}

		if (bitmap == null) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			return;
		}

		mtxCancel.reset();
		scaleCancel = (float) bitmap.getWidth() * dispWidth / 720
				/ bitmap.getWidth();
		mtxCancel.postScale(scaleCancel * displayDensity, scaleCancel
				* displayDensity);
		try {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					mtxCancel, true);
		} catch (IllegalArgumentException e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			return;
		} catch (OutOfMemoryError e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			bitmap = null;
		} catch (Exception e) {
			error = new IdSendException(2003, "Failed to create Bitmap");
			LogUtils.logStackTrace(e);
			Runtime.getRuntime().gc();
			bitmap = null;
		}

		shutterPressedDrawable = new BitmapDrawable(bitmap);
		boundsWidth = shutterPressedDrawable.getIntrinsicWidth();
		boundsHeight = shutterPressedDrawable.getIntrinsicHeight();
		shutterPressedDrawable.setBounds(0, 0, boundsWidth, boundsHeight);

		// The clear-screen image is loaded only for the autofocus layout and is not scaled;
		// addBlackMasks stretches it with FIT_XY.
		if (settings.isAutoFocus()) {
			try {
				byte[] contents = store.getBytes("Images/ScreenClear");
				screenClearBitmap = BitmapFactory.decodeByteArray(contents, 0, contents.length);
			} catch (IdSendException ex) {
				error = ex;
				return;
			}
		}
	}

	/**
	 * Calls every registered listener in the order they were added. A listener that adds or
	 * removes listeners from inside onError changes the list during the loop, which the list's
	 * iterator rejects.
	 */
	public static void notifyError(IdSendException ex) {
		for (CameraListener listener : getCameraListeners()) {
			listener.onError(ex);
		}
	}

	/**
	 * The dialog has one OK button that only dismisses it. The context must be able to show a
	 * dialog.
	 */
	public static void showAlert(Context context, final String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.setMessage(msg).show();
	}

	/**
	 * Builds the message from the localized text, then one line per stack frame in the form
	 * Class.method(File:line).
	 */
	public static void showException(Context context, final Exception exception) {
		StringBuffer sb = new StringBuffer();
		sb.append(exception.getLocalizedMessage() + "\n");
		for (StackTraceElement e : exception.getStackTrace()) {
			sb.append(e.getClassName());
			sb.append(".");
			sb.append(e.getMethodName());
			sb.append("(");
			sb.append(e.getFileName());
			sb.append(":");
			sb.append(e.getLineNumber());
			sb.append(")\n");
		}
		showAlert(context, sb.toString());
	}

	/**
	 * CameraSettings is an inner class, so it has to be created through an instance of the finder.
	 * Once created it is kept in the static field and returned on every later call.
	 */
	@Override
	public CameraParameters getParameters() {
		if (settings == null) {
			this.settings = new CameraSettings();
		}
		return this.settings;
	}

	@Override
	public void addListener(CameraListener listener) {
		LogUtils.debug(TAG, "addCameraListener");
		if (!cameraListeners.contains(listener)) {
			cameraListeners.add(listener);
		}
	}

	@Override
	public void removeListener(CameraListener listener) {
		LogUtils.debug(TAG, "removeCameraListener");
		if (cameraListeners.contains(listener)) {
			cameraListeners.remove(listener);
		}
	}

	@Override
	public void setOrientation(int pictureOrientation) throws IdSendException {
		setPictureNumber(pictureOrientation);
		updatePictureNumber();
		preview.startPreview();
		preview.registerSensors();
	}

	@Override
	public boolean isReady() throws IdSendException {
		CameraController controller = host.getCamera();
		CameraParameters paramLocal = controller.getParameters();
		int guideWidth = paramLocal.getPictureWidth();
		int guideHeight = paramLocal.getPictureHeight();

		int  frontCam_Id = -1;
		int  pos;

		pos = paramLocal.getDevicePosition();
		LogUtils.debug(TAG, "Device Position :" +pos);
		if (pos == 1)
		{
			int numberOfCameras = Camera.getNumberOfCameras();
			LogUtils.debug(TAG, "Device numberOfCameras :" +numberOfCameras);

			Camera.CameraInfo info = new Camera.CameraInfo();
			// The loop does not stop at the first match, so the front camera with the highest
			// index is used.
			for (int i = 0; i < numberOfCameras; i++)
			{
				Camera.getCameraInfo(i, info);
				//フロントカメラ
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				{
					frontCam_Id = i;
				}
			}
		}

		Camera localCamera;
		if(frontCam_Id==-1)
		{
			LogUtils.debug(TAG, "defaultCameraId == -1 :Nothing Front Camera Execute Normal Camera");
			try {
				localCamera =  Camera.open();
			} catch (RuntimeException e) {
				LogUtils.logStackTrace(e);
				throw new IdSendException(2006, "Failed to open camera");
			}
		}

		else
		{
			LogUtils.debug(TAG, "defaultCameraId != -1 :" +frontCam_Id);
			try {
				localCamera =  Camera.open(frontCam_Id);
			} catch (RuntimeException e) {
				LogUtils.logStackTrace(e);
				throw new IdSendException(2006, "Failed to open camera");
			}
		}


		android.hardware.Camera.Parameters parameters = localCamera.getParameters();
		// The camera is released right after its parameters are read, so it is free for the
		// preview to open later.
		localCamera.release();

		// Picture
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		// A null picture-size list, a null preview-size list, or a size missing from either list
		// all lead to false.
		if (sizes != null) {
			boolean hit = false;
			for (Camera.Size size : sizes) {
				if ((size.width == guideWidth) && (size.height == guideHeight)) {
					hit = true;
					break;
				}
			}

			// Preview
			if (hit) {
				hit = false;
				sizes = parameters.getSupportedPreviewSizes();
				if (sizes != null) {
					for (Camera.Size size : sizes) {
						if ((size.width == guideWidth)
								&& (size.height == guideHeight)) {
							hit = true;
							break;
						}
					}
				}
				if (hit) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public View getView() throws IdSendException {
		LogUtils.debug(TAG, "getFinderView");
		clearError();
		if (error != null) {
			throw error;
		}

		View view = createFinderView(host.getContext());
		if (view == null) {
			throw new IdSendException(2002, "Failed to create FinderView");
		}
		this.finderView = view;
		return view;
	}

	@Override
	public void release() {
		if (preview != null) {
			preview.stopCamera();
		}
	}

	/**
	 * Returns null when getParameters has never run.
	 */
	public CameraSettings getCameraSettings() {
		return (CameraSettings) settings;
	}

	/**
	 * Holds the camera values. The setters keep values within a range and store a fixed default
	 * otherwise.
	 */
	public final class CameraSettings implements CameraController.CameraParameters {

		/**
		 * Each group numbers its values from 0 upward, one at a time. The setters below check
		 * their ranges against these counts, and the to...Value methods map the same numbers to
		 * strings.
		 */
		public class Constants {
			public final class AntiBanding {
				public static final int FIFTY_HZ = 0;
				public static final int SIXTY_HZ = FIFTY_HZ + 1;
				public static final int AUTO = SIXTY_HZ + 1;
				public static final int OFF = AUTO + 1;

				private AntiBanding() {
				}

			}

			public final class FocusMode {
				public static final int AUTO = 0;
				public static final int INFINITY = AUTO + 1;
				public static final int MACRO = INFINITY + 1;
				public static final int FIXED = MACRO + 1;
				public static final int EDOF = FIXED + 1;
				public static final int CAF = EDOF + 1;

				private FocusMode() {
				}
			}

			public final class SceneMode {
				public static final int ACTION = 0;
				public static final int AUTO = ACTION + 1;
				public static final int BARCODE = AUTO + 1;
				public static final int BEACH = BARCODE + 1;
				public static final int CANDLELIGHT = BEACH + 1;
				public static final int FIREWORKS = CANDLELIGHT + 1;
				public static final int LANDSCAPE = FIREWORKS + 1;
				public static final int NIGHT = LANDSCAPE + 1;
				public static final int NIGHT_PORTRAIT = NIGHT + 1;
				public static final int PARTY = NIGHT_PORTRAIT + 1;
				public static final int PORTRAIT = PARTY + 1;
				public static final int SNOW = PORTRAIT + 1;
				public static final int SPORTS = SNOW + 1;
				public static final int STEADYPHOTO = SPORTS + 1;
				public static final int SUNSET = STEADYPHOTO + 1;
				public static final int THEATRE = SUNSET + 1;

				private SceneMode() {
				}
			}

			public final class WhiteBalance {
				public static final int AUTO = 0;
				public static final int CLOUDY_DAYLIGHT = AUTO + 1;
				public static final int DAYLIGHT = CLOUDY_DAYLIGHT + 1;
				public static final int FLUORESCENT = DAYLIGHT + 1;
				public static final int INCANDESCENT = FLUORESCENT + 1;
				public static final int SHADE = INCANDESCENT + 1;
				public static final int TWILIGHT = SHADE + 1;
				public static final int WARM_FLUORESCENT = TWILIGHT + 1;

				private WhiteBalance() {
				}
			}

			public final class FlashMode {
				public static final int AUTO = 0;
				public static final int OFF = AUTO + 1;
				public static final int ON = OFF + 1;
				public static final int RED_EYE = ON + 1;
				public static final int TORCH = RED_EYE + 1;

				private FlashMode() {
				}

			}

			public final class ColorEffect {
				public static final int AQUA = 0;
				public static final int BLACKBOARD = AQUA + 1;
				public static final int MONO = BLACKBOARD + 1;
				public static final int NEGATIVE = MONO + 1;
				public static final int NONE = NEGATIVE + 1;
				public static final int POSTERIZE = NONE + 1;
				public static final int SEPIA = POSTERIZE + 1;
				public static final int SOLARIZE = SEPIA + 1;
				public static final int WHITEBOARD = SOLARIZE + 1;

				private ColorEffect() {
				}
			}

		}

		private int guideWidth;
		private Rect previewRect;
		private String hint;
		private int pictureWidth;
		private int pictureHeight;

		private int focusMode;
		private int sceneMode;
		private int colorEffect;
		private int whiteBalance;
		private int flashMode;
		private int guideColor;

		private int scaleResetMode;
		private int antibanding;
		private boolean locked;
		private boolean guideMode;

		/**
		 * The torch starts on until setTorch changes it.
		 */
		private boolean torchOn = true;
		private int devicePosition; //起動したカメラ位置
		private CameraSettings() {
			// Empty
		}

		@Override
		public int getFocusMode() {
			return this.focusMode;
		}

		@Override
		public int getSceneMode() {
			return this.sceneMode;
		}

		@Override
		public int getGuideWidth() {
			return this.guideWidth;
		}

		@Override
		public int getPictureWidth() {
			return this.pictureWidth;
		}

		@Override
		public int getPictureHeight() {
			return this.pictureHeight;
		}

		@Override
		public Rect getPreviewRect() {
			return this.previewRect;
		}

		@Override
		public String getHint() {
			return this.hint;
		}

		@Override
		public int getAntibanding() {
			return antibanding;
		}

		@Override
		public int getFlashMode() {
			return this.flashMode;
		}

		/**
		 * Returns the flag that only setGuideVisible writes. Setting it to true switches
		 * createFinderView and loadResources to the autofocus layout, with the masks, the rotated
		 * buttons and the clear-screen image.
		 */
		@Override
		public boolean isAutoFocus() {
			return this.locked;
		}

		@Override
		public int getScaleResetMode() {
			return this.scaleResetMode;
		}

		@Override
		public int getGuideColor() {
			return this.guideColor;
		}

		@Override
		public int getWhiteBalance() {
			return this.whiteBalance;
		}

		@Override
		public boolean isGuideMode() {
			return this.guideMode;
		}

		@Override
		public int getColorEffect() {
			return this.colorEffect;
		}
		@Override
		public boolean isTorchOn(){
		    return this.torchOn;
	    }

		@Override
		public int getDevicePosition() {
			return this.devicePosition;
		}

		@Override
		public void setFocusMode(int mode) {
			// Accepts 0..5, the FocusMode range up to CAF; anything else stores AUTO (0).
			if ((mode < 0) || (mode > 5)) {
				this.focusMode = Constants.FocusMode.AUTO;
				return;
			}
			this.focusMode = mode;
		}

		@Override
		public void setDevicePosition(int position) {
			// Accepts 0 or 1. isReady treats 1 as a request for the front camera.
			if ((position < 0) || (position > 1)) {
				this.devicePosition = 0;
				return;
			}
			this.devicePosition = position;
		}

		@Override
		public void setPictureHeight(int height) {
			// The layout code and isReady use this as the guide height.
			this.pictureHeight = height;
		}

		/**
		 * Accepts 0 or 1; anything else stores 0.
		 */
		@Override
		public void setScaleResetMode(int mode) {
			if ((mode < 0)
					|| (mode > 1)) {
				this.scaleResetMode = 0;
				return;
			}
			this.scaleResetMode = mode;
		}

		@Override
		public void setPreviewRect(Rect rect) {
			this.previewRect = rect;
		}

		@Override
		public void setHint(String hint) {
			this.hint = hint;
		}

		@Override
		public void setPictureWidth(int width) {

			// The layout code and isReady use this as the guide width.
			this.pictureWidth = width;
		}

		@Override
		public void setSceneMode(int mode) {
			// Accepts 0..15, the SceneMode range up to THEATRE; anything else stores AUTO (1).
			if ((mode < 0) || (mode > 15)) {
				this.sceneMode = Constants.SceneMode.AUTO;
				return;
			}
			this.sceneMode = mode;
		}

		@Override
		public void setGuideMode(boolean guideMode) {
			// Decides whether createFinderView adds the guide view.
			this.guideMode = guideMode;
		}

		@Override
		public void setFlashMode(int mode) {
			if ((mode < 0)
					|| (mode > 4)) {
				// Out-of-range values store 4, the top of the accepted 0..4 range.
				this.flashMode = 4;
				return;
			}
			this.flashMode = mode;
		}

		/**
		 * Accepts 0 or 1; anything else stores 0.
		 */
		@Override
		public void setGuideColor(int color) {
			if ((color < 0)
					|| (color > 1)) {
				this.guideColor = Constants.SceneMode.ACTION;
				return;
			}
			this.guideColor = color;
		}

		/**
		 * Accepts 0..7, the WhiteBalance range up to WARM_FLUORESCENT; anything else stores 0,
		 * which is AUTO.
		 */
		@Override
		public void setWhiteBalance(int mode) {
			if ((mode < 0)
					|| (mode > 7)) {
				this.whiteBalance = 0;
				return;
			}
			this.whiteBalance = mode;
		}

		/**
		 * This value is what isAutoFocus returns.
		 */
		@Override
		public void setGuideVisible(boolean locked) {
			this.locked = locked;
		}

		@Override
		public void setColorEffect(int effect) {
			if ((effect < 0)
					|| (effect > 8)) {
				// Accepts 0..8, the ColorEffect range; anything else stores NONE (4).
				this.colorEffect = Constants.ColorEffect.NONE;
				return;
			}
			this.colorEffect = effect;
		}

		@Override
		public void setAntibanding(int antibanding) {
			if ((antibanding < 0)
					|| (antibanding > 3)) {
				// Accepts 0..3; anything else stores 2.
				this.antibanding = 2;
				return;
			}
			this.antibanding = antibanding;
		}

		@Override
		public void setTorch(boolean torch) {
			this.torchOn = torch;
		}

		@Override
		public void setGuideWidth(int width) {
			// Accepts 1..10 only, so 0 is rejected too; the fallback is 5.
			if ((width <= 0)
					|| (width > 10)) {
				this.guideWidth = 5;
				return;
			}
			this.guideWidth = width;
		}

		/**
		 * Maps the AntiBanding constants to strings; any other number falls through to the
		 * empty-string return. For example, the fallback 2 from setAntibanding maps to "auto".
		 */
		public String toAntiBandingValue(int bwbMode) {
			switch (bwbMode) {
				case Constants.AntiBanding.AUTO:
					return "auto";
				case Constants.AntiBanding.OFF:
					return "off";
				case Constants.AntiBanding.SIXTY_HZ:
					return "60hz";
				case Constants.AntiBanding.FIFTY_HZ:
					return "50hz";
			}
			return "";
		}

		/**
		 * Maps each FocusMode constant to its string, so the AUTO fallback from setFocusMode gives
		 * "auto". Numbers outside 0..5 fall through.
		 */
		public String toFocusModeValue(int mode) {
			switch (mode) {
				case Constants.FocusMode.AUTO:
					return "auto";
				case Constants.FocusMode.CAF:
					return "caf";
				case Constants.FocusMode.EDOF:
					return "edof";
				case Constants.FocusMode.FIXED:
					return "fixed";
				case Constants.FocusMode.INFINITY:
					return "infinity";
				case Constants.FocusMode.MACRO:
					return "macro";
			}
			return "";
		}

		/**
		 * Covers all sixteen SceneMode values, 0..15, the range setSceneMode accepts.
		 */
		public String toSceneModeValue(int sceneMode) {
			switch (sceneMode) {
				case Constants.SceneMode.ACTION:
					return "action";
				case Constants.SceneMode.AUTO:
					return "auto";
				case Constants.SceneMode.BARCODE:
					return "barcode";
				case Constants.SceneMode.BEACH:
					return "beach";
				case Constants.SceneMode.CANDLELIGHT:
					return "candlelight";
				case Constants.SceneMode.FIREWORKS:
					return "fireworks";
				case Constants.SceneMode.LANDSCAPE:
					return "landscape";
				case Constants.SceneMode.NIGHT:
					return "night";
				case Constants.SceneMode.NIGHT_PORTRAIT:
					return "night-portrait";
				case Constants.SceneMode.PARTY:
					return "party";
				case Constants.SceneMode.PORTRAIT:
					return "portrait";
				case Constants.SceneMode.SNOW:
					return "snow";
				case Constants.SceneMode.SPORTS:
					return "sports";
				case Constants.SceneMode.STEADYPHOTO:
					return "steadyphoto";
				case Constants.SceneMode.SUNSET:
					return "sunset";
				case Constants.SceneMode.THEATRE:
					return "theatre";
			}
			return "";
		}

		/**
		 * Covers the nine ColorEffect values, 0..8; the fallback NONE from setColorEffect maps to
		 * "none".
		 */
		public String toColorEffectValue(int correction) {
			switch (correction) {
				case Constants.ColorEffect.AQUA:
					return "aqua";
				case Constants.ColorEffect.BLACKBOARD:
					return "blackboard";
				case Constants.ColorEffect.MONO:
					return "mono";
				case Constants.ColorEffect.NEGATIVE:
					return "negative";
				case Constants.ColorEffect.NONE:
					return "none";
				case Constants.ColorEffect.POSTERIZE:
					return "posterize";
				case Constants.ColorEffect.SEPIA:
					return "sepia";
				case Constants.ColorEffect.SOLARIZE:
					return "solarize";
				case Constants.ColorEffect.WHITEBOARD:
					return "whiteboard";
			}
			return "";
		}

		/**
		 * Covers the eight WhiteBalance values, 0..7, the range setWhiteBalance accepts.
		 */
		public String toWhiteBalanceValue(int bwbMode) {
			switch (bwbMode) {
				case Constants.WhiteBalance.AUTO:
					return "auto";
				case Constants.WhiteBalance.CLOUDY_DAYLIGHT:
					return "cloudy-daylight";
				case Constants.WhiteBalance.DAYLIGHT:
					return "daylight";
				case Constants.WhiteBalance.FLUORESCENT:
					return "fluorescent";
				case Constants.WhiteBalance.INCANDESCENT:
					return "incandescent";
				case Constants.WhiteBalance.SHADE:
					return "shade";
				case Constants.WhiteBalance.TWILIGHT:
					return "twilight";
				case Constants.WhiteBalance.WARM_FLUORESCENT:
					return "warm-fluorescent";
			}
			return "";
		}

		/**
		 * Covers FlashMode 0..4; the out-of-range fallback 4 from setFlashMode maps to "torch".
		 */
		public String toFlashModeValue(int flashMode) {
			switch (flashMode) {
				case Constants.FlashMode.AUTO:
					return "auto";
				case Constants.FlashMode.ON:
					return "on";
				case Constants.FlashMode.OFF:
					return "off";
				case Constants.FlashMode.RED_EYE:
					return "red-eye";
				case Constants.FlashMode.TORCH:
					return "torch";
			}
			return "";
		}
	}


}
