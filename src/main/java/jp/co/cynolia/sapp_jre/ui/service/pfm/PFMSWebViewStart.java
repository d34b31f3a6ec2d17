/*
 * Shows a transition layout on start and sends a T0024 request with SSYS set to "1". From the
 * reply it takes the URL in field 6 and appends the login type from the launching intent when one
 * is present. It stores the text after the tempkey marker as the temp key and starts NUI0600 with
 * that URL.
 */
package jp.co.cynolia.sapp_jre.ui.service.pfm;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class PFMSWebViewStart extends BaseServiceActivity {

	@Override
	public Intent buildIntent(String[] aParams, String aErrCode) {
		String url = StringUtils.normalize(TelegramFieldParser.getTrimmedField(aParams, 6));
		Intent intent = null;
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("pfmslogintype") != null) {
			url = url + "&pfmslogintype=" + getIntent().getExtras().getString("pfmslogintype");
		}
		String marker = getResources().getString(R.string.str_ui0600_tempkey2);
		int markerIndex = url.indexOf(marker);
		// The login type is appended first, so a URL ending in marker + "abc" stores
		// "abc&pfmslogintype=..." when a type is given. A URL without the marker stores "".
		String temp = markerIndex < 0 ? "" : url.substring(markerIndex + marker.length());
		AppContextHelper.getAppContext().putExtra(getString(R.string.str_pfm_store_tempkey), temp);
		if (StringUtils.isEmpty(url) || !isValidString(url)) {
			this.showErrorDialog(40200, R.string.MSG_INVALID_URL);
		} else {
			intent = new Intent(this, NUI0600.class);
			intent.putExtra(
					getResources().getString(R.string.str_pfm_intent_key_moneysupport_url), url);
		}
		return intent;
	}

	@Override
	protected void loadContent() {
		NavigationState ns = NavigationHolder.current;
		ns.setRequestCode(3);
		ns.setTransition(0);
		ns.setFlags(2);
	}

	@Override
	public void dismissProgress() {
		TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0024);
		TelegramCallback2.pendingValues.put(TelegramField.SSYS.getCode(), "1");
	}

	@Override
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.service_transition);
		sendRequestWithProgress(48);
	}

}
