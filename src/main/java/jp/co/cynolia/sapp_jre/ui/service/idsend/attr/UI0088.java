/*
 * Shows an attribute-information screen built from a DetailRecord that arrives in the launching
 * intent under "AttrState", turning each section on or off from integer flags on that record.
 * onCreate stores the record, onStart fills in the views and picks which to show, and onStop
 * removes the button listener and background. The visible flag on the shared
 * NavigationHolder.state picks between two paths: which telegram type and fields dismissProgress
 * queues on TelegramCallback2, which base URL getBaseUrl builds, and which screen buildIntent
 * returns. A back press sets that flag and clears the ID-send session, then either sends a request
 * or goes back as usual.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.DetailRecord;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.ui.NUI0010;
import jp.co.cynolia.sapp_jre.ui.component.common.LinkClickMovement;

/**
 * Activity UI0088.<br>
 * 属性情報画面
 * 
 */
public class UI0088 extends IdSendBaseActivity
{
	/**
	 * Set once in onCreate from the intent extra. onStart, dismissProgress and the non-visible
	 * branch of buildIntent read it without a null check, so a missing extra fails there.
	 */
	DetailRecord attrState;
	/**
	 * View id of the clicked link, set by the link listener just before openWebView passes it on;
	 * stays 0 until a link is clicked.
	 */
	private int selectedViewId= 0;
	private static final int REQUEST_CODE_ID = 9;
	/**
	 * Filled by loadEkycData from the "extra" preferences; openWebView passes it as it stands,
	 * including null if it was never loaded.
	 */
	private String helpUrl = null;
	/**
	 * The record's display flags count as on only when exactly 1; onStart treats 0 as off and, for
	 * most fields, any other value as off too.
	 */
	private static final int FLAG_ENABLED = 1;
	private static final int STATE_READY = 1;
	private static final int STATE_NONE = 0;
	private static final int RESULT_NONE = 0;
	/**
	 * Starts NUI0010 through startScreen with the selected view id and help URL, under extra keys
	 * read from string resources.
	 */
	private void openWebView() {
		Intent intent = new Intent(this, NUI0010.class);
		intent.putExtra(getString(R.string.intent_for_webview),
				this.selectedViewId);
		intent.putExtra(getString(R.string.intent_for_otherurl), this.helpUrl);
		this.startScreen(intent);
	}
	/**
	 * 遷移先画面のURLを作成。<br>
	 * 取得したベースURLが妥当な場合、サーバーパスを付加したURLを返します。<br>
	 *
	 * @return String URL.
	 */
	@Override
	protected String getBaseUrl() {
		// The server path from the extra params is appended only when the visible flag is set,
		// update info exists and the chosen base passes isValidUrl. The base comes from the
		// test-domain param in debug mode and from AppContextHelper otherwise.
		if (NavigationHolder.state.getVisible()) {
			AppUpdateInfo info = applicationContext.getAppUpdateInfo();
			if (info != null) {
				String baseUrl;
				if (info.isDebugMode()) {
					/* if it is debug mode, then we use test server. */
					baseUrl = info.getExtraParam(getString(R.string.outer_url_TestDomain));
				} else {
					/* use base URL */
					baseUrl = AppContextHelper.getBaseUrl();
				}
				if (InputValidator.isValidUrl(baseUrl)) {
					baseUrl += info.getExtraParam(getString(R.string.outer_url_Server));
					return baseUrl;
				}
			}
		}
		// Reached when the flag is clear, update info is null or the base URL is invalid.
		return super.getBaseUrl();
	}
	@Override
	protected LinkClickMovement.OnLinkClickListener createBaseListener() {
		return new LinkClickMovement.OnLinkClickListener() {
			@Override
			public void onLinkClicked(final TextView view, final Uri url) {
				// Only links inside the check_identification view react; clicks in other linkified
				// text do nothing.
				final int resId = view.getId();
				if (resId == R.id.check_identification) {
					selectedViewId = R.id.check_identification;
					openWebView();
				}
			}
		};
	}
	@Override
	public Intent buildIntent(final String[] values, final String transitionCode) {
		final Intent intent;

			// Visible path goes to UI0081 with the int at index 6 as "QuickLoginState". The other
			// path first stores the int at index 4 as the send-method flag and the record's
			// address as user id in the session singleton, then goes to UI0082.
			if (NavigationHolder.state.getVisible()) {
				intent = new Intent(this, UI0081.class);
				intent.putExtra("QuickLoginState",  TelegramFieldParser.getInt(values, 6));
				intent.putExtra("backTransitionFlag", true);
			} else {
				IdSendSessionManager.getInstance().setSendMethodFlag(TelegramFieldParser.getInt(values, 4));
				IdSendSessionManager.getInstance().setUserId(attrState.getAddress());
				intent = new Intent(this, UI0082.class);
			}

		return intent;
	}

