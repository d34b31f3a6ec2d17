package jp.co.cynolia.idsend.impl;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store of the taken pictures (JPEG bytes) by picture key, read by PictureSession and
 * PictureHttpPost for the upload. The eKYC helper puts its pictures in the same store.
 */
public final class IdSendImageUploader {

	private static IdSendImageUploader instance;

	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	private final Map<String, Float> ratios = new HashMap<String, Float>();

	private IdSendImageUploader() {
	}

	public static synchronized IdSendImageUploader create() {
		return getInstance();
	}

	public static synchronized IdSendImageUploader getInstance() {
		if (instance == null) {
			instance = new IdSendImageUploader();
		}
		return instance;
	}

	public synchronized byte[] get(String key) {
		return this.images.get(key);
	}

	public byte[] read(String key) {
		return get(key);
	}

	public synchronized void put(String key, byte[] data, float ratio) {
		this.images.put(key, data);
		this.ratios.put(key, ratio);
	}

	/** Replaces any picture held under the key. */
	public void storeBytes(String key, byte[] data, float ratio) {
		remove(key);
		put(key, data, ratio);
	}

	public synchronized void remove(String key) {
		this.images.remove(key);
		this.ratios.remove(key);
	}

	public synchronized void clear() {
		this.images.clear();
		this.ratios.clear();
	}
}
