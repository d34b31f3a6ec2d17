/*
 * Shows the customer-setup PIN entry screen and routes each of its actions through the base
 * class's request cycle. onCreate sends an initial display request, and the back key, the cancel
 * button and the setup button each send their own request code. dismissProgress and buildIntent
 * both branch on the same inherited pendingCode. The first sets the telegram type and values for
 * that code. The second decides what follows: showing the init view, opening NUI0442, going to the
 * landing screen, or finishing and moving the task to the back.
 */
package jp.co.cynolia.sapp_jre.ui.service.customersetup;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

/**
 * お客様設定入力ダイアログ.
 */
public class NUI0441 extends BaseServiceActivity {

	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_0441);
		ButterKnife.bind(this);

		// Kept so that onResume can clear the PIN and dismissProgress can read it when the setup
		// request is prepared.
		this.passwordInput = (EditText) this.findViewById(R.id.input_0441_pw);

		// The display request starts the flow; its dismissProgress branch uses the stored login
		// auth request.
		sendRequestWithCode(R.id.ui0441_disp_init);

		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0441, R.string.channel_customer_setup);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the PIN on every resume, so a value typed earlier never shows again when this
		// screen returns to the foreground.
		this.passwordInput.setText("");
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
		Intent intent = null;

		// Every code this screen sends with sendRequestWithCode has a case here and in
		// dismissProgress. Only the setup code returns an Intent; every other case returns null.
		switch (pendingCode) {
		case R.id.ui0441_disp_init:
			this.findViewById(R.id.ui0441_disp_init).setVisibility(View.VISIBLE);
			break;
		case R.id.btn_ui0441_backkey:
			finish();
			// The back key finishes this screen and also sends the whole task to the background,
			// rather than only going back one screen.
			moveTaskToBack(true);
			break;
        case R.id.btn_ui0441_cancel:
            navigateToLanding();
            break;
		case R.id.btn_ui0441_customer_setup:
			intent = new Intent(this, NUI0442.class);
			break;
		default:
			break;
		}

		return intent;
	}

	@Override
	public void clearInputFields() {
		clearTextFields(new int[]{R.id.input_0441_pw});
	}

	@Override
	public void dismissProgress() {
		switch (pendingCode) {
		case R.id.ui0441_disp_init:
			// getLoginAuthRequest must not be null when this runs. The request is cleared right
			// after its key is copied, so the stored key is used only once.
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0300);
			TelegramCallback2.pendingValues.put(TelegramField.LOGINAUTHKEY.getCode(),
					applicationContext.getLoginAuthRequest().getLoginAuthKey());
			applicationContext.setLoginAuthRequest(null);
			break;
		case R.id.btn_ui0441_customer_setup:
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0302);
			// The PIN is taken as typed at the moment the setup request is prepared; no check is
			// made here.
			TelegramCallback2.pendingValues.put(TelegramField.CUSTOMER_PIN.getCode(),
					this.passwordInput.getText().toString());
			break;
		// Cancel falls through, so cancel and the back key both send T0009. They differ only in
		// buildIntent: landing screen versus finish.
		case R.id.btn_ui0441_cancel:
			// NOT BREAK;
		case R.id.btn_ui0441_backkey:
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0009);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPrepare() {
		hideKeyboardFor(R.id.input_0441_pw);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is consumed and turned into a backkey request. All other
		// events go to the normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			sendRequestWithCode(R.id.btn_ui0441_backkey);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@OnClick(R.id.btn_ui0441_cancel)
	protected void onReturn() {
		// Taps refused by isClickAllowed(1000L) are dropped, so a quick second tap does not send a
		// second request.
		if (!BaseActivity.isClickAllowed(1000L)) {
			return;
		}
		sendRequestWithCode(R.id.btn_ui0441_cancel);
	}

	@OnClick(R.id.btn_ui0441_customer_setup)
	protected void onAccountTransferSetup() {
		if (!BaseActivity.isClickAllowed(1000L)) {
			return;
		}
		sendRequestWithCode(R.id.btn_ui0441_customer_setup);
	}

}