	@Override
	protected void loadContent() {
		final NavigationState state = NavigationHolder.state;
		// Resets the shared navigation state. Flags of STATE_NONE is the condition
		// dispatchKeyEvent checks before it handles back itself.
		state.setRequestCode(51);
		state.setTransition(RESULT_NONE);
		state.setFlags(STATE_NONE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dismissProgress()
	{

		// The telegram type and fields are written into static fields of TelegramCallback2, shared
		// across screens. The visible path sends only the cached TMID, the other path sends the
		// record's address, user name and nickname.
		if (NavigationHolder.state.getVisible()) {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0120);
			TelegramCallback2.pendingValues.put(TelegramField.TMID.getCode(), readCachedData());
		} else {
			TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5103);
			TelegramCallback2.pendingValues.put(TelegramField.CUSTNO.getCode(), attrState.getAddress());
			TelegramCallback2.pendingValues.put(TelegramField.BRNO.getCode(), attrState.getUserName());
			TelegramCallback2.pendingValues.put(TelegramField.ACNO.getCode(), attrState.getNickname());
		}
	}
	/**
	 * load ekyc data
	 *
	 * @throws IdSendException Id-send exception
	 */
	@Override
	protected void loadEkycData() throws IdSendException {
		this.helpUrl = IdSendBaseActivity.idSendSession.getPreferences("extra").getString("UI_88/HelpUrl");
	}
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			NavigationState state = NavigationHolder.state;
			// While the navigation state or this activity is finishing, every key-down is consumed
			// so no second transition starts.
			if (state.getFinishing() || isFinishing())
			{
				return true;
			}

