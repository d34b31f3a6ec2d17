/*
 * Runs a screen that offers login, account opening, account confirmation, a tutorial page and
 * three ID-sending services. Picking a service stores it in the static selectedService.
 * InitIdSendTask then validates all three service types in the background. On success,
 * onInitComplete either runs OpenIdSendTask, which builds the target screen's Intent through
 * createIntent, or sends a request whose reply arrives in buildIntent. For most services
 * buildIntent copies reply fields into the shared context state and chooses the post-login screen;
 * for codes 81 and 601 it starts ID sending instead, and dismissProgress prepares their follow-up
 * telegram.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import login.LoginAttemptState;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendHelper;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.IdSendActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0081;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0601;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0061;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIFirstLoginSetting;

public final class NUI0030 extends IdSendActivity {
    /**
     * Static, so it is shared by every instance and read from the async task callbacks; it is set
     * only in onItemSelected2, and buildIntent, startIdSend and dismissProgress dereference it, so
     * a service must be selected before they run.
     */
    private static IdSendServiceType selectedService;

    private static final int LAYOUT_ID = R.layout.actv_0030;
    /**
     * Holds the most recent OpenIdSendTask started by startIdSend.
     */
    private NUI0030.OpenIdSendTask idSendTask;
    private int layoutId;
    /**
     * Called from onStart after the content view exists, so every findViewById here finds its
     * view; releaseViews in onStop undoes the listeners and images set here.
     */
    private void setUpViews() {
        findViewById(R.id.btn_ui0030_enter_login).setOnClickListener(this);
        findViewById(R.id.btn_ui0030_make_account).setOnClickListener(this);
        findViewById(R.id.btn_ui0030_AccountConfirm).setOnClickListener(this);
        findViewById(R.id.sel_open).setOnClickListener(this);
        findViewById(R.id.sel_open).setClickable(true);
        findViewById(R.id.img_help_tutorial).setOnClickListener(this);
        findViewById(R.id.sel_attr).setClickable(true);
        findViewById(R.id.sel_attr).setOnClickListener(this);
        findViewById(R.id.sel_mynum).setClickable(true);
        findViewById(R.id.sel_mynum).setOnClickListener(this);
        findViewById(R.id.img_help_tutorial).setOnClickListener(this);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Without update info the image loading is skipped entirely and the screen is left through
        // resumeOrRestart, with the finishing flag reset first.
        if (applicationContext.getAppUpdateInfo() == null) {
            // Report the missing outer info and leave the screen
            crashlytics.recordException(new NullPointerException());
            crashlytics.setCustomKey("applicationContext.getOuterInfo()", "null");
            NavigationHolder.state.setFinishing(false);
            this.resumeOrRestart();
        } else {
            // The account-opening button image is loaded only when update flag 7 is on.
            if (applicationContext.getAppUpdateInfo().isEnabled7()) {
                this.setScaledImage(R.id.btn_ui0030_make_account, R.drawable.btn_ui0030_make_account, 0, 1.0f);
            }

            // The two buttons use offset 0 at full scale, while the two selectors below use 15 and
            // 0.5.
            this.setScaledImage(R.id.sel_open, R.drawable.btn_ui0030_send_document, 0, 1.0f);
            this.setScaledImage(R.id.btn_ui0030_enter_login, R.drawable.btn_ui0030_enter_login, 0, 1.0f);
            this.setScaledImage(R.id.sel_attr, R.drawable.sel_attr, 15, 0.5F);
            this.setScaledImage(R.id.sel_mynum, R.drawable.sel_mynum, 15, 0.5F);
        }
    }

    /**
     * Runs on the OpenIdSendTask background thread. The start notification is loaded first so that
     * getSettings reflects it. An enabled setting raises ServiceException with its notification,
     * and a hidden one raises RetryException. Otherwise the service code chooses the screen: 61
     * gives UI0061, 81 gives UI0081 and 601 gives UI0601. Any other code returns null, which the
     * task's onPostExecute passes on to onError2.
     */
    private Intent createIntent(IdSendServiceType serviceType) throws ServiceException, RetryException, IdSendException {
        IdSendHelper.loadAppStartNotification(serviceType);
        IdSendServiceType.IdSendSettings settings = serviceType.getSettings();
        if (settings.isEnabled()) {
            throw new ServiceException(settings.getNotification());
        } else if (!settings.isShown()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        } else {
            Object intent = null;
            switch(serviceType.getCode()) {
                case 61:
                    intent = new Intent(this, UI0061.class);
                    break;
                case 81:
                    intent = new Intent(this, UI0081.class);
                    break;
                case 601:
                    intent = new Intent(this, UI0601.class);
                    break;
            }

            return (Intent)intent;
        }
    }

    /**
     * Mirrors setUpViews for onStop: it drops click and touch listeners and clears the five
     * images, so the views no longer point back at this activity while it is stopped.
     */
    private void releaseViews() {
        findViewById(R.id.btn_ui0030_enter_login).setOnClickListener(null);
        findViewById(R.id.btn_ui0030_make_account).setOnClickListener(null);
        findViewById(R.id.btn_ui0030_AccountConfirm).setOnClickListener(null);
        findViewById(R.id.sel_open).setOnClickListener(null);
        findViewById(R.id.sel_open).setOnTouchListener(null);
        findViewById(R.id.img_help_tutorial).setOnClickListener(null);
        findViewById(R.id.sel_attr).setOnClickListener(null);
        findViewById(R.id.sel_attr).setOnTouchListener(null);
        findViewById(R.id.sel_mynum).setOnClickListener(null);
        findViewById(R.id.sel_mynum).setOnTouchListener(null);
        findViewById(R.id.img_help_tutorial).setOnClickListener(null);
        this.clearImageView(R.id.btn_ui0030_make_account);
        this.clearImageView(R.id.sel_open);
        this.clearImageView(R.id.btn_ui0030_enter_login);
        this.clearImageView(R.id.sel_attr);
        this.clearImageView(R.id.sel_mynum);
    }

    /**
     * Clears the started and in-progress flags before each attempt. The three types are passed in
     * this exact order because InitIdSendTask reads them by position 0, 1 and 2.
     */
    private void initIdSend() {
        applicationContext.setIdSendStarted(false);
        applicationContext.setIdSendInProgress(false);
        if (AppContextHelper.isNetworkConnected()) {
            AsyncTask<IdSendServiceType, Void, Boolean> task = new InitIdSendTask(this);

            try {
                task.execute(new IdSendServiceType[]{IdSendServiceType.OPEN, IdSendServiceType.ATTR, IdSendServiceType.MYNUM});
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.onError2(new RetryException(R.string.MSG_ERR_NETWORK));
        }

    }

    /**
     * Runs only after validation succeeds. OPEN starts the open task directly, while ATTR and
     * MYNUM send a request whose reply comes back through buildIntent; with no selection nothing
     * happens.
     */
    private void onInitComplete() {
        if (IdSendServiceType.OPEN == selectedService) {
            this.startIdSend();
        } else {
            if (IdSendServiceType.ATTR == selectedService || IdSendServiceType.MYNUM == selectedService) {
                this.sendRequest();
            }

        }
    }

    /**
     * A custom server base is used only for ATTR or MYNUM, or while the navigation state is
     * visible, and only when update info exists. In debug mode the domain comes from the
     * test-domain extra parameter, otherwise from AppContextHelper. If InputValidator rejects the
     * domain, or any condition fails, the superclass URL is returned.
     */
    @Override
    protected String getBaseUrl() {
        AppUpdateInfo updateInfo = applicationContext.getAppUpdateInfo();
        if ((IdSendServiceType.ATTR == selectedService || IdSendServiceType.MYNUM == selectedService
                || NavigationHolder.state.getVisible()) && updateInfo != null) {
            String domain = updateInfo.isDebugMode() ?
                    updateInfo.getExtraParam(this.getString(R.string.outer_url_TestDomain)) : AppContextHelper.getBaseUrl();
            if (InputValidator.isTrustedUrl(domain)) {
                return domain + updateInfo.getExtraParam(this.getString(R.string.outer_url_Server));
            }
        }
        return super.getBaseUrl();
    }

    /**
     * The tutorial is handled before the switch. Each service selector is gated by its own update
     * flag: 2 for open, 3 for attr and 9 for mynum. When the flag is off, a ServiceException built
     * from that flag's message, button name and update URL is shown, and selectedService keeps its
     * previous value.
     */
    @Override
    public void onItemSelected2(final int id) {
        // Read through AppContextHelper.getAppContext(); only the three selector cases use it.
        final AppUpdateInfo updateInfo = AppContextHelper.getAppContext().getAppUpdateInfo();
        if (id == R.id.img_help_tutorial) {
            this.openWebView(this.getString(R.string.title_ui0010),
                    applicationContext.getAppUpdateInfo().getExtraParam(this.getString(R.string.outer_url_Tutorial)));
            return;
        }

        Intent intent;
        String url;
        SfesIntentFactory sfesFactory;
        Map map;
        switch (id) {
            case R.id.btn_ui0030_AccountConfirm:
                url = applicationContext.getAppUpdateInfo().getExtraParam(this.getString(R.string.outer_url_AccountConfirm));
                sfesFactory = new SfesIntentFactory();
                map = new HashMap();
                map.put("url", url);
                // The SFES intent is built with screen code "0331" and the account-confirm URL
                // under key "url". The extra lets the target screen know it was opened from here.
                intent = sfesFactory.buildSfesIntent("0331", map);
                intent.putExtra(this.getString(R.string.intent_from_0030), true);
                startScreen(intent);
                return;
            case R.id.btn_ui0030_enter_login:
                // Sets the shared UI0001 flag before NUI0002 is opened, so that flag is already in
                // place when the login screen starts.
                UI0001.directLoginDisplay = true;
                intent = new Intent(this, NUI0002.class);
                startScreen(intent);
                return;
            case R.id.btn_ui0030_make_account:
                url = applicationContext.getAppUpdateInfo().getExtraParam(this.getString(R.string.outer_url_AccountOpen));
                // An empty account-opening URL does nothing; otherwise the URL is handed to an
                // external viewer through ACTION_VIEW rather than to an in-app screen.
                if (!StringUtils.isEmpty(url)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    this.startActivity(intent);
                    break;
                }
                break;
            case R.id.sel_attr:
                if (updateInfo.isEnabled3()) {
                    selectedService = IdSendServiceType.ATTR;
                    this.initIdSend();
                    return;
                }

                ServiceException se3 = new ServiceException(this.getString(R.string.error_code_ae_warning), updateInfo.getErrorMessage3(),
                        updateInfo.getUpdateButtonName3(), updateInfo.getAppUpdateUrl3());
                this.onError2(se3);
                return;
            case R.id.sel_mynum:
                if (updateInfo.isEnabled9()) {
                    selectedService = IdSendServiceType.MYNUM;
                    this.initIdSend();
                } else {
                    ServiceException se4 = new ServiceException(this.getString(R.string.error_code_ae_warning), updateInfo.getErrorMessage9(),
                            updateInfo.getUpdateButtonName9(), updateInfo.getAppUpdateUrl9());
                    this.onError2(se4);
                }
                break;
            case R.id.sel_open:
                if (updateInfo.isEnabled2()) {
                    selectedService = IdSendServiceType.OPEN;
                    this.initIdSend();
                    return;
                }

                ServiceException se2 = new ServiceException(this.getString(R.string.error_code_ae_warning), updateInfo.getErrorMessage2(),
                        updateInfo.getUpdateButtonName2(), updateInfo.getAppUpdateUrl2());
                this.onError2(se2);
                return;
            default:
                super.onItemSelected2(id);
                return;
        }
    }
    /**
     * Handles the server reply for the selected service. For codes other than 81 and 601, trimmed
     * fields 6, 7, 8, 10, 11 and 12 go into the context state, and field 13 is read as a flag.
     * Login is then marked complete. For 81 and 601 nothing is stored, ID sending starts, and null
     * is returned.
     */
    @Override
    public final Intent buildIntent(String[] fields, String text) {
        Intent intent = null;
        if (81 != selectedService.getCode() && 601 != selectedService.getCode()) {
            applicationContext.getContextState()
                    .setUserType(TelegramFieldParser.getTrimmedField(fields, 6));
            applicationContext.getContextState()
                    .setContractFlag(TelegramFieldParser.getTrimmedField(fields, 7));
            applicationContext.getContextState()
                    .setPasscode(TelegramFieldParser.getTrimmedField(fields, 8));
            applicationContext.getContextState()
                    .setServiceKbn(TelegramFieldParser.getTrimmedField(fields, 10));
            applicationContext.getContextState()
                    .setHasStation(TelegramFieldParser.getTrimmedField(fields, 11));
            applicationContext.getContextState()
                    .setCsfLogLevel(TelegramFieldParser.getTrimmedField(fields, 12));
            applicationContext.getContextState().setAddressFlag(TelegramFieldParser.isFlagAtIndex(fields, 13));
            applicationContext.getContextState().setLoginCompleted(true);
            // A set flag at field 9 shows the registered-device error 40110 but does not stop the
            // method, which still builds and returns the next-screen intent below.
            if (TelegramFieldParser.isFlagAt9(fields)) {
                this.onNoIntent();
                this.showErrorDialog(40110,
                        R.string.MSG_REGISTERED_DEVICE);
            } else {
                BaseServiceActivity.loading = true;
            }

            // Login state 0 goes to NUI0033. Any other state goes to NUIFirstLoginSetting, and the
            // start layout chosen from the state is passed as an extra. For example, state 2
            // starts at actv_0043, 1 at actv_0040 and 4 at actv_0042, while any other value such
            // as 3 sends no extra.
            int loginState = LoginAttemptState.getLoginState();

            // Pick the first screen after login from the stored login state
            if (loginState == 0) {
                intent = new Intent(this, NUI0033.class);
            } else {
                intent = new Intent(this, NUIFirstLoginSetting.class);

                int startLayout;
                if (loginState != 1) {
                    if (loginState == 2) {
                        startLayout = R.layout.actv_0043;
                        intent.putExtra("EXTRA_SERVICE_START_LAYOUT", startLayout);
                    } else if (loginState == 4) {
                        startLayout = R.layout.actv_0042;
                        intent.putExtra("EXTRA_SERVICE_START_LAYOUT", startLayout);
                    }
                } else {
                    startLayout = R.layout.actv_0040;
                    intent.putExtra("EXTRA_SERVICE_START_LAYOUT", startLayout);
                }
            }

            // Counted once for each handled login reply, whichever screen was chosen.
            this.incrementLoginCount();
        } else {
            this.startIdSend();
        }

        return intent;
    }
    /**
     * The task is started only when the network is up and the selected service's feature flag is
     * on. Otherwise a ServiceException built from the service's label, menu name and description
     * is reported, or a network RetryException when offline, both through onError2.
     */
    public void startIdSend() {
        Exception error;
        if (AppContextHelper.isNetworkConnected()) {
            if (selectedService.isFeatureEnabled()) {
                this.idSendTask = new NUI0030.OpenIdSendTask(this);
                NUI0030.OpenIdSendTask task = this.idSendTask;
                task.execute(new IdSendServiceType[]{selectedService});
                return;
            }

            ServiceException serviceError = new ServiceException(this.getString(R.string.error_code_ae_warning), selectedService.getLabel(), selectedService.getMenuName(), selectedService.getDescription());
            error = serviceError;
        } else {
            RetryException networkError = new RetryException(R.string.MSG_ERR_NETWORK);
            error = networkError;
        }

        this.onError2(error);
    }
    @Override
    protected void loadContent() {
        super.loadContent();
        // Applied after the superclass has loaded content, so flag value 1 is what the navigation
        // state holds afterwards.
        NavigationHolder.state.setFlags(1);
    }
    /**
     * For code 81 or 601 this rewrites the shared current request as a "SEND_IN_A_ROW" telegram,
     * T0120 for 81 and T0120b for 601. It also stores cached data under the TMID field code in the
     * pending values. Other codes leave the shared request unchanged.
     */
    @Override
    public final void dismissProgress() {
        switch(selectedService.getCode()) {
            case 81:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0120.withSuffix("SEND_IN_A_ROW"));
                TelegramCallback2.pendingValues.put(TelegramField.TMID.getCode(), this.readCachedData());
                break;
            case 601:
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0120b.withSuffix("SEND_IN_A_ROW"));
                TelegramCallback2.pendingValues.put(TelegramField.TMID.getCode(), this.readCachedData());
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch(event.getAction()) {
            case 0:
                // Action 0 is KeyEvent.ACTION_DOWN. Key presses are consumed while the navigation
                // state or the activity is finishing; key-up events and all other cases go to the
                // superclass.
                if (NavigationHolder.state.getFinishing() || this.isFinishing()) {
                    return true;
                }
                event.getKeyCode();
            default:
                return super.dispatchKeyEvent(event);
        }
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the layout is set here; listeners and images are attached in onStart, so they are
        // set up again each time the screen becomes visible.
        this.layoutId = LAYOUT_ID;
        this.setContentView(this.layoutId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.setUpViews();
        // Recorded on every start, so returning to the screen logs another page view under the
        // login channel.
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0030, R.string.channel_login);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.releaseViews();
    }
    /**
     * Keeps the activity only through a WeakReference, so an unfinished task does not hold a
     * destroyed screen. Any of the three checked exceptions from createIntent is stored in error,
     * and the result is then null. onPostExecute runs on the main thread: it does nothing if the
     * activity is gone, otherwise it starts the screen or reports the stored error.
     */
    private static class OpenIdSendTask extends AsyncTask<IdSendServiceType, Void, Intent> {
        private Exception error;
        private final WeakReference<NUI0030> activity;

        @Override
        protected Intent doInBackground(IdSendServiceType... serviceTypes) {
            Intent intent = null;
            try {
                intent = (activity.get()).createIntent(serviceTypes[0]);
                // Reached only when createIntent returned without throwing, so the handler is set
                // only for a service that passed its checks.
                UI0061.setHandler(serviceTypes[0]);
                return intent;
            } catch (ServiceException se) {
                this.error = se;
                intent = null;
            } catch (RetryException re) {
                this.error = re;
                intent = null;
            } catch (IdSendException ie) {
                this.error = ie;
                intent = null;
            }

            return intent;
        }
        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            NUI0030 nui = activity.get();
            if (nui == null) {
                return;
            }
            if (intent != null) {
                nui.startScreen(intent);
            } else {
                nui.onError2(this.error);
            }
        }
        public OpenIdSendTask(NUI0030 nui) {
            this.activity = new WeakReference(nui);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            (activity.get()).showProgress();
        }
    }

    /**
     * Expects exactly three service types, all passed to validateIdSend. An exception is stored
     * and leaves the result false. On success onNoIntent runs before onInitComplete; on failure
     * onError2 receives the stored error.
     */
    protected static class InitIdSendTask extends AsyncTask<IdSendServiceType, Void, Boolean> {
        private final WeakReference<NUI0030> activity;
        private Exception error;

        @Override
        protected Boolean doInBackground(IdSendServiceType... serviceTypes) {
            boolean valid = false;
            try {
                valid = (activity.get()).validateIdSend(serviceTypes[0], serviceTypes[1], serviceTypes[2]);
            } catch (ServiceException se) {
                this.error = se;
            } catch (RetryException re) {
                this.error = re;
            } catch (IdSendException ie) {
                this.error = ie;
            }

            return valid;
        }

        @Override
        protected void onPostExecute(Boolean valid) {
            super.onPostExecute(valid);
            NUI0030 nui = activity.get();
            if (nui == null) {
                return;
            }
            if (valid) {
                nui.onNoIntent();
                nui.onInitComplete();
            } else {
                nui.onError2(this.error);
            }
        }

        public InitIdSendTask(NUI0030 nui) {
            this.activity = new WeakReference(nui);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            (activity.get()).showProgress();
        }
    }
}
