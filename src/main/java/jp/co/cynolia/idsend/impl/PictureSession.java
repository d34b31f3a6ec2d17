/*
 * Process-wide session for picture taking. setState picks a size mode and copies that mode's
 * camera options from the "camera" preference store into the camera parameters of the AppConfig
 * given at first creation. The session also keeps a counter bounded by setResultCode, a message,
 * the preview rectangle and image list, and per-index image bytes held in an IdSendImageUploader
 * cache. reset clears the cache and the counter.
 */
package jp.co.cynolia.idsend.impl;

import android.graphics.Rect;

import java.util.ArrayList;

import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendStatus;

/**
 * This class holds the settings to take pictures and their results: the image count, taken image
 * data and image rect information.
 */
public final class PictureSession implements CaptureSession {

	/**
	 * Created on the first getInstance call together with the static manager, which later calls
	 * cannot replace.
	 */
	private static PictureSession instance = null;

	/**
	 * Size mode chosen by setState; also returned by getImageCount.
	 */
	private int state = 0;

	private String message;


	private IdSendStatus service;

	private ArrayList<IdSendBase> images;

	private static AppConfig manager;

	/**
	 * Counter written by setResultCode, returned by getState and zeroed by reset.
	 */
	private int number;

	private IdSendImageUploader cache;


	private Rect previewRect;

	private PictureSession() {
		cache = IdSendImageUploader.create();
	}

	public static PictureSession getInstance(AppConfig manager) {
        if (PictureSession.instance == null) {
            PictureSession.instance = new PictureSession();
            PictureSession.manager = manager;
        }
		return  PictureSession.instance;
	}

	private static  String sizeLabel (int mode) {
		// Maps mode 1, 2 and 3 to labels; every other value, including 0 and negatives, falls back
		// to "SmallSize".
		switch (mode) {
			case 1:
				return "MiddleSize";
			case 2:
				return "LargeSize";
			case 3:
				return "SuperLargeSize";
			default:
				return "SmallSize";
		}
	}

	private void applySettings(int mode)
			throws IdSendException {

		// Keys are "<label>/<option>", e.g. mode 2 reads "LargeSize/PictureWidth".
		PreferenceStore mStore = this.manager.getPreferences("camera");
		if (mStore != null) {
			// make a sub path
			String mPath = sizeLabel(mode);
			String mKey = null;

			mKey = mPath + "/PictureWidth";
			this.manager.getCamera().getParameters().setPictureWidth(mStore.getInt(mKey));
			mKey = mPath + "/PictureHeight";
			this.manager.getCamera().getParameters().setPictureHeight(mStore.getInt(mKey));
			mKey = mPath + "/Antibanding/mode";
			this.manager.getCamera().getParameters().setAntibanding(mStore.getInt(mKey));
			mKey = mPath + "/ColorEffect/mode";
			this.manager.getCamera().getParameters().setColorEffect(mStore.getInt(mKey));
			mKey = mPath + "/Flash/mode";
			this.manager.getCamera().getParameters().setFlashMode(mStore.getInt(mKey));
			mKey = mPath + "/Focus/mode";
			this.manager.getCamera().getParameters().setFocusMode(mStore.getInt(mKey));
			mKey = mPath + "/Scene/mode";
			this.manager.getCamera().getParameters().setSceneMode(mStore.getInt(mKey));
			mKey = mPath + "/WhiteBalance/mode";
			this.manager.getCamera().getParameters().setWhiteBalance(mStore.getInt(mKey));
			mKey = mPath + "/DevicePosition/mode";
			this.manager.getCamera().getParameters().setDevicePosition(mStore.getInt(mKey));
			mKey = mPath + "/Guide/mode";
			this.manager.getCamera().getParameters().setGuideMode(mStore.getBoolean(mKey));
			mKey = mPath + "/Guide/color";
			this.manager.getCamera().getParameters().setGuideColor(mStore.getInt(mKey));
			mKey = mPath + "/Guide/width";
			this.manager.getCamera().getParameters().setGuideWidth(mStore.getInt(mKey));
			mKey = mPath + "/ScaleReset/mode";
			this.manager.getCamera().getParameters().setScaleResetMode(mStore.getInt(mKey));
		}else {
			// Thrown with code 1002 when the store is missing; no camera parameter is changed
			// then.
			throw new IdSendException(1002, "data nothing");
		}
	}

	@Override
	public void setState(int state) throws IdSendException {
		// The mode is stored before the settings are applied, so it is kept even when
		// applySettings throws.
		this.state = state;
		// apply the camera settings of the selected size
		this.applySettings(this.state);
	}

	@Override
	public int getState() {
		// Returns the counter set by setResultCode, not the mode stored by setState.
		return this.number;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	@Override
	public void setResultCode(int code) throws IdSendException {
		// Accepts values up to 9 and rejects larger ones with code 3008; negative values are not
		// rejected.
		if (code > 9) {
			throw new IdSendException(3008, "max number over");
		}
		this.number = code;
	}

	@Override
	public void setMessage(String arg0) {
		this.message = arg0;
	}

	@Override
	public Rect getPreviewRect() {
		return this.previewRect;

	}

	@Override
	public void setImages(ArrayList<IdSendBase> images) {
		this.images = images;
	}

	@Override
	public byte[] getImageData(int msg) {
		// Reads through the cache's read method using the index as a string key, while loadBytes
		// uses get with the same key.
		return this.cache.read(String.valueOf(msg));
	}

	@Override
	public int getImageCount() {
		// Returns the size mode last passed to setState.
		return this.state;
	}

	@Override
	public void setPreviewRect(Rect area) {
		this.previewRect = area;
	}

	@Override
	public ArrayList<IdSendBase> getImages() {
	    return this.images;
	}

	/**
     * Reset the session, eg. clean the cached images and reset the image counter
     */
    public void reset() {
        // The mode, message, preview rectangle and image list are left unchanged.
        this.cache.clear();
        this.number = 0;
    }

	public IdSendStatus getService() {
		// Created on first request, then reused.
		if (null == this.service) {
			this.service = new IdSendStatus();
		}
		return this.service;
	}

	public byte[] loadBytes(int index){
		return cache.get(String.valueOf(index));
	}

	public void storeBytes(int index, byte[] data, float ratio){
		// Any existing entry for the index is removed before the new bytes and ratio are stored
		// under the same key.
		if(null!=cache.get(String.valueOf(index))){
			cache.remove(String.valueOf(index));
		}
		this.cache.put(String.valueOf(index), data, ratio);
	}
}