			// Setting visible here switches dismissProgress, getBaseUrl and buildIntent to their
			// visible branch for the request that may follow. When not logged in but a session id
			// exists, the request replaces the normal back handling.
			if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && state.getFlags() == STATE_NONE)
			{
				state.setVisible(true);
				IdSendSessionManager.getInstance().clear();
				IdSendDetail.current = null;

				if (!applicationContext.getContextState().isLoggedIn() && AppContextHelper.hasSessionId())
				{
					sendRequest();
					return true;
				}
				else
				{
					// ここはオーバーライド元のcase：KeyEvent.KEYCODE_BACKと同様の処理とする
					return super.dispatchKeyEvent(event);
				}
			}
		}

		// Key-ups and all other keys get the default handling.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_0088);

		Bundle extras = getIntent().getExtras();

		attrState = (DetailRecord)extras.get("AttrState");


	}

	@Override
	protected void onStart()
	{
		super.onStart();
		setBackgroundResourceOfTile();

		// A sequence of 0 shows only the error message and skips every field below; page tracking
		// at the end still runs.
		if(attrState.getSequence() == 0){
			findViewById(R.id.attr_entry_scroll).setVisibility(View.GONE);
			findTextView(R.id.attr_error_msg).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.attr_entry_scroll).setVisibility(View.VISIBLE);
			findTextView(R.id.attr_error_msg).setVisibility(View.GONE);


			// 補足理由の表示
			if(!attrState.getKind().isEmpty()){
				findTextView(R.id.entry_status).setText(attrState.getKind());
				findTextView(R.id.entry_status).setVisibility(View.VISIBLE);
			}
			else{
				findTextView(R.id.entry_status).setVisibility(View.GONE);
			}
			// 状態の表示
			if(attrState.getLimit() == FLAG_ENABLED) {
				findTextView(R.id.entry_state_description).setVisibility(View.VISIBLE);
				findTextView(R.id.entry_warning).setVisibility(View.VISIBLE);
				findTextView(R.id.check_identification).setVisibility(View.VISIBLE);
			}
			else {
				findTextView(R.id.entry_state_description).setVisibility(View.GONE);
				findTextView(R.id.entry_warning).setVisibility(View.GONE);
				findTextView(R.id.check_identification).setVisibility(View.GONE);
			}

			// The link is set up even when check_identification was just hidden because limit is
			// not 1.
			setupLinkifiedText(R.id.check_identification, 0, R.string.str_check_id_match, false);


			// Status 1 shows the green button that sends the request. Status 0 hides the button
			// and shows the first identification text. Any other value hides both the button and
			// the identification row and leaves entry_state_description with its layout text.
			switch (attrState.getStatus()) {
			case STATE_READY:

				findTextView(R.id.entry_state_description).setText(R.string.str_entry_state_description2);
				findViewById(R.id.ui_88_Button).setVisibility(View.VISIBLE);
				setBackgroundFromResource(R.id.ui_88_Button, R.drawable.button_jre_green);
				findViewById(R.id.ui_88_Button).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						sendRequest();
					}
				});
				findViewById(R.id.rl_way_of_identification).setVisibility(View.VISIBLE);
				findTextView(R.id.way_of_identification).setText(R.string.str_way_of_identification2);

				break;
				case STATE_NONE:
					findTextView(R.id.entry_state_description).setText(R.string.str_entry_state_description1);
					findViewById(R.id.ui_88_Button).setVisibility(View.GONE);
					findViewById(R.id.rl_way_of_identification).setVisibility(View.VISIBLE);
					findTextView(R.id.way_of_identification).setText(R.string.str_way_of_identification1);
					break;
					default:
						findViewById(R.id.ui_88_Button).setVisibility(View.GONE);
						findViewById(R.id.rl_way_of_identification).setVisibility(View.GONE);
			}

			// Uses the char-array overload over the whole address; a null address would throw
			// here.
			findTextView(R.id.guest_entry_number).setText(attrState.getAddress().toCharArray(),0,attrState.getAddress().length());

			// 登録日付の表示
			String year = "";
			String month = "";
			String date = "";

			int i = 0;
			// Splits region by position: the first 4 chars are year, the next 2 month, the rest
			// day. For example "12345678" gives "1234", "56", "78"; a 5-char value leaves month
			// one char long and day empty.
			for(i = 0; i < attrState.getRegion().length() ; i++)
			{
				if(i < 4){
					year += attrState.getRegion().charAt(i);
				}else if(i < 6){
					month += attrState.getRegion().charAt(i);
				}else{
					date += attrState.getRegion().charAt(i);
				}
			}

			findTextView(R.id.entry_date).setText(String.format("%s年%s月%s日", year, month, date));

			// 氏名の表示
			if(attrState.getLevel() == FLAG_ENABLED){
				findTextView(R.id.entry_name).setVisibility(View.VISIBLE);
				findTextView(R.id.entry_name).setText(attrState.getCategory()+" "+attrState.getZipCode());
			}else{
				findTextView(R.id.entry_name).setVisibility(View.GONE);
			}

			//氏名カナの表示
			if(attrState.getRank() == FLAG_ENABLED){
				findTextView(R.id.entry_name_kana).setVisibility(View.VISIBLE);
				findTextView(R.id.entry_name_kana).setText(attrState.getEmail()+" "+attrState.getPhone());
			}else{
				findTextView(R.id.entry_name_kana).setVisibility(View.GONE);
			}

			//従属情報の氏名行全体を非表示
			if(attrState.getLevel() == 0 && attrState.getRank() == 0){
				// The whole name row is hidden only when both flags are exactly 0. With level 2
				// and rank 0, both text views are hidden but the row stays.
				findViewById(R.id.rl_attr_entry_name).setVisibility(View.GONE);
			}

			//職業の勤務先のガード
			if(attrState.getPriority() == FLAG_ENABLED){
				findTextView(R.id.entry_job1).setText(attrState.getDescription());
			}else{
				// Unlike name and address, the job rows hide the whole row rather than just the
				// text view.
				findViewById(R.id.rl_attr_job1).setVisibility(View.GONE);
			}

			//職業の職種のガード
			if(attrState.getOrder() == FLAG_ENABLED){
				findTextView(R.id.entry_job2).setText(attrState.getReference());
			}else{
				findViewById(R.id.rl_attr_job2).setVisibility(View.GONE);
			}

			//郵便番号
			if(attrState.getScore() == FLAG_ENABLED){
				findTextView(R.id.entry_zip_code).setVisibility(View.VISIBLE);
				findTextView(R.id.entry_zip_code).setText(attrState.getTag());
			}else{
				findTextView(R.id.entry_zip_code).setVisibility(View.GONE);
			}

			//住所
			if(attrState.getWeight() == FLAG_ENABLED){
				findTextView(R.id.entry_address).setVisibility(View.VISIBLE);
				findTextView(R.id.entry_address).setText(attrState.getLabel());
			}else{
				findTextView(R.id.entry_address).setVisibility(View.GONE);
			}

			//住所カナ
			if(attrState.getWidth() == FLAG_ENABLED){
				findTextView(R.id.entry_address_kana).setVisibility(View.VISIBLE);
				findTextView(R.id.entry_address_kana).setText(attrState.getComment());
			}else{
				findTextView(R.id.entry_address_kana).setVisibility(View.GONE);
			}

			//郵便番号、住所カナ、住所が全て非表示の場合、住所欄全体を非表示にする
			if(attrState.getScore() == 0 && attrState.getWeight() == 0 && attrState.getWidth() == 0){
				// The address group is hidden only when all three flags are exactly 0, the same
				// rule as the name row.
				findViewById(R.id.rl_attr_address).setVisibility(View.GONE);
			}

			if(!attrState.getSummary().isEmpty()){
				findTextView(R.id.current_status_add).setVisibility(View.VISIBLE);
				// The summary is shown with a leading ※ mark; an empty summary hides the view, and
				// a null one would throw on isEmpty.
				findTextView(R.id.current_status_add).setText("※"+attrState.getSummary());
			}
			else{
				findTextView(R.id.current_status_add).setVisibility(View.GONE);
			}
		}

		// Runs on every onStart, on both the error and the normal path.
		AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0088),
				R.string.channel_sendingdocument);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// The listener is removed on every stop and set again in onStart only when status is 1.
		// clearBackgroundImage pairs with setBackgroundResourceOfTile in onStart.
		findViewById(R.id.ui_88_Button).setOnClickListener(null);
		clearBackgroundImage();
	}
}
