/*
 * Acts as a short-lived launcher screen that turns a pending service link or push notification
 * into the matching screen, browser page or server request, and then closes itself. onCreate reads
 * the shared push info and update info from applicationContext, and takes serviceName from an
 * intent extra or from the link target. onPostResume calls dispatchService once. That method
 * checks each service against its update-info flag and then opens a screen, reports an update
 * error or sends a request. Request values are filled in dismissProgress and responses arrive in
 * buildIntent; both choose by the static BaseServiceActivity.pendingCode first and then by
 * serviceName.
 */
package jp.co.cynolia.sapp_jre.ui.service.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import action.ServiceAction;
import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.impl.AppConfig;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendHelper;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.DetailRecord;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramRequestInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.ui.LinkerActivity;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.NUI1303;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;
import jp.co.cynolia.sapp_jre.ui.service.applylogin.NUI0440;
import jp.co.cynolia.sapp_jre.ui.service.atm.NUI0910;
import jp.co.cynolia.sapp_jre.ui.service.convenipay.UI0430;
import jp.co.cynolia.sapp_jre.ui.service.customersetup.NUI0441;
import jp.co.cynolia.sapp_jre.ui.service.idsend.UI0050;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0082;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0088;
import jp.co.cynolia.sapp_jre.ui.service.menu.NUI0022;
import jp.co.cynolia.sapp_jre.ui.service.pfm.PFMSWebViewStart;
import gcm.GcmInfo;

/**
 * Hand-offs through startScreenForResult and dismissDialog finish the activity, because both are
 * overridden here, so the screen does not stay behind the one it opens.
 */
public class ServiceTransition extends LinkerActivity {

    /**
     * Placeholder image shown during the transition; it gets the push info's bitmap when one is
     * present.
     */
    private ImageView bogusImage;

    /**
     * Push info and update info are captured in onCreate, only after both have been checked for
     * null.
     */
    private GcmInfo gcmInfo;
    private AppUpdateInfo outerInfo;

    private String serviceName;
    /**
     * Built by dispatchService for the push and maturity services. buildIntent reads it again when
     * the AnyPushCodeToSFES response arrives and appends it to the URL prefix.
     */
    private String sfesParams; // queryMap用にフィールド化

    /**
     * Link target taken from the push info; its name is the fallback serviceName when the intent
     * carries no ServiceAction.
     */
    private ServiceTarget linker;
    /**
     * Read from the launching intent. When present it supplies serviceName, and its transition
     * type decides in onPostResume whether dispatch happens at all.
     */
    private ServiceAction serviceAction;

    // idSend用
    private boolean attrOnly;
    /**
     * Filled from the response fields for IdSendAttributeStatus and passed to UI0088 as the
     * "AttrState" extra.
     */
    private DetailRecord attrState;

    /**
     * The running IdSend load task; the task holds this activity only through a weak reference.
     */
    private IdSendLoadTask loadTask;
    /**
     * Lets onPostResume dispatch only on the first resume; a later resume means the user came
     * back, and the activity closes.
     */
    private boolean firstResume = true;


    /** 「&」のように、Java標準リファレンスで定められているもの以外も含めて、
     * 指定の記号をすべてURLエンコードする。
     * @param value エンコードする文字列
     * @return エンコード済みの文字列（失敗時は空文字）
     */
    private String encodeSpecialChars(String value) {
        // "%" comes first so that the %XX sequences produced for later symbols are not encoded
        // again. "+" comes before the space because URLEncoder turns a space into "+". With this
        // order "a+b c" becomes "a%2Bb+c", and the new "+" is not re-encoded.
        String[] specialChars = {"%","!","*","'","(",")",";",":","@","&","=","+","$",",","/","?","#","[","]"," ","\u3000"};

        try {
            for(String schar: specialChars) {
                // Each pass replaces every occurrence of one symbol with its UTF-8 percent form,
                // for example "&" becomes "%26".
                value = value.replace(schar, URLEncoder.encode(schar, "UTF-8"));
            }
        } catch(Exception e) {
            // Any exception, including the NullPointerException from a null value, yields an empty
            // string rather than a partly encoded one.
            return "";
        }

        return value;
    }


