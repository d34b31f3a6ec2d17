/*
 * Shows a customer-setup image screen and, on any of its actions, closes the screen and sends the
 * task to the back. The first onStart loads the image from a URL kept in the app update info. Any
 * later onStart sends a background request instead. dismissProgress gives every code this screen
 * sends telegram type T0009. buildIntent then calls resumeOrRestart for the background code and
 * finishes the screen for the other three; it always returns null.
 */
package jp.co.cynolia.sapp_jre.ui.service.customersetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

/**
 * お客様設定画像ダイアログ.
 */
public class NUI0442 extends BaseServiceActivity {

	/**
	 * False until the first onStart loads the image. After that, each later start counts as a
	 * return from the background.
	 */
	boolean imageLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_0442);
		ButterKnife.bind(this);

		this.imageLoaded = false;

		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0442, R.string.channel_customer_setup);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if(!this.imageLoaded) {
			// The key for the image URL is read from a string resource and looked up in the update
			// info's extra parameters.
			String url = applicationContext.getAppUpdateInfo().getExtraParam(getString(R.string.outer_url_CustomerAttribute_Setup_Img));

			new ImageLoader(this.applicationContext).displayImage(url, this.findImageView(R.id.csf_ui0442_bankapp_easy_customer_setup));

			this.imageLoaded = true;
		}
		else {
			// The image is not reloaded here. The restart is handled as a background request,
			// which buildIntent turns into resumeOrRestart.
			sendRequestWithCode(R.id.btn_ui0442_background);
		}
	}

	@Override
	protected void loadContent() {
		NavigationState state = NavigationHolder.state;
		state.setRequestCode(3);
		state.setTransition(0);
		state.setFlags(7);
	}

	@Override
	public Intent buildIntent(String[] names, String message) {
		switch (pendingCode) {
		case R.id.btn_ui0442_background:
			resumeOrRestart();
			break;
		case R.id.btn_ui0442_backkey:
			// NOT BREAK;
		case R.id.btn_ui0442_return:
			// NOT BREAK;
		case R.id.btn_ui0442_move:
			// Back, return and move all fall through to this branch, so none of them opens another
			// screen.
			finish();
			moveTaskToBack(true);
			break;
		default:
			break;
		}

		return null;
	}

	@Override
	public void dismissProgress() {
		switch (pendingCode) {
		case R.id.btn_ui0442_background:
			// NOT BREAK;
		case R.id.btn_ui0442_backkey:
			// NOT BREAK;
		case R.id.btn_ui0442_return:
			// NOT BREAK;
		case R.id.btn_ui0442_move:
			// All four codes share one telegram type; only buildIntent tells background apart from
			// the rest.
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0009);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on key-down and sent as its own request code, so default back
		// navigation does not run.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			sendRequestWithCode(R.id.btn_ui0442_backkey);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}


	@OnClick(R.id.btn_ui0442_return)
	protected void onReturn() {
		// Taps refused by isClickAllowed(1000L) are ignored, so a fast repeat does not send a
		// duplicate request.
		if (!BaseActivity.isClickAllowed(1000L)) {
			return;
		}
		sendRequestWithCode(R.id.btn_ui0442_return);
	}

	@OnClick(R.id.btn_ui0442_move)
	protected void onCancel() {
		if (!BaseActivity.isClickAllowed(1000L)) {
			return;
		}
		sendRequestWithCode(R.id.btn_ui0442_move);
	}

}
