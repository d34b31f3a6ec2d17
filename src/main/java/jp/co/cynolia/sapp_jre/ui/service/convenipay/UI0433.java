/*
 * Runs the screen shown after a convenience-store payment: it names the analytics page from the
 * launch extras, requests two banners each time it starts, and routes button, image and banner
 * taps. Requests are issued with sendRequestWithCode; dismissProgress then turns the pending code
 * into a telegram type and fields, and buildIntent handles the reply by its telegram code. A T0230
 * reply fills the banner list and images, and a T0024 reply carries a URL opened in a browser. The
 * image tap may first pass a "don't show again" dialog and a browser warning, both remembered in
 * preferences, before the T0024 request goes out.
 */
package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.context.ContextState;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class UI0433 extends BaseServiceActivity {
	/**
	 * Verification state read in onCreate for the page name and in onStart to pick the image and
	 * whether it is tappable.
	 */
	ContextState appState;
	/**
	 * Session data supplying image URLs, the enable flag, error texts and the browser warning
	 * message.
	 */
	AppUpdateInfo convenienceData;
	/**
	 * Stays null until a T0230 reply is parsed; the banner click handlers check for null and for
	 * size.
	 */
	private List<RequestInfo> banners;
	/**
	 * Created lazily in onStart, so one instance is kept across stop/start cycles.
	 */
	private ImageLoader imageLoader;

	@Override
	public Intent buildIntent(String[] values, String telegramCode) {
		// Up to two banners are shown, and each one shown logs an impression with event 12; clicks
		// on them log event 13.
		if (TelegramType.T0230.getCode().equals(telegramCode)) {
			banners = parseBanners(values);
			if (banners.size() > 0) {
				imageLoader.displayImage(banners.get(0).getLabel(), findImageView(R.id.iv_0433_segmentBanner1));
				AnalyticsTracker.trackElementByName(
						getString(R.string.page_0433) + "_AABJG1_c12", R.string.channel_conveni_pay, 12,
						"AABJG1");
			}

			if (banners.size() > 1) {
				imageLoader.displayImage(banners.get(1).getLabel(), findImageView(R.id.iv_0433_segmentBanner2));
				AnalyticsTracker.trackElementByName(getString(R.string.page_0433) + "_AABJG2_c12",
						R.string.channel_conveni_pay, 12,
						"AABJG2");
			}
		} else if (TelegramType.T0024.getCode().equals(telegramCode)) {
			// Field 6 of the T0024 reply holds a URL-encoded address; openUrl rejects it if it
			// decodes to empty or fails validation.
			String url = StringUtils.decodeUrl(TelegramFieldParser.getTrimmedField(values, 6));
			openUrl(url);
		}
		// Always null: both replies act directly on views or the browser rather than returning an
		// intent.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_0433);
		appState = applicationContext.getContextState();
		convenienceData = applicationContext.getSession();

		// getExtras() must not be null here, or the cast calls throw; either extra may be absent.
		String fromScreen = (String) getIntent().getExtras().get("CONVENI_PAY_MAKER_CODE");
		String qrCodeFromScreen = (String) getIntent().getExtras().get("QR_CODE_CONVENI_PAY_STORAGE_NUMBER");

		String pageName = getString(R.string.page_0433);

		// With page_0433 as "P", a verified user and maker code "M" gives "P_M_hp"; an unverified
		// user with no maker code and storage number "Q" gives "P_Q_qr".
		if (appState.isVerified()) {
			if (!StringUtils.isNotEmpty(fromScreen)) {
				pageName += "_" + qrCodeFromScreen + "_qr_hp";
			}
			else {
				pageName += "_" + fromScreen + "_hp";
			}
		}
		else {
			if (!StringUtils.isNotEmpty(fromScreen)) {
				pageName += "_" + qrCodeFromScreen + "_qr";
			}
			else {
				pageName += "_" + fromScreen;
			}
		}
		AnalyticsTracker.trackPageByNameOnly(pageName, R.string.channel_conveni_pay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Sent on every start; dismissProgress makes it a T0230 for both banner IDs with no
		// progress dialog.
		sendRequestWithCode(R.id.iv_0433_segmentBanner1);

		if (imageLoader == null) {
			imageLoader = new ImageLoader(applicationContext);
		}

		if (appState.isVerified()) {
			imageLoader.displayImage(convenienceData.getExtraParam(getString(R.string.outer_url_ConveniPay_Complete01_Img))
					, findImageView(R.id.img_0433_complete_csf));
		} else {
			// Only unverified users get the listener, so only they can reach the
			// img_0433_complete_csf case in onItemSelected2.
			imageLoader.displayImage(convenienceData.getExtraParam(getString(R.string.outer_url_ConveniPay_Complete02_Img))
					, findImageView(R.id.img_0433_complete_csf));
			findViewById(R.id.img_0433_complete_csf).setOnClickListener(this);
		}

		//Activate listeners
		findViewById(R.id.btn_0433_continue_pay).setOnClickListener(this);
		findViewById(R.id.btn_0433_rakuten_top).setOnClickListener(this);
		findViewById(R.id.iv_0433_segmentBanner1).setOnClickListener(this);
		findViewById(R.id.iv_0433_segmentBanner2).setOnClickListener(this);

		//Store conveniPayAgreed
		SharedPreferences.Editor editor = getPrefs().edit();
		// Written on every start; commit saves synchronously before returning.
		editor.putBoolean(getString(R.string.conveniPayAgreed), true);
		editor.commit();
	}

	@Override
	protected void onStop() {
		super.onStop();

		//Deactivate listeners
		findViewById(R.id.btn_0433_continue_pay).setOnClickListener(null);
		findViewById(R.id.btn_0433_rakuten_top).setOnClickListener(null);
		findViewById(R.id.iv_0433_segmentBanner1).setOnClickListener(null);
		findViewById(R.id.iv_0433_segmentBanner2).setOnClickListener(null);
		findViewById(R.id.img_0433_complete_csf).setOnClickListener(null);
	}

	@Override
	protected void onItemSelected2(int id) {
		switch (id) {
			case R.id.btn_0433_continue_pay:
				// Every case is throttled by isClickAllowed with a 500 interval, so rapid repeat
				// taps are ignored.
				if (!BaseActivity.isClickAllowed( 500))
					return;
				openScreen(UI0431.class);
				break;
			case R.id.img_0433_complete_csf:
				if (!BaseActivity.isClickAllowed( 500))
					return;
				// When the feature is disabled, the session's error message, button name and
				// update URL go into the ServiceException shown by onError2.
				if (convenienceData.isEnabled17()) {
					showDontShowAgainDialog();
				} else {
					onError2(new ServiceException(getString(R.string.error_code_ae_warning), convenienceData.getErrorMessage17(),
							convenienceData.getUpdateButtonName17(), convenienceData.getAppUpdateUrl17()));
				}
				break;

			case R.id.btn_0433_rakuten_top:
				if (!BaseActivity.isClickAllowed( 500))
					return;
				// The pay mode must be set before onServiceRequested.
				applicationContext.setPayMode(ApplicationContext.PayMode.NATIVE_CONVENIENCE_PAY);
				onServiceRequested();
				break;

			case R.id.iv_0433_segmentBanner1:
				if (!BaseActivity.isClickAllowed( 500))
					return;
				// A tap before the reply, or with fewer banners, opens nothing but is still
				// tracked.
				if(banners != null && banners.size() > 0)
					openBanner(banners.get(0));
				AnalyticsTracker.trackElementByName(
						getString(R.string.page_0433) + "_AABJG1_c13", R.string.channel_conveni_pay, 13,
						"AABJG1");
				break;
			case R.id.iv_0433_segmentBanner2:
				if (!BaseActivity.isClickAllowed( 500))
					return;
				if(banners != null && banners.size() > 1)
					openBanner(banners.get(1));
				AnalyticsTracker.trackElementByName(getString(R.string.page_0433) + "_AABJG2_c13",
						R.string.channel_conveni_pay, 13,
						"AABJG2");
				break;
			default:
				super.onItemSelected2(id);
		}
	}

	private void showDontShowAgainDialog() {
		// The dialog appears until the user confirms with the skip_next box ticked; the box state
		// is saved on each confirm.
		if (shouldShowDontShowAgain()) {
			final View view = AppContextHelper.getLayoutInflater().inflate(R.layout.dont_show_again, null);

			DialogInterface.OnClickListener onConfirmListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CheckBox checkbox = (CheckBox) view.findViewById(R.id.skip_next);
					saveDontShowAgain(checkbox);
					proceedAfterConfirm();
				}
			};

			AlertDialog.Builder confirmDialog = createConfirmDialogWithListener(onConfirmListener);
			confirmDialog.setView(view);
			confirmDialog.setMessage(getString(R.string.MSG_CONFIRM_MBL));
			Dialog dialog = confirmDialog.create();
			// The dialog is registered with NavigationHolder.current before it is shown.
			NavigationHolder.current.setDialog(dialog);
			dialog.show();
		} else {
			proceedAfterConfirm();
		}
	}

	private void proceedAfterConfirm() {

		// Three outcomes: no external browser shows a not-installed message; an unresolved browser
		// with the warning still enabled shows the warning, whose confirm saves the choice and
		// sends the request; otherwise the request is sent at once.
		if(canOpenExternalBrowser()) {
			if (!resolveBrowser() && shouldShowBrowserWarning()) {
				AlertDialog.Builder confirmDialog = createConfirmBuilder(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveDontShowBrowserWarning();
						sendRequestWithCode(R.id.id_0012_rakuten_id_link);
					}
				});
				confirmDialog.setMessage(convenienceData.getExternalBrowserWarningMessage());
				confirmDialog.show();
			} else {
				// This request becomes a T0024 in dismissProgress, and its reply opens the URL in
				// buildIntent.
				sendRequestWithCode(R.id.id_0012_rakuten_id_link);
			}
		}
		else {
			AlertDialog.Builder confirmDialog = createConfirmDialogBuilder();
			confirmDialog.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
			Dialog dialog = confirmDialog.create();
			NavigationHolder.current.setDialog(dialog);
			dialog.show();
		}
	}

	private void saveDontShowAgain(CheckBox checkbox) {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putBoolean(getString(R.string.dontShowAgain), checkbox.isChecked());
		editor.commit();
	}

	private boolean shouldShowDontShowAgain() {
		return !getPrefs().getBoolean(getString(R.string.dontShowAgain), false);
	}

	private void openUrl(String url) {
		// Anything empty or failing isValidString shows error 40200 instead of launching.
		if (StringUtils.isNotEmpty(url) && isValidString(url)) {
			Intent intent = buildBrowserIntent(url);
			// The CLEAR_SID flag travels with the browser intent.
			intent.putExtra("CLEAR_SID", true);
			launchBrowserComponent(intent);
		} else {
			showErrorDialog(40200, R.string.MSG_INVALID_URL);
		}
	}

	// Banner records start at index 7, five fields each; index 6 holds the record count
	private List<RequestInfo> parseBanners(String[] values) {
		// A count of 2 reads records at 7–11 and 12–16 in the order code, name, label, token,
		// type; the label is the image URL shown in buildIntent. A count of 0 gives an empty list
		// and no banners.
		int count = TelegramFieldParser.getInt(values, 6);
		List<RequestInfo> list = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			int offset = i * 5;
			RequestInfo banner = new RequestInfo();
			banner.setCode(TelegramFieldParser.getTrimmedField(values, offset + 7));
			banner.setName(TelegramFieldParser.getTrimmedField(values, offset + 8));
			banner.setLabel(TelegramFieldParser.getTrimmedField(values, offset + 9));
			banner.setToken(TelegramFieldParser.getTrimmedField(values, offset + 10));
			banner.setType(TelegramFieldParser.getTrimmedField(values, offset + 11));
			list.add(banner);
		}
		return list;
	}

	@Override
	protected void loadContent() {
		// Fixed navigation values are set on the shared NavigationHolder.current.
		NavigationHolder.current.setRequestCode(3);
		NavigationHolder.current.setTransition(0);
		NavigationHolder.current.setFlags(7);
	}

	@Override
	public void dismissProgress() {
		// Progress dialogs are shown by default; only the banner request turns them off.
		showDialog = true;

		switch (pendingCode) {
			case R.id.id_0012_rakuten_id_link:
				// The browser-link request is sent as T0024 with a fixed DST field value.
				TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0024);
				TelegramCallback2.pendingValues.put(TelegramField.DST.getCode(), "251");
				break;
			case R.id.iv_0433_segmentBanner1:
				showDialog = false;
				TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0230);
				// Both banner slots are asked for in one telegram; any other pending code leaves
				// the request untouched.
				TelegramCallback2.pendingValues.put(TelegramField.ATID.getCode(), "AABJG1,AABJG2");
				break;
		}
	}
}