    /**
     * Prepares the IdSend framework for one service type on IdSendLoadTask's background thread. It
     * returns true whenever it does not throw, so false never comes from here.
     */
    private boolean initIdSend(IdSendServiceType serviceType)
        throws RetryException, IdSendException
    {
        // IdSend機能が利用可能かチェック
        if (!IdSendHelper.isAllowed()) {
            // 処理継続できないエラー
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }

        // The framework gets the application context, drops the preference keyed by the versioned
        // file name and receives the base URL, all before any notification loads. A framework
        // exception is rethrown as the app's IdSendException with a restart message.
        try {
            AppConfig.setContext(AppContextHelper.getContext());

            AppContext context = IdSendHelper.getFramework();
            context.removePreference(IdSendHelper.getVersionForFileName());
            context.setMessage(IdSendHelper.getBaseUrl());
        } catch (jp.co.cynolia.idsend.framework.IdSendException e) {
            throw new IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART);
        }

        IdSendHelper.loadAppStartNotification(serviceType);
        return true;
    }


    /** 2種類のサービス種別でIdSendを初期化する。 */
    private boolean initIdSendPair(IdSendServiceType serviceType, IdSendServiceType serviceType2)
            throws RetryException, IdSendException
    {
        // IdSend機能が利用可能かチェック
        if (!IdSendHelper.isAllowed()) {
            // 処理継続できないエラー
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }

        try {
            AppConfig.setContext(AppContextHelper.getContext());

            AppContext context = IdSendHelper.getFramework();
            context.removePreference(IdSendHelper.getVersionForFileName());
            context.setMessage(IdSendHelper.getBaseUrl());
        } catch (jp.co.cynolia.idsend.framework.IdSendException e) {
            throw new IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART);
        }

        IdSendHelper.loadAppStartNotification(serviceType);
        IdSendHelper.loadAppStartNotification(serviceType2);
        return true;
    }


    /**
     * Pending codes for the two IdSend request steps. menuIdSend is sent after the ATTR-only
     * initialisation, and its IdSendSelect response sends menuIdSendAttr. buildIntent and
     * dismissProgress both match these codes.
     */
    private final int menuIdSend = R.id.action_menu_idsend;
    private final int menuIdSendAttr = R.id.action_menu_idsend_attr;
    /**
     * Offers an update prompt. The update button follows the exception's detail string and the
     * cancel button goes home. Both end in dismissDialog, which also finishes this activity.
     */
    private void showUpdateDialog(final ServiceException e){
        final DialogInterface.OnClickListener listener2 =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel opens home first and then dismisses the dialog, which finishes the
                // activity.
                openHome();
                dismissDialog(dialog);
            }
        };

        final DialogInterface.OnClickListener listener1 =  new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                final String detail = e.getDetail();

                // While navigation is blocked, the click returns before dismissing, so the dialog
                // stays open.
                if (!isAllowedToNavigate()) {
                    return;
                }

                // An empty detail leaves nothing to open, so the app is killed instead.
                if("".equals(detail)){
                    killApp();
                }else {
                    //ブラウザへ
                    if(detail.contains(getString(R.string.google_play_app))){
                        // Tries the store app URI first. If no activity handles it, the app prefix
                        // is removed and the remainder is appended to the web prefix, so the same
                        // page opens in a browser.
                        try{
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detail));
                            startActivity(intent);

                        }catch(ActivityNotFoundException ane){
                            String packageUrl = detail.replace(getString(R.string.google_play_app),"");
                            String url = getString(R.string.google_play_web) + packageUrl;
                            Intent intent = buildBrowserIntent(url);
                            openExternalLink(intent);
                        }

                    }else{
                        // Any other URL is viewed directly, with the same browser fallback when no
                        // handler exists.
                        try{
                            //同じ処理だが、URLチェックしやすいように別処理とした。
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detail));
                            startActivity(intent);
                        }catch(ActivityNotFoundException ane){
                            Intent intent = buildBrowserIntent(detail);
                            openExternalLink(intent);
                        }
                    }
                }

                // Reached after every branch except the navigation guard, including after killApp.
                dismissDialog(dialog);

            }
        };

        // Shown only when no other dialog is up and the activity is not closing. The dialog is
        // stored in NavigationHolder.state so that onPostResume keeps the activity open while it
        // is visible.
        if(!isDialogShowing() && !isFinishing()){
            // ダイアログ表示
            Dialog dialog = new AlertDialog.Builder(this)
                    .setMessage(applicationContext.getAppUpdateInfo().getErrorMessage15())
                    .setNegativeButton(applicationContext.getAppUpdateInfo().getUpdateButtonName15(), listener1)
                    .setPositiveButton(getString(R.string.BUTTON_CANCEL), listener2)
                    .create();

            NavigationHolder.state.setDialog(dialog);
            dialog.show();
        }

    }
    /**
     * 特定のアラートダイアログを出して処理を停止します。
     * OKで処理は終了します。
     */
    private void showAlertAndFinish(final String message, final String details){
        // The OK listener finishes the activity directly; an empty string is passed in the
        // position before the message.
        showTwoButtonDialog(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ServiceTransition.this.finish();
            }
        }
            ,"" ,  message, details);
    }

    /**
     * Starts background IdSend initialisation only when a network is connected; otherwise it
     * reports a network RetryException through onError2 and starts no task.
     */
    private void loadIdSendData() {
        if (AppContextHelper.isNetworkConnected()) {
            IdSendLoadTask loadTask = new IdSendLoadTask(ServiceTransition.this);
            this.loadTask = loadTask;
            // Both types are passed, but doInBackground uses them only when attrOnly is false,
            // which is the plain IdSend service.
            loadTask.execute(IdSendServiceType.ATTR, IdSendServiceType.MYNUM);
        } else {
            onError2(new RetryException(R.string.MSG_ERR_NETWORK));
        }
    }

    /**
     * Turns a response's fields into the next step. Returning null means the step was handled here
     * with no screen to start.
     */
    @Override
    public Intent buildIntent(String[] fields, String url) {
        int serviceCode = BaseServiceActivity.pendingCode;
        Intent intent = null;

		// Under menuIdSend, only IdSendSelect and IdSendAttributeStatus produce anything; any
		// other service name leaves intent null.
		if (serviceCode == menuIdSend) {
            // Fields 6, 7 and 12 of the response are read trimmed.
            String brNo = TelegramFieldParser.getTrimmedField(fields, 6);
            String acNo = TelegramFieldParser.getTrimmedField(fields, 7);
            String custNo = TelegramFieldParser.getTrimmedField(fields, 12);

            if (serviceName.equals("IdSendSelect")) {

                // IdSendSelect chains straight into the menuIdSendAttr request. It stores the
                // three values in the shared pending values and sets the customer number as the
                // session user id.
                sendRequestWithCode(menuIdSendAttr);

                HashMap<String, String> values = TelegramCallback2.pendingValues;
                values.put(TelegramField.CUSTNO.getCode(), custNo);
                values.put(TelegramField.BRNO.getCode(), brNo);
                values.put(TelegramField.ACNO.getCode(), acNo);
                IdSendSessionManager.getInstance().setUserId(custNo);

                return null;

            } else if (serviceName.equals("IdSendAttributeStatus")) {
                // 直接更新画面へ
                this.attrState = new DetailRecord();
                // The fields are copied into a fresh DetailRecord, IdSend is marked as started,
                // and the record goes to UI0088.
                IdSendBaseActivity.populateRequest(attrState, fields);
                applicationContext.setIdSendStarted(true);

                intent = new Intent(this, UI0088.class);
                intent.putExtra("AttrState", attrState);
            }

        } else if (serviceCode == menuIdSendAttr) {

            // The integer at field 4 is stored as the session's send-method flag before UI0082
            // opens.
            int method = TelegramFieldParser.getInt(fields, 4);

            IdSendSessionManager.getInstance().setSendMethodFlag(method);

            openScreen(UI0082.class);
            return null;

        } else if(serviceName.equals("ATMSearch")){
            // The ATM service is reset first and then given the list parsed from all fields;
            // NUI0910 is the resulting screen.
            applicationContext.resetAtmService();
            applicationContext.getAtmService().setItems(AtmUtils.parseAtmList(fields));
            intent = new Intent(this , NUI0910.class);

        } else if(serviceName.equals("AnyPushCodeToSFES")){

            //URLフィールド
            String url_prefix = TelegramFieldParser.getTrimmedField(fields, 6);
            //正規化
            url_prefix = StringUtils.normalize(url_prefix);

            // The normalized prefix from field 6 is joined directly to sfesParams, which begins
            // with "&scid=".
            String url_str = url_prefix + sfesParams;

            // Both checks must pass. Otherwise error 40200 with the invalid-URL message is shown
            // and nothing opens.
            if( InputValidator.isValidUrl(url_str) && isValidString(url_str)){
                Intent browserIntent = buildBrowserIntent(url_str);
                // The CLEAR_SID extra is set on the browser intent before openExternalLink
                // receives it.
                browserIntent.putExtra("CLEAR_SID", true);

                openExternalLink(browserIntent);
            }else{
                //URL不正の場合エラー表示
                showErrorDialog(40200,R.string.MSG_INVALID_URL);
            }
        } else {

            // All other codes and names use the base linker behaviour.
            return super.buildIntent(fields, url);
        }

        // For AnyPushCodeToSFES the result is null either way, since the page was opened or an
        // error shown above.
        return intent;
	}


    /**
     * Called once per activity from onPostResume. Most cases open something and return. The IdSend
     * cases that pass their checks break out of the switch to loadIdSendData.
     */
    protected void dispatchService() {
        // Clearing the pending code makes buildIntent and dismissProgress choose by serviceName
        // unless a code is set again.
        BaseServiceActivity.pendingCode = 0; //リセット

        // May be null. Only ConveniPay, ATMSearch and the IdSend cases test it, and with null they
        // return without acting.
        final AppUpdateInfo data = AppContextHelper.getAppContext().getAppUpdateInfo();
        switch (this.serviceName) {
            case "GuideBasic":
                Intent intent = new Intent(this, NUI1303.class);
                startScreen(intent);
                return;

            case "AnyPushCodeToSFES": {
                GcmInfo gcm = applicationContext.getGcmInfo();
                AppUpdateInfo outer = applicationContext.getAppUpdateInfo();
                BaseBundle extras = gcm.getExtras();

                // Example, with empty URL params: prefix "P", CPN "C" and one extra "a b" = "x&y"
                // give "&scid=P&CPN=C&a+b=x%26y&TTYPE=1". Only extra keys and values pass through
                // encodeSpecialChars.
                StringBuilder urlVariables = new StringBuilder(256);

                urlVariables.append("&scid=").append(outer.getPushReportIdPrefix());
                urlVariables.append(gcm.getUrlParams());
                urlVariables.append("&CPN=").append(gcm.getCpn());

                // Every extra is appended, with its value converted by toString().
                for (String key : extras.keySet()) {
                    String value = extras.get(key).toString();
                    urlVariables.append("&").append(encodeSpecialChars(key))
                            .append("=").append(encodeSpecialChars(value));
                }
                urlVariables.append("&TTYPE=").append(1);

                // フィールドに保存
                sfesParams = urlVariables.toString();

                // Internal版はSfesIntentFactoryで作成したIntentで画面を起動する。
                if ("Internal".equals(gcm.getOpenType())) {

                    // Internal: the factory builds the screen intent from code "0331", the push's
                    // action code and the whole sfesParams string.
                    SfesIntentFactory factory = new SfesIntentFactory();
                    Map<String, String> params = new HashMap<>();

                    // PUSHから取得
                    params.put("actionCode", gcm.getActionCode());

                    params.put("KEY_SFES_BROWSER_VALIABLE_PARAMS", sfesParams);

                    Intent i = factory.buildSfesIntent("0331", params);

                    startScreen(i);

                } else if ("External".equals(gcm.getOpenType())) {
                    // 外部ブラウザから表示
                    sendRequest();
                }

                // Any other open type only stores sfesParams. For External, the response comes
                // back through buildIntent, which adds the URL prefix and opens a browser.
                return;
            }

            case "ApplyLogin":
                // When enabled, NUI0440 starts as the root of a new task. Otherwise the pending
                // link is cleared and the update dialog is built from the same update-info values.
                if (applicationContext.getAppUpdateInfo().isEnabled15()){
                    Intent eintent = new Intent(this, NUI0440.class);
                    eintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startScreen(eintent);
                    showProgress();
                }else{
                    applicationContext.clearPendingLink();

                    showProgress();
                    // 更新ダイアログを表示する。
                    ServiceException se = new ServiceException(getString(R.string.error_code_ae_warning), applicationContext.getAppUpdateInfo().getErrorMessage15() , applicationContext.getAppUpdateInfo().getUpdateButtonName15(), applicationContext.getAppUpdateInfo().getAppUpdateUrl15());
                    showUpdateDialog(se);
                }
                return;

            case "CustomerSetup":
                startScreen(new Intent(this, NUI0441.class));
                return;

            case "WallPaper":
                // WallPaper, MoneySupport, ConveniPay and ATMSearch share one pattern. The
                // feature's enable flag either opens its screen or sends onError2 a
                // ServiceException with that feature's message, button name and update URL.
                if (applicationContext.getAppUpdateInfo().isEnabled4()) {
                    openScreen(NUI0022.class);
                } else {
                    showProgress();
                    ServiceException se = new ServiceException(getString(R.string.error_code_ae_warning), applicationContext.getAppUpdateInfo().getErrorMessage4() , applicationContext.getAppUpdateInfo().getUpdateButtonName4(), applicationContext.getAppUpdateInfo().getAppUpdateUrl4());
                    onError2(se);
                }
                return;

            case "MoneySupport":
                if (applicationContext.getAppUpdateInfo().isEnabled5()) {
                    // PFMSはwebviewでのみ表現する
                    resetTransitionType();
                    Intent logCheckIntent = new Intent(this, PFMSWebViewStart.class);
                    startScreen(logCheckIntent);

                } else {
                    showProgress();
                    ServiceException se = new ServiceException(getString(R.string.error_code_ae_warning), applicationContext.getAppUpdateInfo().getErrorMessage5() , applicationContext.getAppUpdateInfo().getUpdateButtonName5(), applicationContext.getAppUpdateInfo().getAppUpdateUrl5());
                    onError2(se);
                }
                return;

                /* <-- ConveniPay --> */
            case "ConveniPay":
                if(data != null){
                    if(data.isEnabled13()){
                        openScreen(UI0430.class);
                    }else{
                        ServiceException se = new ServiceException(AppContextHelper.getAppContext().getString(R.string.error_code_ae_warning), data.getErrorMessage13() , data.getUpdateButtonName13(), data.getAppUpdateUrl13());
                        onError2(se);
                    }
                }
                return; // Important!!

            /* <-- ATMSearch --> */
            case "ATMSearch":

                if(data != null){
                    if(data.isEnabled10()){
                        // 権限がそろっていなければユーザーの許可待ち
                        boolean location = LocationHelper.requestLocationPermission(this);
                        if(location){
                            //前提の権限はそろっているので実処理
                            requestLocation();
                        }
                    }else{
                        ServiceException se = new ServiceException(getString(R.string.error_code_ae_warning), data.getErrorMessage10() , data.getUpdateButtonName10(), data.getAppUpdateUrl10());
                        onError2(se);
                    }
                }
                return; // Important!!

            case "IdSend":
                // Sets the flag and breaks. attrOnly stays false, so the task initialises the ATTR
                // and MYNUM pair and then opens UI0050.
                applicationContext.setIdSendRequested(true);
                break;

            case "IdSendSelect":
            case "IdSendAttributeStatus":
                if (data != null) {
                    // When entry 3 is enabled, the flow goes through ATTR-only initialisation, and
                    // its success sends the menuIdSend request. When disabled, it reports the
                    // update error and returns.
                    if (data.isEnabledAt(3)) {
                        this.attrOnly = true;
                        IdSendBaseActivity.serviceState = IdSendServiceType.ATTR;
                        break;
                    }
                    ServiceException se = new ServiceException(AppContextHelper.getAppContext().getString(R.string.error_code_ae_warning), data.getErrorMessageAt(3), data.getUpdateButtonName(3), data.getAppUpdateUrlAt(3));
                    onError2(se);
                }
                return; // Important!!

            case "Transfer":
                // openServiceWithAction receives a fixed action code per service.
                openServiceWithAction("01");
                return; // Important!!

            case "Statement":
                openServiceWithAction("09");
                return; // Important!!

            case "ServiceList":
                openServiceWithAction("126");
                return;

            case "TimeAccount":
                openServiceWithAction("18");
                return;

            case "FC":
                openServiceWithAction("12");
                return;

            case "FRCreditReceive":
                openServiceWithAction("27");
                return;

            case "TimeAccountMaturity": {
                // Unlike the push case, sfesParams carries only scid and the push URL parameters,
                // and the action code is fixed to "26".
                GcmInfo gcm = applicationContext.getGcmInfo();
                AppUpdateInfo info = applicationContext.getAppUpdateInfo();
                String scid = info.getPushReportIdPrefix();
                sfesParams = "&scid=" +  scid + gcm.getUrlParams();
                SfesIntentFactory factory = new SfesIntentFactory();
                final Map<String, String> params = new HashMap<>();
                params.put("actionCode", "26");
                params.put("KEY_SFES_BROWSER_VALIABLE_PARAMS", sfesParams);
                Intent i = factory.buildSfesIntent("0331",params);
                startScreen(i);
                return;
            }

            case "FCTDSaving":
                openServiceWithAction("67");
                return;

            case "FCTimeDeposit":
                openServiceWithAction("88");
                return;

            case "MailMoney":
                openServiceWithAction("38");
                return;

            default:
                // Unrecognised names fall back to the home screen.
                openHome();
                return;
        }

        // Reached only through break, that is, for IdSend or an enabled IdSendSelect or
        // IdSendAttributeStatus.
        loadIdSendData();
    }

	@Override
	protected void loadContent() {
		// Writes fixed request code, transition and flags values into the shared navigation state;
		// the layout itself is set in onCreate.
		NavigationState state = NavigationHolder.state;
        state.setRequestCode(3);
		state.setTransition(0);
		state.setFlags(7);
	}

    /**
     * Written by requestLocation and copied by dismissProgress into the ATM request; both start at
     * 0.
     */
    private double latitude = 0;
    private double longitude = 0;

    public void requestLocation() {
        final LocationHelper locHelper = new LocationHelper(this);
        String no_location = getString(R.string.MSG_NO_USE_LOCATION);
        // Without a location source, the user sees the no-location alert, and OK finishes the
        // activity.
        if(!locHelper.hasLocation()){
            showAlertAndFinish(no_location, getString(R.string.str_common_ok));
        }else{

            locHelper.startLocationUpdates();
            // Coordinates are read right after updates start. A reading of exactly 0 for both is
            // treated as no fix.
            latitude = locHelper.getLatitude();
            longitude = locHelper.getLongitude();

            // 位置情報が取得できない場合のエラー。
            if(longitude == 0 && latitude == 0){
                showAlertAndFinish(no_location, getString(R.string.str_common_ok));
            }else{
                sendRequestWithCode(7100);
            }
        }
    }

    /**
     * Sets the telegram type and values of TelegramCallback2.currentRequest by pending code or
     * service name, rather than only hiding progress. Only the unmatched case reaches the base
     * implementation.
     */
    @Override
    public void dismissProgress() {
        final int serviceCode = BaseServiceActivity.pendingCode;
        TelegramRequestInfo request = TelegramCallback2.currentRequest;
        HashMap<String, String> values;
        String keyCode;
        String newValue;

        switch (serviceCode) {
            case menuIdSend:
                request.setTelegramType(TelegramType.T0123);
                break;

            case menuIdSendAttr:
                try {
                    // If building the URL throws, the stack trace is printed and neither the URL
                    // nor the type changes.
                    request.setUrl(IdSendHelper.buildServerUrl(81, 100));
                    request.setTelegramType(TelegramType.T5103.withSuffix("SEND_IN_A_ROW"));
                } catch (jp.co.cynolia.idsend.framework.IdSendException e) {
                    e.printStackTrace();
                }
                break;

            default:
                switch (serviceName) {
                    case "AnyPushCodeToSFES":

                        request.setTelegramType(TelegramType.T0024);
                        values = TelegramCallback2.pendingValues;
                        keyCode = TelegramField.DST.getCode();
                        // The push's action code goes into the DST field.
                        newValue = applicationContext.getGcmInfo().getActionCode();
                        values.put(keyCode, newValue);
                        break;

                    case "ATMSearch":
                        request.setTelegramType(TelegramType.T7100);
                        values = TelegramCallback2.pendingValues;
                        // Example: latitude 35.5 is sent as "35.5". The same coordinates are also
                        // stored on the ATM service.
                        values.put(TelegramField.LAT.getCode(), String.valueOf(latitude));
                        values.put(TelegramField.LNG.getCode(), String.valueOf(longitude));
                        applicationContext.getAtmService().setLatitude(latitude);
                        applicationContext.getAtmService().setLongitude(longitude);

                        AppUpdateInfo info = applicationContext.getAppUpdateInfo();
                        // Radius and result limit come from update info; ASD and PRIORITY are
                        // fixed at "2" and "1".
                        values.put(TelegramField.RADIUS.getCode(), info.getSearchRange());
                        values.put(TelegramField.U_LIMIT.getCode(), info.getSearchAtmCount());
                        values.put(TelegramField.ASD.getCode(), "2"); // 現行の固定値
                        keyCode = TelegramField.PRIORITY.getCode();
                        newValue = "1"; // 現行の固定値
                        values.put(keyCode, newValue);
                        break;

                    default:
                        super.dismissProgress();
                        break;
                }

                break;
        }
    }

    @Override
    public void startScreenForResult(Intent intent, int requestCode) {
        // Finishing right after the launch keeps this pass-through screen out of the back stack.
        super.startScreenForResult(intent, requestCode);

        finish();
    }

    @Override
    public void dismissDialog(DialogInterface dialog) {
        // Every dialog dismissal through this method also ends the activity.
        super.dismissDialog(dialog);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        ApplicationContext appCtx = applicationContext;
        // If any shared object is missing, a NullPointerException is recorded with a custom key
        // naming the first missing one. The finishing flag is then cleared and resumeOrRestart
        // takes over. serviceName stays null, so onPostResume then finishes.
        if (appCtx == null || appCtx.getGcmInfo() == null || applicationContext.getAppUpdateInfo() == null) {
            crashlytics.recordException(new NullPointerException());
            if (applicationContext == null) {
                crashlytics.setCustomKey("appCtx", "null");
            } else if (applicationContext != null && applicationContext.getGcmInfo() == null) {
                crashlytics.setCustomKey("appCtx.getGcmInfo()", "null");
            } else if (applicationContext != null && applicationContext.getAppUpdateInfo() == null) {
                crashlytics.setCustomKey("appCtx.getAppUpdateInfo()", "null");
            }
            NavigationState flags = NavigationHolder.state;
            flags.setFinishing(false);
            resumeOrRestart();
            return;
        }

        this.gcmInfo = applicationContext.getGcmInfo();
        this.outerInfo = applicationContext.getAppUpdateInfo();

        //HOMEボタン処理
        resetNavigationFlag();

        setContentView(R.layout.service_transition);

        // Consuming every touch stops the scroll view from reacting to the user.
        findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {return true;}
        });

        // ダミー画像を表示し、プッシュ情報の画像があればセット
        bogusImage = (ImageView)findViewById(R.id.bogus_image);
        if(bogusImage != null){

            bogusImage.setVisibility(View.VISIBLE);

            BitmapDrawable draw = gcmInfo.getBogusImage();
            if(draw != null){
                Bitmap bitmap = draw.getBitmap();
                bogusImage.setImageBitmap(bitmap);
            }

        }

        // The cast requires the push target to be a ServiceTarget.
        linker = (ServiceTarget)gcmInfo.getTarget();

        loadTransitionType();

        final Intent intent = getIntent();

        serviceAction = (ServiceAction) intent.getSerializableExtra("PUTEXTRA_KEY_SERVICE_TRANSITION_SERVICE_ACTION");
        // The intent's ServiceAction takes precedence; otherwise the link target's name is used.
        serviceName = (serviceAction == null) ? this.linker.getName() : serviceAction.getServiceName();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // getIntent still returns the original intent, so the new intent's transition type (1 when
        // absent) is copied onto it.
        final Intent xp = getIntent();
        final int transType = intent.getIntExtra(StringUtils.getString(R.string.intent_for_transition_type), 1);
        putTransitionExtras(xp, transType);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Null when onCreate returned early.
        if (this.serviceName == null) {
            finish();
            return;
        }

        if(firstResume){
            boolean isOpenExternalBrowser = false;
            firstResume = false;

            if(serviceAction != null) {

                // Native以外は画面を閉じる
                switch (serviceAction.getTransitionType()){
                    case "Browser":
                        isOpenExternalBrowser = true;
                        break;
                    case "WebView":
                        isOpenExternalBrowser = true;
                        break;
                    case "Chooser":
                        isOpenExternalBrowser = true;
                        break;
                    case "Native":
                        break;

                    default:
                        isOpenExternalBrowser = true;
                        break;
                }

                if(isOpenExternalBrowser){
                    finish();
                    return;
                }
            }

            dispatchService();
            // The link has opened its service (or been refused): a later web banking start loads its own page.
            applicationContext.clearPendingLink();
        }else{
            // Later resumes close the activity unless the dialog stored in the navigation state,
            // such as the update dialog, is still showing.
            NavigationState flags = NavigationHolder.state;
            Dialog enqueteDialog = flags.getDialog();

            if(enqueteDialog != null && enqueteDialog.isShowing()){
                // ダイアログ表示中は閉じない
            }else{
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A grant in either of the first two results is enough; requestCode is not checked.
        if((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) ){
            requestLocation();
        }else{
            showAlertAndFinish(getString(R.string.str_location_permission_check_error_message), getString(R.string.BUTTON_CONFIRM));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationState flags = NavigationHolder.state;
        // Each resume clears the pending flag and shows progress.
        flags.setPending(false);
        showProgress();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Static, with a weak reference, so the task does not keep a closed activity alive. When the
     * activity is gone, every step does nothing and doInBackground returns FALSE.
     */
    private static class IdSendLoadTask extends AsyncTask<IdSendServiceType, Void, Boolean> {

        /**
         * Set only when initialisation throws; it stays null if the activity was already gone.
         */
        private Exception error;

        private final WeakReference<ServiceTransition> transitionRef;

        public IdSendLoadTask(ServiceTransition activity) {
            this.transitionRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BaseActivity owner = transitionRef.get();
            if (owner != null) {
                owner.showProgress();
            }
        }

        @Override
        protected Boolean doInBackground(IdSendServiceType... params) {
            try {
                ServiceTransition owner = transitionRef.get();
                if (owner != null) {
                    // ATTR-only mode ignores params; otherwise params[0] and params[1] must both
                    // be present.
                    if (owner.attrOnly) {
                        return owner.initIdSend(IdSendServiceType.ATTR);
                    } else {
                        return owner.initIdSendPair(params[0], params[1]);
                    }
                }
            } catch (RetryException | IdSendException e) {
                error = e;
                return Boolean.FALSE;
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean isOk) {
            super.onPostExecute(isOk);
            ServiceTransition owner = transitionRef.get();
            if (owner != null) {
                // On success, ATTR-only mode sends the menuIdSend request, whose response reaches
                // buildIntent. Otherwise UI0050 opens after onNoIntent.
                if (isOk) {
                    if (owner.attrOnly) {
                        // IdSend処理
                        owner.sendRequestWithCode(owner.menuIdSend);
                    } else {
                        owner.onNoIntent();

                        owner.openScreen(UI0050.class);
                    }
                } else {
                    // On failure, the stored exception goes to onError2.
                    owner.onError2(error);
                }
            }
        }
    }
}
