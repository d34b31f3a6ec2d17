package jp.co.cynolia.idsend.impl;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.util.LogUtils;

/**
 * Process-wide singleton. The first getInstance call fixes the AppConfig, and later calls ignore
 * their argument.
 */
public final class IdSendManager implements CameraManager2 {

	private static IdSendManager instance;

	private List<StateListener> listeners = new ArrayList<StateListener>();

	private PictureHttpPost sender;

	private CameraSettings state = new SendState();

	private AppConfig appHost;

	private List<CompletionListener> callbacks = new ArrayList<CompletionListener>();

	public static IdSendManager getInstance(AppConfig appHost) {
		if (IdSendManager.instance == null) {
			IdSendManager.instance = new IdSendManager(appHost);
		}
		return IdSendManager.instance;
	}

	@Override
	public void addSessionListener(StateListener listener) {
		// Each listener is held at most once, so adding one twice has no effect. Removing an
		// unregistered one does nothing.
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

        // Cancels the task created by the latest open. Before any open call this does nothing.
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
		// Rejects a null activity or a null or empty URL with code 1 before any task is created.
		if (activity == null || url == null || url.equals("")) {
			throw new IdSendException(1,
					"parameter error");
		}
		this.sender = new PictureHttpPost(activity, this.appHost, url, data,
				listener);

		final Activity mActi=activity;

		// execute is posted to the activity's UI thread, so open returns before the task starts.
		mActi.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The field is read when the runnable runs, so if open is called again first, the
				// newer task is the one executed.
				sender.execute(new String[] { "" });

				LogUtils.info("sendPictures", "execute after");
			}
		});


		return;
	}

	/**
	 * Plain holder: each setter stores into one field and its getter returns it, with no
	 * validation.
	 */
	public final class SendState implements CameraSettings{

		private boolean ready;

		private String message;

		private String url;

		private int attempts;

		private String path;

		private int errorCode;

		private boolean sent;

		private boolean active;

		private String result;

		private boolean finished;

		private boolean canceled;
		
		private String fileName;

		private SendState() {
		}

		@Override
		public void setTimeout(int arg0) {
			this.errorCode = arg0;
		}

		@Override
		public int getTimeout() {
			return this.errorCode;
		}

		@Override
		public void setSubtitle(String arg0) {
			this.result = arg0;

		}

		@Override
		public String getSubtitle() {
			return this.result;
		}

		@Override
		public void setVisible(boolean arg0) {
			this.finished = arg0;
		}

		@Override
		public boolean isVisible() {
			return this.finished;
		}

		@Override
		public void setCancelable(boolean arg0) {
			this.active = arg0;
		}

		@Override
		public boolean isCancelable() {
			return this.active;
		}

		@Override
		public void setDismissible(boolean arg0) {
			this.canceled = arg0;
		}

		@Override
		public boolean isDismissible() {
			return this.canceled;
		}

		@Override
		public void setLabel(String arg0) {
			this.url = arg0;
		}

		@Override
		public String getLabel() {
			return this.url;
		}

		@Override
		public void setTitle(String argTitle) {
			this.message = argTitle;
		}

		@Override
		public String getTitle() {
			return this.message;
		}

		@Override
		public void setSound(boolean arg0) {
			this.sent = arg0;
		}

		@Override
		public boolean isSound() {
			return this.sent;
		}

		@Override
		public void setMode(int flags)
		{
			this.attempts = flags;
		}

		@Override
		public int getMode()
		{
			return this.attempts;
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
		public String getMessage()
		{
			return this.path;
		}

		@Override
		public void setMessage(String arg0)
		{
			this.path  = arg0;
		}

		@Override
		public void setHint(String msg)
		{
			this.fileName = msg;
		}

		@Override
		public String getHint()
		{
			return this.fileName;
		}		
	}

	// package access
	IdSendManager.SendState getInternalState() {
		// The cast holds because state is set to a SendState at field initialisation and never
		// reassigned in this class.
		return (IdSendManager.SendState) this.state;
	}

	// package access
	void notifyError(IdSendException exception) {
		// Listeners must not add or remove listeners from inside the callback, or the ArrayList
		// iterator throws ConcurrentModificationException.
		for (StateListener listener : this.listeners) {
			listener.onError(exception);
		}
	}

	// package access
	void notifyBusy(boolean state) {
		for (StateListener listener : this.listeners) {
			listener.onStateChanged(state);
		}
	}

	private IdSendManager(AppConfig arg0) {
		this.appHost = arg0;
	}
}
