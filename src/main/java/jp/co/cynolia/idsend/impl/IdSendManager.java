/*
 * Entry point of the sending component, kept as a process-wide singleton. open checks its
 * arguments, builds a PictureHttpPost for the given url and data, and starts it on the activity's
 * UI thread. startCamera cancels the most recently created sender. The class also holds one
 * SendState of send options, shared through getSettings and getInternalState, and a list of state
 * listeners that package code notifies of errors and busy changes.
 */
package jp.co.cynolia.idsend.impl;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.util.LogUtils;

public final class IdSendManager implements CameraManager2 {

	/**
	 * Created lazily by getInstance; only the AppConfig from the first call is kept.
	 */
	private static IdSendManager instance;

	/**
	 * Contains no duplicate listeners; notification order is registration order.
	 */
	private List<StateListener> listeners = new ArrayList<StateListener>();

	private PictureHttpPost sender;

	/**
	 * Always a SendState, since it is assigned only here, so the cast in getInternalState holds.
	 */
	private CameraSettings state = new SendState();

	private AppConfig appHost;

	private List<CompletionListener> callbacks = new ArrayList<CompletionListener>();

	public static IdSendManager getInstance(AppConfig appHost) {
		// Later calls return the existing instance and ignore their argument.
		if (IdSendManager.instance == null) {
			IdSendManager.instance = new IdSendManager(appHost);
		}
		return IdSendManager.instance;
	}

	@Override
	public void addSessionListener(StateListener listener) {
		// Duplicates are detected with equals, so a listener registered twice is notified once.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	@Override
	public void removeSessionListener(StateListener listener) {
		if (this.listeners.contains(listener)) {
			this.listeners.remove(listener);
		}
	}

	@Override
	public void startCamera() throws IdSendException {

        // Cancels, with interruption, the sender created by the latest open call; it does nothing
        // if open was never called.
        if (this.sender != null){
            LogUtils.debug("NetworkImpl", "app onCancel... calling cancel(true)");
            this.sender.cancel(true);
        }
	}

	@Override
	public CameraSettings getSettings() {
		return this.state;
	}

	@Override
	public void open(Activity activity, String url, String data, CompletionListener listener)
			throws IdSendException {
		// An empty or null url, or a null activity, is rejected with code 1 before any sender is
		// created, so an earlier sender is kept.
		if (activity == null || url == null || url.equals("")) {
			throw new IdSendException(1,
					"parameter error");
		}
		// Replaces any earlier sender, so startCamera can reach only the latest one.
		this.sender = new PictureHttpPost(activity, this.appHost, url, data,
				listener);

		final Activity mActi=activity;

		mActi.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Started on the UI thread with one empty string argument; open returns without
				// waiting for it.
				sender.execute(new String[] { "" });

				LogUtils.info("sendPictures", "execute after");
			}
		});


		return;
	}

	/**
	 * Plain holder of send options read and written through the CameraSettings interface; no
	 * setter validates its value. The private constructor means only IdSendManager creates it.
	 */
	public final class SendState implements CameraSettings{

		/**
		 * Backs isEnabled and setEnabled.
		 */
		private boolean ready;

		private String messageVersion;

		private String cookie;

		private int mode;

		private String appCategory;

		private int transferUnitSize;

		private boolean showCancelButton;

		private boolean cancelable;

		private String uploadUrl;

		private boolean useCookie;

		private boolean useUrlRewriting;
		
		private String mngnoKey;

		private SendState() {
		}

		@Override
		public void setTransferUnitSize(int arg0) {
			this.transferUnitSize = arg0;
		}

		@Override
		public int getTransferUnitSize() {
			return this.transferUnitSize;
		}

		@Override
		public void setUploadUrl(String arg0) {
			this.uploadUrl = arg0;

		}

		@Override
		public String getUploadUrl() {
			return this.uploadUrl;
		}

		@Override
		public void setUseCookie(boolean arg0) {
			this.useCookie = arg0;
		}

		@Override
		public boolean isUseCookie() {
			return this.useCookie;
		}

		@Override
		public void setCancelable(boolean arg0) {
			this.cancelable = arg0;
		}

		@Override
		public boolean isCancelable() {
			return this.cancelable;
		}

		@Override
		public void setUseUrlRewriting(boolean arg0) {
			this.useUrlRewriting = arg0;
		}

		@Override
		public boolean isUseUrlRewriting() {
			return this.useUrlRewriting;
		}

		@Override
		public void setCookie(String arg0) {
			this.cookie = arg0;
		}

		@Override
		public String getCookie() {
			return this.cookie;
		}

		@Override
		public void setMessageVersion(String argTitle) {
			this.messageVersion = argTitle;
		}

		@Override
		public String getMessageVersion() {
			return this.messageVersion;
		}

		@Override
		public void setShowCancelButton(boolean arg0) {
			this.showCancelButton = arg0;
		}

		@Override
		public boolean isShowCancelButton() {
			return this.showCancelButton;
		}

		@Override
		public void setMode(int flags)
		{
			this.mode = flags;
		}

		@Override
		public int getMode()
		{
			return this.mode;
		}

		@Override
		public boolean isEnabled()
		{
			return this.ready;
		}

		@Override
		public void setEnabled(boolean flag)
		{
			this.ready = flag;
		}

		@Override
		public String getAppCategory()
		{
			return this.appCategory;
		}

		@Override
		public void setAppCategory(String arg0)
		{
			this.appCategory  = arg0;
		}

		@Override
		public void setMngnoKey(String msg)
		{
			this.mngnoKey = msg;
		}

		@Override
		public String getMngnoKey()
		{
			return this.mngnoKey;
		}		
	}

	// package access
	IdSendManager.SendState getInternalState() {
		// Gives package code the concrete type so that it can reach SendState members not declared
		// in CameraSettings.
		return (IdSendManager.SendState) this.state;
	}

	// package access
	void notifyError(IdSendException exception) {
		// Iterates the live list, so listeners should not add or remove listeners from inside
		// onError.
		for (StateListener listener : this.listeners) {
			listener.onError(exception);
		}
	}

	// package access
	void notifyBusy(boolean state) {
		// Passes the busy flag to each listener's onStateChanged, in registration order.
		for (StateListener listener : this.listeners) {
			listener.onStateChanged(state);
		}
	}

	private IdSendManager(AppConfig arg0) {
		this.appHost = arg0;
	}
}
