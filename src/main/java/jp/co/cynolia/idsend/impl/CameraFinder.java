/*
 * Drives an Android camera preview inside a SurfaceView, from opening a camera through choosing
 * sizes, laying out the view and starting the preview. The constructor opens the front camera when
 * the controller's parameters ask for it and one exists, and otherwise the default camera; it also
 * caches the supported preview and picture sizes, sorted largest first. startPreview registers the
 * view as its own surface callback, so the preview only starts once the system calls
 * surfaceCreated and then surfaceChanged. surfaceChanged picks a picture size and a matching
 * preview size, resizes the view, and waits for the next surfaceChanged before applying parameters
 * and starting the camera. surfaceDestroyed releases the camera through stopCamera.
 */
package jp.co.cynolia.idsend.impl;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.util.LogUtils;

@SuppressWarnings("deprecation")
public class CameraFinder extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "c";

	public  static final int FACING_FRONT = 1;
	public  static final int STATUS_STOPPED = 0;
	public  static final int STATUS_PREVIEWING = 2;
	public  static final int SURFACE_TYPE_PUSH_BUFFERS = 3;

	private Context context = null;

	/**
	 * Supplies the device position, camera settings and focus mode that decide which camera opens
	 * and which parameters are applied.
	 */
	private CameraFinder3 controller = null;
	private Camera camera = null;
	private SurfaceHolder holder = null;

	private Camera.Size pictureSize = null;
	private Camera.Size previewSize = null;
	private RelativeLayout.LayoutParams layoutParams = null;

	private int mNumberOfCameras = 0;
	private int mDefaultCameraId = 0;
	private int centerX;
	private int centerY;
	private CameraFinder.CameraErrorCallback errorCallback = null;
	/**
	 * Both size lists are sorted by width and then height, descending; the size-choosing methods
	 * depend on that order.
	 */
	private List<Camera.Size> previewSizes = null;
	private List<Camera.Size> pictureSizes = null;

	/**
	 * Holds STATUS_STOPPED or STATUS_PREVIEWING so surfaceChanged knows whether a running preview
	 * must be stopped before parameters change.
	 */
	private int mCameraStatus = STATUS_STOPPED;
	/**
	 * Set when adjustSurfaceLayoutSize has just changed the layout; the following surfaceChanged
	 * then skips size selection and goes straight to starting the preview, and clears the flag.
	 */
	private boolean mSurfaceAdjusted = false;
	private Boolean mRunning = false;

	public CameraFinder(Context context, CameraFinder3 controller) {
		super(context);

		LogUtils.debug(TAG, "CameraFinder");

		this.context = context;
		this.controller = controller;
		int devicePosition = controller.getParameters().getDevicePosition();


		// -1 means no front camera was chosen; getOpenedCameraId relies on this value to fall back
		// to a back camera.
		mDefaultCameraId = -1;
		LogUtils.debug(TAG, "Device　Position :" + devicePosition);
		if (devicePosition == FACING_FRONT) {
			/* 前面カメラのカメラIDを取得 */
			mNumberOfCameras = Camera.getNumberOfCameras();
			LogUtils.debug(TAG, "Device mNumberOfCameras :" + mNumberOfCameras);
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			// The loop does not break, so with several front cameras the highest index wins.
			for (int i = 0; i < mNumberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
					mDefaultCameraId = i;
				}
			}
		}

		// 前面カメラが無い場合は通常のカメラを使用する
		boolean useNormalCamera = (mDefaultCameraId == -1);
		this.controller.setRunning(useNormalCamera);
		if (useNormalCamera) {
			LogUtils.debug(TAG, "mDefaultCameraId == -1 :Nothing Front Camera Execute Normal Camera");
			// On an open failure the error is reported with code 2006 and the constructor returns
			// early, leaving camera, errorCallback and both size lists null.
			try {
				this.camera = Camera.open();
			} catch (final RuntimeException e) {
				LogUtils.logStackTrace(e);
				CameraFinder3.notifyError(new IdSendException(2006, "Failed to open camera"));
				return;
			}
		} else {
			LogUtils.debug(TAG, "mDefaultCameraId != -1 :" + mDefaultCameraId);
			try {
				this.camera = Camera.open(mDefaultCameraId);
			} catch (final RuntimeException e) {
				LogUtils.logStackTrace(e);
				CameraFinder3.notifyError(new IdSendException(2006, "Failed to open camera"));
				return;
			}
		}

		errorCallback = new CameraErrorCallback();
		camera.setErrorCallback(errorCallback);
		Camera.Parameters parameters = camera.getParameters();

		// プレビューサイズのリストを作成
		previewSizes = parameters.getSupportedPreviewSizes();
		previewSizes = sortSizesDescending(previewSizes);

		// サポートされているピクチャーのサイズリストを取得
		pictureSizes = parameters.getSupportedPictureSizes();
		pictureSizes = sortSizesDescending(pictureSizes);
	}

	/**
	 * Selection sort on a copy of the input: each pass finds the widest remaining size, with
	 * height breaking width ties, then moves it to the output. For example, 640x480, 1280x720 and
	 * 1280x960 come out as 1280x960, 1280x720, 640x480. Sizes that match in both width and height
	 * keep their input order, since only a strictly larger value replaces maxNo.
	 */
	private List<Camera.Size> sortSizesDescending(List<Camera.Size> sizes){
		List<Camera.Size> listSrc = new ArrayList<Camera.Size>(sizes);
		List<Camera.Size> listDst = new ArrayList<Camera.Size>();

		// The loop variable is reset to the shrinking source size after each removal, so the loop
		// ends once the copy is empty.
		for (int i = listSrc.size() ; i > 0 ; i = listSrc.size()){
			int maxNo = 0;
			for (int j = 0 ; j < i ; j++){
				if (maxNo == j)
					continue;
				else if (listSrc.get(maxNo).width < listSrc.get(j).width){
					maxNo = j;
				}
				else if (listSrc.get(maxNo).width == listSrc.get(j).width){
					maxNo = (listSrc.get(maxNo).height < listSrc.get(j).height) ? j : maxNo;
				}
			}

			listDst.add(listSrc.get(maxNo));
			listSrc.remove(maxNo);
		}
		return listDst;
	}

	public void setPreviewSize(Camera.Size size){
		this.previewSize = size;
	}

	public void setPictureSize(Camera.Size size){
		this.pictureSize = size;
	}

	public void setRunning(Boolean running) {
		this.mRunning = running;
	}

	public void setController(CameraFinder3 controller) {
		this.controller = controller;
	}

	public CameraFinder3 getController() {
		return this.controller;
	}

	public Camera getCamera() {
		return this.camera;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public final void setCameraStatus(int status) {
		LogUtils.debug(TAG, "setCameraStatus status=" + status);
		mCameraStatus = status;
	}

	public final int getCameraStatus() {
		return mCameraStatus;
	}

	/**
	 * Only registers the callback; the camera actually starts later, in surfaceChanged.
	 */
	public final void startPreview() {
		LogUtils.debug(TAG, "startPreview");
		mRunning = true;
		holder = getHolder();
		holder.addCallback(this);
		// Push-buffer surface type, as required by the deprecated Camera API on older devices.
		holder.setType(SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * The null check makes repeated calls harmless, for example when surfaceDestroyed follows an
	 * earlier explicit stop.
	 */
	public final void stopCamera() {
		LogUtils.debug(TAG, "stopCamera");

		if (camera == null) {
			LogUtils.debug(TAG, "mCamera is null");
			return;
		}
		camera.stopPreview();
		camera.release();
		camera = null;
		setCameraStatus(STATUS_STOPPED);
		mRunning = false;
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		LogUtils.debug(TAG, "surfaceCreated");

		try {
			// Uses the holder saved by startPreview, which is always set here because the callback
			// is only registered there.
			camera.setPreviewDisplay(this.holder);
		} catch (IOException e) {
			// If the display cannot be attached, the camera is released and nulled, so the later
			// surfaceChanged returns at its null check.
			CameraFinder3.showException(this.context, e);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int height, int width) {
		LogUtils.debug(TAG, "surfaceChanged");

		if (camera == null) {
			return;
		}

		// Preview parameters cannot be changed while the preview is running, so an active preview
		// is stopped first.
		if (getCameraStatus() == STATUS_PREVIEWING) {
			camera.stopPreview();
		}

		// The sizes are copied so the zero-size fallback below can overwrite them without touching
		// the stored fields.
		Camera.Size prevSize = camera.new Size(previewSize.width, previewSize.height);
		Camera.Size picSize = camera.new Size(pictureSize.width, pictureSize.height);

		// プレビューサイズが無効な場合は、ビューのサイズを設定
		if ((previewSize.width == 0) || (this.previewSize.height == 0)) {
			prevSize.width = width;
			prevSize.height = height;
		}

		LogUtils.verbose(TAG, "determinePreviewSize begin- w:" + prevSize.width + "*h:" + prevSize.height);

		// First pass: choose the sizes and resize the view. When the layout really changes, this
		// returns and waits for the surfaceChanged caused by the relayout; that second call skips
		// this block and applies the stored sizes.
		if (!mSurfaceAdjusted) {
			// 画像サイズ決定
			picSize = determinePictureSize(picSize.width, picSize.height);
			this.setPictureSize(picSize);

			// プレビューサイズ決定
			prevSize = determinePreviewSize(prevSize.width, prevSize.height, picSize);
			this.setPreviewSize(prevSize);

			LogUtils.debug(TAG, String.format("w:%d * h:%d", prevSize.width, prevSize.height));

			// サーフェスのレイアウト調整
			mSurfaceAdjusted = adjustSurfaceLayoutSize(prevSize, height, width);

			if (mSurfaceAdjusted)
				return;
		}

		applyCameraParameters(prevSize, picSize);
		mSurfaceAdjusted = false;

		try {
			camera.startPreview();
			setCameraStatus(STATUS_PREVIEWING);
			applyFocusMode();
		} catch (Exception e) {
			CameraFinder3.showException(this.context, e);
			LogUtils.warning(TAG, "Failed to startPreview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtils.debug(TAG, "surfaceDestroyed");

		stopCamera();
	}

	/**
	 * Scales the preview so it fits within the two given surface dimensions, then lays it out as
	 * portrait: the layout height takes the scaled preview width and the layout width takes the
	 * scaled preview height. For example, preview 1440x1080 with w=1080 and h=1920 gives ratio
	 * min(1920/1440, 1080/1080) = 1, a view 1080 wide by 1440 tall. Returns true only when a new
	 * layout was set.
	 */
	protected boolean adjustSurfaceLayoutSize(Camera.Size previewSize, int w, int h) {
		LogUtils.verbose(TAG, "adjustSurfaceLayoutSize begin- w:" + w + "*h:" + h);
		float screenW = (float) previewSize.width;
		float screenH = (float) previewSize.height;

		float ratio = Math.min(h / screenW, w / screenH);

		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			LogUtils.error(TAG, "adjustSurfaceLayoutSize: getSystemService ret=null");
			return false;
		}

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// Centers the view on the display by default.
		setCenter(metrics.widthPixels / 2, metrics.heightPixels / 2);

		layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

		screenW = (int) (screenW * ratio);
		screenH = (int) (screenH * ratio);

		// With autofocus the view moves down: its top margin becomes heightPixels - scaled height
		// - 80dp, so the bottom edge sits 80dp above the screen bottom.
		if (this.controller.getParameters().isAutoFocus()) {
			final float heightMargin = metrics.heightPixels - screenW / 2 - metrics.density * 80;
			centerY = (int) (heightMargin);
		}

		// ガイドビューにプレビューサイズを通知する
		GuideView.setPreviewSize(camera.new Size((int) (screenH), (int) (screenW)));

		// Comparing with the current view size avoids a relayout, and so an endless surfaceChanged
		// loop, once the view already has the target size.
		if ((screenH != (int) getWidth()) || (screenW != (int) getHeight())) {

			layoutParams.height = (int) (screenW);
			layoutParams.width = (int) (screenH);
			layoutParams.topMargin = (int) (centerY - screenW / 2);
			layoutParams.leftMargin = (int) (centerX - screenH / 2);
			setLayoutParams(layoutParams);
			LogUtils.verbose(TAG, "adjustSurfaceLayoutSize end- w:" + layoutParams.width + "*h:" + layoutParams.height);
			return true;
		} else {
			LogUtils.verbose(TAG, "adjustSurfaceLayoutSize end- w:" + screenH + "*h:" + screenW);
			return false;
		}
	}

	protected final void applyCameraParameters(Camera.Size previewSize, Camera.Size pictureSize) {
		Camera.Parameters parameters = camera.getParameters();
		CameraController.CameraParameters cameraParams = controller.getParameters();
		CameraFinder3.CameraSettings setting = controller.getCameraSettings();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRotation returns 0 to 3, so this gives 0, 90, 180 or 270 degrees.
		int degrees = wm.getDefaultDisplay().getRotation() * 90;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(getOpenedCameraId(), info);
		int result;
		// Front cameras are mirrored, so the angle is added and then inverted. For example, a
		// front camera at 270 with rotation 0 gives (360 - 270) % 360 = 90, and a back camera at
		// 90 with rotation 0 gives (90 - 0 + 360) % 360 = 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}

		camera.setDisplayOrientation(result);

		// コントローラーに設定されているフラッシュモードをカメラにセットする
		String str = setting.toFlashModeValue(cameraParams.getFlashMode());
		// An empty string means the setting has no camera value, so the mode is left alone. Values
		// the device does not list are also skipped, so setParameters never gets them.
		if(!str.equals("")){

			if (isFlashModeSupported(str)) {
				parameters.setFlashMode(str);
				LogUtils.debug(TAG, "setFlashMode[" + str + "]");
			}
		}

		// コントローラーに設定されているシーンモードをカメラにセットする
		str = setting.toSceneModeValue(cameraParams.getSceneMode());
		if(!str.equals("")){
			if (isSceneModeSupported(str)) {
				parameters.setSceneMode(str);
				LogUtils.debug(TAG, "setSceneMode[" + str + "]");
			}
		}

		// コントローラーに設定されている縞ノイズ低減モードをカメラにセットする
		str = setting.toAntiBandingValue(cameraParams.getAntibanding());
		if(!str.equals("")){
			if (isAntibandingSupported(str)) {
				parameters.setAntibanding(str);
				LogUtils.debug(TAG, "setAntibanding[" + str + "]");
			}
		}

		// コントローラーに設定されている色の効果設定をカメラにセットする
		str = setting.toColorEffectValue(cameraParams.getColorEffect());
		if(!str.equals("")){
			if (isColorEffectSupported(str)) {
				parameters.setColorEffect(str);
				LogUtils.debug(TAG, "setColorEffect[" + str + "]");
			}
		}

		// コントローラーに設定されているホワイトバランスをカメラにセットする
		str = setting.toWhiteBalanceValue(cameraParams.getWhiteBalance());
		if(!str.equals("")){
			if (this.isWhiteBalanceSupported(str)) {
				parameters.setWhiteBalance(str);
				LogUtils.debug(TAG, "setWhiteBalance[" + str + "]");
			}
		}

		// プレビューサイズの登録
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		// プレビューシェープのログ出力
		Camera.Size size = camera.getParameters().getPreviewSize();
		LogUtils.verbose(TAG, "Camera PreviewSize before- w:" + size.width + "*h:" + size.height);
		// ピクチャーシェープのログ出力
		size = camera.getParameters().getPictureSize();
		LogUtils.verbose(TAG, "Camera PictureSize before- w:" + size.width + "*h:" + size.height);

		// jpegファイルにする
		parameters.setPictureFormat(ImageFormat.JPEG);

		// Android端末設定のセット
		camera.setParameters(parameters);

		// プレビューシェープのログ出力
		size = camera.getParameters().getPreviewSize();
		LogUtils.verbose(TAG, "Camera PreviewSize after-w:" + size.width + "*h:" + size.height);
		// ピクチャーシェープのログ出力
		size = camera.getParameters().getPictureSize();
		LogUtils.verbose(TAG, "Camera PictureSize after-w:" + size.width + "*h:" + size.height);
	}

	/**
	 * Returns the front camera chosen in the constructor; otherwise it returns the first
	 * back-facing camera, or 0 when none reports as back-facing.
	 */
	protected final int getOpenedCameraId() {
		if (mDefaultCameraId != -1) {
			return mDefaultCameraId;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Each isXSupported method does a linear equals search of the device's supported list and
	 * treats a null list as unsupported.
	 */
	public boolean isFocusModeSupported(String value) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusList = parameters.getSupportedFocusModes();
		if(focusList != null){
			for (String focus : focusList) {
				if (focus.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isSceneModeSupported(String sceneMode) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> sceneList = parameters.getSupportedSceneModes();
		if(sceneList != null){
			for (String scene : sceneList) {
				if (scene.equals(sceneMode)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isColorEffectSupported(String colorEffect) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> effectList = parameters.getSupportedColorEffects();
		if(effectList != null){
			for (String effect : effectList) {
				if (effect.equals(colorEffect)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isAntibandingSupported(String antibanding) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> bandList = parameters.getSupportedAntibanding();
		if(bandList != null){
			for (String band : bandList) {
				if (band.equals(antibanding)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isWhiteBalanceSupported(String whiteBalance) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> whiteList = parameters.getSupportedWhiteBalance();
		if(whiteList != null){
			for (String white : whiteList) {
				if (white.equals(whiteBalance)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isFlashModeSupported(String str) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashList = parameters.getSupportedFlashModes();
		if(flashList != null){
			for (String flash : flashList) {
				if (flash.equals(str)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isPictureFormatSupported(Integer value) {
		Camera.Parameters parameters = camera.getParameters();
		List<Integer> formatList = parameters.getSupportedPictureFormats();
		if(formatList != null){
			for (Integer format : formatList) {
				if (format.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isPictureSizeSupported(int width, int height) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
		if(sizeList != null){
			for (Camera.Size size : sizeList) {
				if (size.width == width && size.height == height) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isPreviewSizeSupported(int width, int height) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
		if(sizeList != null){
			for (Camera.Size size : sizeList) {
				if (size.width == width && size.height == height) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Focus preparation runs in two cases. The first is a supported mode while the global focus
	 * setting is 0, 2 or 5. The second is an unsupported mode 5, where the controller's focus mode
	 * is first reset to 0 and its value is set instead. Any other unsupported mode returns without
	 * changes.
	 */
	protected final void applyFocusMode() {
		Camera.Parameters parameters = camera.getParameters();
		CameraController.CameraParameters cameraParams = controller.getParameters();
		CameraFinder3.CameraSettings setting = controller.getCameraSettings();

		String str = setting.toFocusModeValue(cameraParams.getFocusMode());
		if(!str.equals("")){
			if (isFocusModeSupported(str)) {
				parameters.setFocusMode(str);
				LogUtils.debug(TAG, "setFocusStr[" + str + "]");
				if (CameraFinder3.settings.getFocusMode() != 0
						&& CameraFinder3.settings.getFocusMode() != 2
						&& CameraFinder3.settings.getFocusMode() != 5) {
					return;
				}
			} else {
				if (cameraParams.getFocusMode() != 5) {
					return;
				}
				cameraParams.setFocusMode(0);
				str = setting.toFocusModeValue(cameraParams.getFocusMode());
				parameters.setFocusMode(str);
				LogUtils.debug(TAG, "setFocusStr[" + str + "]");
			}
			CameraFinder3.preview.prepareFocus();
		}
	}

	/**
	 * Chooses a picture size for the target w x h from the descending pictureSizes list. An exact
	 * match always wins.
	 */
	protected final Camera.Size determinePictureSize(int w, int h) {
		LogUtils.verbose(TAG, "determinePictureSize begin- w:" + w + "*h:" + h);

		List<Camera.Size> listTemp = new ArrayList<>();
		int minWidth = 0;

		// With autofocus, the target aspect ratio has priority. The first loop keeps the narrowest
		// size at least w wide. If none qualifies, the second loop keeps the widest size at most w
		// wide. Either way the last entry added is the answer. For example, with sizes 1920x1080
		// and 640x360 and a target of 1280x720, the ratio 0.5625 matches both, and 1920x1080 is
		// returned.
		if(this.controller.getParameters().isAutoFocus()){
			// w,h 両方とも一致するサイズを、それが無ければ縦横比が同じもので幅が w 以上の最小サイズのものを選択
			float ratio = (float) h / (float) w;
			for (Camera.Size size : pictureSizes) {
				LogUtils.verbose(TAG, "Loop - w:" + size.width + " * h:" + size.height);
				if ((size.width == w) && (size.height == h)) {
					return size;
				} else if ((ratio == ((float) size.height / (float) size.width))
						&& (size.width >= w)
						&& ((minWidth == 0) || (size.width < minWidth))) {
					minWidth = size.width;
					listTemp.add(size);
				}
			}
			// In the second loop, the first match in descending order is the widest, and later
			// ones fail the greater-than check, so the list's last entry is the largest size that
			// fits.
			if(minWidth == 0){
				// 幅が w 以上のものが無ければ、縦横比が同じもので幅が w 以下の最大サイズのものを選択
				for (Camera.Size size : pictureSizes) {
					if ( (ratio == ((float) size.height / (float) size.width))
							&& (size.width <= w)
							&& ((minWidth == 0) || (size.width > minWidth)) ) {
						minWidth = size.width;
						listTemp.add(size);
					}
				}
			}
			if (minWidth != 0) {
				Camera.Size size = listTemp.get(listTemp.size() - 1);
				LogUtils.verbose(TAG, "determinePictureSize end- w:" + size.width + "*h:" + size.height);
				return size;
			}
		}

		// 指定されたサイズと一致するサイズを検索
		for (Camera.Size size : pictureSizes) {
			LogUtils.verbose(TAG, "Loop - w:" + size.width + " * h:" + size.height);
			if ((size.width == w) && (size.height == h)) {
				return size;
			}
			else if((minWidth != 0) && (size.width < w)){
				break;
			}

			// 同じ幅のｻｲｽﾞが既にリストされているか?
			if (minWidth != size.width) {
				listTemp.clear();
				minWidth = size.width;
			}
			// リストに幅が同じサイズを追加
			listTemp.add(size);
		}

		// 高さが h 以上で最小のサイズを選ぶ
		int minHeight = 0;
		Camera.Size selected = null;
		for (Camera.Size size : listTemp){
			if((minHeight != 0) && (size.height < h)) break;
			minHeight = size.height;
			selected = size;
		}
		LogUtils.verbose(TAG, "determinePictureSize end- w:" + selected.width + "*h:" + selected.height);
		return selected;
	}

	/**
	 * Matches a preview size to the chosen picture size ps; the target tw x th is only logged. An
	 * identical size returns at once. Otherwise the smallest width/height ratio difference wins,
	 * and ties go to the closest area. For example, with ps 4000x3000, both 1440x1080 and 640x480
	 * have a difference of 0; the area gaps are 10,444,800 and 11,692,800, so 1440x1080 wins.
	 */
	protected final Camera.Size determinePreviewSize(int tw, int th, Camera.Size ps) {
		LogUtils.verbose(TAG, "determinePreviewSize begin- w:" + tw + "*h:" + th);

		int w = ps.width;
		int h = ps.height;
		float cameraRatio =  (float) w / (float) h;
		int cameraSize = w * h;
		float minDiffRatio = Float.MAX_VALUE;
		int minDiffSize = Integer.MAX_VALUE;

		//  カメラサイズがサポートしているサイズリストの中にあるか調べる
		Camera.Size currentSize = null;
		for (Camera.Size cand : previewSizes) {

			float candRatio = (float) cand.width / (float) cand.height;

			float diff = Math.abs(cameraRatio - candRatio);
			LogUtils.verbose(TAG, "Loop - w:" + cand.width + "*h:" + cand.height + "/ r:" + diff);

			// カメラサイズと同じプレビューサイズがあれば最優先
			if ((cand.width == ps.width) && (cand.height == ps.height)) {
				LogUtils.verbose(TAG, "determinePreviewSize end- w:" + cand.width + "*h:" + cand.height);
				return cand;
			}

			// カメラとの差分が最小の解像度を設定する
			if (diff < minDiffRatio) {
				LogUtils.verbose(TAG, "PreviewSize - w:" + cand.width + "*h:" + cand.height + "/ r:" + diff);
				// ジャストな解像度は見つからなかったが一番近い解像度にする
				currentSize = cand;
				minDiffRatio = diff;
				minDiffSize = Math.abs(cameraSize - (cand.width * cand.height));
			} else if (diff == minDiffRatio) {
				// 縦横比の差分が同じ場合は面積が最も近い解像度にする
				int diffw = Math.abs(cameraSize - (cand.width * cand.height));
				if (diffw < minDiffSize) {
					LogUtils.verbose(TAG, "PreviewSize - w:" + cand.width + "*h:" + cand.height + "/ diff:" + diffw);
					currentSize = cand;
					minDiffSize = diffw;
				}
			}
		}

		LogUtils.verbose(TAG, "determinePreviewSize end- w:" + currentSize.width + "*h:" + currentSize.height);
		return currentSize;
	}

	/**
	 * Any error code from the camera service is reported to the controller as code 2005.
	 */
	class CameraErrorCallback implements Camera.ErrorCallback {

		@Override
		public void onError(int error, Camera camera) {
			LogUtils.debug(TAG, "onError: error=" + error);
			CameraFinder3.notifyError(new IdSendException(2005, "Failed to Camera"));
		}

	}

	/**
	 * Called with half the display size; adjustSurfaceLayoutSize may then overwrite centerY for
	 * autofocus.
	 */
	final public void setCenter(int w, int h) {
		centerX = w;
		centerY = h;
	}

	public Camera.Size getPictureSize() {
		return pictureSize;
	}

	public Camera.Size getPreviewSize() {
		return previewSize;
	}

	public Boolean getRunning() {
		return mRunning;
	}
}
