/*
 * Hosts a web-based money-support page in a WebView and routes its special links back into the
 * app's telegram request flow. onStart loads the URL passed in the launching intent and, on a
 * background task, fetches a plist that maps command names to page entries. When the page
 * navigates to the app link scheme, handleCallbackUrl stores the temp key, fills pageState from
 * the mapping entry and sends a request. dismissProgress fills the outgoing telegram and
 * buildIntent handles the reply, both chosen by pendingCode. For "Browser" entries the code moves
 * from dummy1 to dummy2, so a second request fetches the URL to open outside the app.
 */
package jp.co.cynolia.sapp_jre.ui.service.pfm;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.AddressInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AppConstants;
import jp.co.cynolia.sapp_jre.base.util.HttpClientHelper;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.PlistParser;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.base.util.WebViewCompat;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NUI0600 extends BaseServiceActivity {
	/**
	 * Fetches the mapping text off the UI thread and hands it to the activity through a weak
	 * reference. When either checked exception is caught, the result is null and the stored
	 * exception goes to onError2. An empty string from fetchMappingFile is not null, so it still
	 * goes to parseMapping.
	 */
	private static class LoadMappingTask extends AsyncTask<Void, Void, String> {
		private Exception error;

		private final WeakReference<NUI0600> activityRef;

		public LoadMappingTask(NUI0600 activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		protected String doInBackground(Void... args) {
			try {
				return activityRef.get().fetchMappingFile();
			} catch (IdSendException e) {
				error = e;
				return null;
			} catch (RetryException e) {
				error = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				activityRef.get().parseMapping(result);
				return;
			}
			activityRef.get().onError2(error);
		}
	}

	/**
	 * Filled by handleCallbackUrl from the mapping entry: label holds "Type", zip holds "PageID",
	 * address holds "Message" and phone holds the command key. buildIntent and dismissProgress
	 * read it later.
	 */
	private AddressInfo pageState;
	private WebView webView;
	/**
	 * Maps each command name to an entry parsed from the plist. It stays null until parsing
	 * succeeds, and while null handleCallbackUrl raises a retry error and onStart loads everything
	 * again.
	 */
	private Map<String, Object> pageMap;
	private String adviceNum = null;
	/**
	 * Set after a new top-level URL is loaded, so onPageFinished clears history once and the back
	 * key cannot return to pages shown before it.
	 */
	private boolean clearHistoryPending;
	private String defaultVersion = "2";
	private boolean exitRequested = false;
	/**
	 * Command used when the callback URL has no cmd value or an empty one.
	 */
	private String defaultNext = "myaccount";
	/**
	 * Guards logout so repeated taps or back presses send one logout load per 100-second window.
	 */
	private boolean logoutInProgress = false;
	/**
	 * Set when the command has no mapping entry, so buildIntent finishes the screen when the reply
	 * arrives instead of routing.
	 */
	private boolean noPageData = false;

	private LoadMappingTask loadMappingTask;

	/**
	 * Picks the logout URL by user and server type. Special users and app versions -2 or -1 get
	 * the fixed endpoint, and version 0 gets the resource string. The URL then loads in the
	 * WebView with the custom headers.
	 */
	private synchronized void logout() {
		if (this.logoutInProgress) {
			return;
		}
		this.logoutInProgress = true;
		String urlStr = null;
		int serverType;
		if (AppContextHelper.isSpecialUser() || (serverType = AppContextHelper.getAppContext().getAppVersion()) == -2 || serverType == -1) {
			urlStr = "https://money.stg.bank.example/money2/api/logout";
		} else if (serverType == 0) {
			urlStr = getString(R.string.str_ui0600_logout_url);
		}
		this.webView.loadUrl(urlStr, buildHeaders());
		// Allow another logout request after 100 seconds
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				synchronized (NUI0600.this) {
					NUI0600.this.logoutInProgress = false;
				}
				// Cancelling after the single run ends the Timer's background thread so it does
				// not linger.
				timer.cancel();
			}
		}, 100000L);
	}

	/**
	 * Builds the headers sent with every load this screen starts. The app version has dots
	 * replaced by underscores, so "1.2.3" becomes "1_2_3"; a null version sends an empty X-VER.
	 */
	private Map<String, String> buildHeaders() {
		Map<String, String> additionalHeaders = new HashMap<>();
		additionalHeaders.put("X-OS", "Android");
		String appVersionName = getAppVersionName();
		if (appVersionName == null) {
			appVersionName = "";
		}
		additionalHeaders.put("X-VER", appVersionName.replace(".", "_"));
		return additionalHeaders;
	}

	private void setupWebView() {
		this.webView = (WebView) findViewById(R.id.web_0600);
		this.webView.getSettings().setSupportZoom(false);
		this.webView.getSettings().setBuiltInZoomControls(false);
		this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setScrollBarStyle(0);
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (NUI0600.this.clearHistoryPending) {
					NUI0600.this.clearHistoryPending = false;
					view.clearHistory();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AppLogger.logDebug(NUI0600.this.screenName, "取得URL: " + url);
				// Routing order matters. URLs containing the link base go to handleCallbackUrl.
				// URLs containing the open-browser scheme open their target parameter outside the
				// app. Other URLs with an http protocol and a www-prefixed host open outside the
				// app. Everything else loads in the WebView with buildHeaders, so every path
				// returns true.
				if (url.contains(NUI0600.this.getString(R.string.str_ui0600_link_base)) && url.length() >= NUI0600.this.getString(R.string.str_ui0600_link_base).length()) {
					AppLogger.logDebug(NUI0600.this.screenName, "link scheme");
					NUI0600.this.handleCallbackUrl(url);
					return true;
				} else if (url.contains(NUI0600.this.getString(R.string.str_ui0600_open_browser_scheme)) && url.length() >= NUI0600.this.getString(R.string.str_ui0600_open_browser_scheme).length()) {
					String nextUrl = Uri.parse(url).getQueryParameter(NUI0600.this.getString(R.string.str_ui0600_open_browser_scheme_url_key));
					if (nextUrl == null) {
						AppLogger.logDebug(NUI0600.this.screenName, "Illegal browse scheme: NEXT is null");
						return true;
					}
					Uri nextUri = Uri.parse(nextUrl);
					// Opens the target only when its scheme is non-null and starts with the http
					// prefix. Any other target is dropped, but the navigation is still consumed.
					if (!(nextUri.getScheme() == null || !nextUri.getScheme().startsWith(NUI0600.this.getString(R.string.str_ui0600_http)))) {
						Intent intent = new Intent("android.intent.action.VIEW", nextUri);
						NUI0600.this.openExternalLink(intent);
					}
					return true;
				} else {
					AppLogger.logDebug(NUI0600.this.screenName, "NOT link scheme");
					try {
						URL u = new URL(url);
						if (u.getProtocol().startsWith(NUI0600.this.getString(R.string.str_ui0600_http)) && u.getHost().startsWith(NUI0600.this.getString(R.string.str_ui0600_www))) {
							if (StringUtils.isEmpty(url) || !NUI0600.this.isValidString(url)) {
								NUI0600.this.showErrorDialog(40200, R.string.MSG_INVALID_URL);
							} else {
								Intent service = new Intent("android.intent.action.VIEW", Uri.parse(url));
								NUI0600.this.openExternalLink(service);
							}
							return true;
						}
					} catch (MalformedURLException e) {
					}
					// Reached for non-matching hosts and for URLs that fail to parse as a URL.
					view.loadUrl(url, NUI0600.this.buildHeaders());
					return true;
				}
			}
		});
		WebViewCompat.configureWebView(this.webView, Build.VERSION_CODES.KITKAT);
	}

	/**
	 * Loads the URL that PFMSWebViewStart put in the intent extras, then marks history to be
	 * cleared once that page finishes.
	 */
	private void loadIntentUrl() {
		String url = getIntent().getExtras().getString(getString(R.string.str_pfm_intent_key_moneysupport_url));
		this.webView.loadUrl(url, buildHeaders());
		this.clearHistoryPending = true;
	}

	// Handles the app link scheme: stores the temp key and routes to the next page
	private void handleCallbackUrl(String url) {
		String tempKey = null;
		String cmd = null;
		// Only a URL longer than the bare base can carry query parameters. The temp key is stored
		// before the empty check, so an empty value is stored as is, while empty tempKey and cmd
		// are treated as missing below.
		if (url.length() > getString(R.string.str_ui0600_link_base).length()) {
			Uri uri = Uri.parse(url);
			tempKey = uri.getQueryParameter(getString(R.string.str_ui0600_tempkey));
			AppContextHelper.getAppContext().putExtra(getString(R.string.str_pfm_store_tempkey), tempKey);
			cmd = uri.getQueryParameter(getString(R.string.str_ui0600_cmdNext));
			this.adviceNum = uri.getQueryParameter(getString(R.string.str_ui0600_advicenum));
			if (tempKey != null && tempKey.equals("")) {
				tempKey = null;
			}
			if (cmd != null && cmd.equals("")) {
				cmd = null;
			}
		}
		// Without a temp key the session is cleared and the screen resumes or restarts instead of
		// continuing.
		if (tempKey == null) {
			NavigationHolder.current.setFinishing(false);
			clearSession();
			resumeOrRestart();
			return;
		}
		if (cmd == null) {
			cmd = this.defaultNext;
		}
		// A command containing the http prefix is used as a lookup key, not loaded directly. It is
		// built as cmd + "?" + the tempkey marker + the stored key and looked up in the intent
		// extras to find the URL to load.
		if (cmd.contains(getString(R.string.str_ui0600_http))) {
			StringBuilder intentKey = new StringBuilder();
			intentKey.append(cmd).append("?").append(getString(R.string.str_ui0600_tempkey2));
			intentKey.append((String) AppContextHelper.getAppContext().getExtra(getString(R.string.str_pfm_store_tempkey)));
			Intent intent = getIntent();
			this.webView.loadUrl(intent.getExtras().getString(intentKey.toString()), buildHeaders());
			this.clearHistoryPending = true;
			return;
		}
		if (this.pageMap == null) {
			onError2(new RetryException(R.string.MSG_RETRY_NOTIFICATION));
			return;
		}
		// A missing entry still sends the dummy1 request, and noPageData then makes buildIntent
		// finish the screen.
		Map<String, String> pageInfo = (HashMap) this.pageMap.get(cmd);
		this.pageState.setPhone(cmd);
		if (pageInfo != null) {
			this.pageState.setLabel((String) pageInfo.get("Type"));
			this.pageState.setZip((String) pageInfo.get("PageID"));
			this.pageState.setAddress((String) pageInfo.get("Message"));
			// "Close" entries stop here. A non-empty Message is raised as a warning error;
			// otherwise nothing else happens.
			if ("Close".equals(this.pageState.getLabel())) {
				if (!"".equals(this.pageState.getAddress())) {
					onError2(new ServiceException(getString(R.string.error_code_ae_warning), this.pageState.getAddress()));
					return;
				}
				return;
			}
		} else {
			this.noPageData = true;
		}
		// Setting pendingCode before sending selects the dummy1 branches in dismissProgress and
		// buildIntent.
		this.pendingCode = R.id.btn_ui0600_dummy1;
		sendRequest();
	}

	/**
	 * True when the device model appears in EXCLUDED_DEVICE_MODELS; onCreate sets the window flag
	 * only in that case.
	 */
	private boolean usesHardwareAcceleration() {
		for (String model : AppConstants.EXCLUDED_DEVICE_MODELS) {
			if (model.equals(Build.MODEL)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEmptyEvent() {
		sendRequest();
	}

	@Override
	protected void onItemSelected2(int resourceId) {
		switch (resourceId) {
			case R.id.img_ui0600_faq:
				String faqUrl = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_MoneySupportFAQ));
				if (StringUtils.isEmpty(faqUrl) || !isValidString(faqUrl)) {
					showErrorDialog(40200, R.string.MSG_INVALID_URL);
					return;
				} else {
					openExternalLink(new Intent("android.intent.action.VIEW", Uri.parse(faqUrl)));
					return;
				}
			case R.id.img_ui0600_top_link:
				if (!NavigationHolder.current.getFinishing() && !isFinishing()) {
					if (AppContextHelper.isNetworkConnected()) {
						logout();
						return;
					} else {
						onError2(new RetryException(R.string.MSG_ERR_NETWORK));
						return;
					}
				}
				return;
			default:
				super.onItemSelected2(resourceId);
				return;
		}
	}

	@Override
	public Intent buildIntent(String[] fields, String errorCode) {
		// Handles the reply according to pendingCode and always returns null, so any navigation
		// happens here rather than through the returned intent.
		String type = this.pageState.getLabel();
		String page = this.pageState.getZip();
		switch (this.pendingCode) {
			case R.id.btn_ui0600_dummy1:
				if (this.noPageData) {
					this.noPageData = false;
					dismissDialogOnDestroy();
					finish();
				} else if ("Browser".equals(type)) {
					this.pendingCode = R.id.btn_ui0600_dummy2;
					sendRequest();
				} else if ("SFES".equals(type)) {
					openServiceWithAction(page);
				} else {
					showErrorDialog(40200, R.string.MSG_INVALID_URL);
				}
				return null;
			case R.id.btn_ui0600_dummy2:
				// The dummy2 reply carries the browser URL in field 6. When adviceNum is set it is
				// appended: directly after a trailing "?", with "?" when the URL has none, else
				// with "&". For example, "p?a=1" with adviceNum 5 becomes "p?a=1&<key>=5".
				String url = StringUtils.normalize(TelegramFieldParser.getTrimmedField(fields, 6));
				if (StringUtils.isEmpty(url) || !isValidString(url)) {
					showErrorDialog(40200, R.string.MSG_INVALID_URL);
				} else {
					if (this.adviceNum != null) {
						StringBuilder sb;
						if (url.lastIndexOf("?") != url.length() - 1) {
							if (url.indexOf("?") == -1) {
								sb = new StringBuilder();
								sb.append(url).append("?").append(getString(R.string.str_ui0600_advicenum));
								url = sb.append("=").append(this.adviceNum).toString();
							} else {
								sb = new StringBuilder();
								sb.append(url);
								url = "&";
								url = sb.append(url).append(getString(R.string.str_ui0600_advicenum)).append("=").append(this.adviceNum).toString();
							}
						} else {
							sb = new StringBuilder();
							url = sb.append(url).append(getString(R.string.str_ui0600_advicenum)).append("=").append(this.adviceNum).toString();
						}
					}
					Intent intent = buildBrowserIntent(url);
					intent.putExtra("CLEAR_SID", true);
					openExternalLink(intent);
				}
				return null;
			default:
				return null;
		}
	}

	@Override
	protected void loadContent() {
		NavigationState ns = NavigationHolder.current;
		ns.setRequestCode(3);
		ns.setTransition(0);
		ns.setFlags(2);
	}

	/**
	 * Runs on the background task. It GETs base URL + API path + mapping path + ".plist", and a
	 * null or empty body raises RetryException. When isSafe rejects the update info, it returns ""
	 * without any request.
	 */
	public String fetchMappingFile() throws RetryException, IdSendException {
		String mappingString = "";
		DefaultHttpClient httpClient = HttpClientHelper.createHttpClient("UTF-8");
		if (isSafe(applicationContext.getAppUpdateInfo())) {
			StringBuilder urlBuilder = new StringBuilder(AppContextHelper.getBaseUrl());
			urlBuilder.append(AppContextHelper.getApiPath());
			urlBuilder.append(getString(R.string.str_ui0600_mapping_file_path)).append(".plist");
			mappingString = HttpClientHelper.get(httpClient, new HttpGet(urlBuilder.toString()));
			if (mappingString == null || mappingString.length() == 0) {
				throw new RetryException(R.string.MSG_RETRY_NOTIFICATION);
			}
		}
		return mappingString;
	}

	@Override
	public void dismissProgress() {
		// Prepares the outgoing telegram. dummy1 sends T0026 with the stored temp key and the
		// cached data as TMID. dummy2 sends T0024 with the SEND_IN_A_ROW suffix and the page ID as
		// DST, but only for "Browser" entries.
		switch (this.pendingCode) {
			case R.id.btn_ui0600_dummy1:
				TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0026);
				Map<String, String> payload = TelegramCallback2.pendingValues;
				payload.put(TelegramField.TKEY.getCode(), (String) AppContextHelper.getAppContext().getExtra(getString(R.string.str_pfm_store_tempkey)));
				payload.put(TelegramField.TMID.getCode(), readCachedData());
				return;
			case R.id.btn_ui0600_dummy2:
				String type = this.pageState.getLabel();
				String page = this.pageState.getZip();
				if ("Browser".equals(type)) {
					TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0024.withSuffix("SEND_IN_A_ROW"));
					TelegramCallback2.pendingValues.put(TelegramField.DST.getCode(), page);
					return;
				}
				return;
			default:
				return;
		}
	}

	/**
	 * A parse failure goes to onError2 and leaves pageMap null.
	 */
	public void parseMapping(String mappingString) {
		try {
			this.pageMap = PlistParser.parse(mappingString);
		} catch (IdSendException e) {
			onError2(e);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are intercepted, and while finishing they are all consumed. For key
		// code 4, WebView history is used first; with no history it logs out. With no network it
		// shows a retry error instead.
		if (event.getAction() == 0) {
			if (NavigationHolder.current.getFinishing() || isFinishing()) {
				return true;
			}
			if (4 == event.getKeyCode()) {
				if (AppContextHelper.isNetworkConnected()) {
					if (this.webView.canGoBack()) {
						this.webView.goBack();
					} else {
						this.exitRequested = true;
						logout();
					}
					return true;
				}
				onError2(new RetryException(R.string.MSG_ERR_NETWORK));
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (usesHardwareAcceleration()) {
			AppLogger.logDebug(this.screenName, "Using HardwareAcceleration.");
			getWindow().setFlags(16777216, 16777216);
		} else {
			AppLogger.logDebug(this.screenName, "NOT Using HardwareAcceleration.");
		}
		setContentView(R.layout.actv_0600);
		setupWebView();
	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		// Stops and detaches the WebView before destroying it and cancels the mapping task, so
		// neither calls back into a destroyed activity.
		this.webView.stopLoading();
		this.webView.setWebViewClient(null);
		unregisterForContextMenu(this.webView);
		this.webView.destroy();
		if (this.loadMappingTask != null) {
			this.loadMappingTask.cancel(true);
		}
		this.loadMappingTask = null;
		this.webView = null;
		this.pageMap = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViewById(R.id.img_ui0600_top_link).setOnClickListener(this);
		findViewById(R.id.img_ui0600_faq).setOnClickListener(this);
		// Setup runs only while pageMap is null. A restart after a stop keeps the current page,
		// but a restart after a failed mapping load reloads the intent URL and resets pageState.
		if (this.pageMap == null) {
			if (AppContextHelper.isNetworkConnected()) {
				this.loadMappingTask = new LoadMappingTask(this);
				this.loadMappingTask.execute(new Void[0]);
			} else {
				onError2(new RetryException(R.string.MSG_RETRY_NETWORK));
			}
			this.pageState = new AddressInfo();
			loadIntentUrl();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Click listeners are detached here and attached again in onStart.
		findViewById(R.id.img_ui0600_top_link).setOnClickListener(null);
		findViewById(R.id.img_ui0600_faq).setOnClickListener(null);
	}
}
