/*
 * Screen offering up to three service tiles, each routing to a follow-up screen. onStart wires the
 * tile listeners and images and hides the open tile once logged in; onStop cancels a running
 * SendTask and removes the same listeners and images, so the two stay paired. A tap in
 * onItemSelected2 sets the shared serviceState, then either calls startSend directly or goes
 * through sendRequest. buildIntent either finishes the screen or stores request values and calls
 * startSend. SendTask runs resolveIntent in the background, then starts the resulting screen or
 * hands the caught exception to onError2.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendHelper;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.DetailRecord;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0081;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0088;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0601;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0061;

/**
 * IdSend service activity.
 */
public class UI0050 extends IdSendBaseActivity {

    /**
     * service response state value
     */
    private ServiceResponse processState;

    /**
     * quick login state value
     */
    private int quickLoginState = 0;

    /**
     * dettail record value
     */
    private DetailRecord attrState;

    /**
     * reference of AsyncTask to send request
     */
    private SendTask sendTask;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_0050);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();

        // When this check on the update info fails, the method returns before any listener or
        // image is set, so the tiles stay inert until the next start.
        if (!isSafe(applicationContext.getAppUpdateInfo())) {
            return;
        }

        // set images
        setBackgroundResourceOfTile();

        // onStop removes these listeners on every stop, so they must be attached again on every
        // start.
        findViewById(R.id.sel_open).setClickable(true);
        findViewById(R.id.sel_open).setOnClickListener(this);
        findViewById(R.id.sel_attr).setClickable(true);
        findViewById(R.id.sel_attr).setOnClickListener(this);
        findViewById(R.id.sel_mynum).setClickable(true);
        findViewById(R.id.sel_mynum).setOnClickListener(this);

        setScaledImage(R.id.alert, R.drawable.alert,
                15, 1.0f);
        setScaledImage(R.id.sel_open, R.drawable.sel_open,
                15, 1.0f);
        setScaledImage(R.id.sel_attr, R.drawable.sel_attr,
                15, 0.5f);
        setScaledImage(R.id.sel_mynum, R.drawable.sel_mynum,
                15, 0.5f);

        // Logged in hides only the open tile; logged out shows it. The other two tiles are shown
        // in both cases.
        boolean idsend_open = applicationContext.getContextState().isLoggedIn();

        View view = findViewById(R.id.sel_open);
        if (idsend_open) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.sel_attr).setVisibility(View.VISIBLE);
        findViewById(R.id.sel_mynum).setVisibility(View.VISIBLE);

        AnalyticsTracker.setPageName(super
                .getLocalizedString(R.string.page_0050),
                R.string.channel_sendingdocument);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();

        // A cancelled AsyncTask does not call onPostExecute, so a stopped screen never starts a
        // screen or shows an error from it. A task that is pending or already finished is only
        // dropped; clearing the field lets startSend create a fresh task.
        if (sendTask != null) {
            if (sendTask.getStatus() == AsyncTask.Status.RUNNING) {
                sendTask.cancel(true);
            }
            sendTask = null;
        }

        // Touch listeners are cleared as well as click listeners, so a stopped screen reacts to
        // neither.
        findViewById(R.id.sel_open).setOnClickListener(null);
        findViewById(R.id.sel_open).setOnTouchListener(null);
        findViewById(R.id.sel_attr).setOnClickListener(null);
        findViewById(R.id.sel_attr).setOnTouchListener(null);
        findViewById(R.id.sel_mynum).setOnClickListener(null);
        findViewById(R.id.sel_mynum).setOnTouchListener(null);

        // clear images
        clearImageView(R.id.alert);
        // These images are set again in onStart, so clearing them on each stop keeps the two
        // methods symmetric.
        clearImageView(R.id.sel_open);
        clearImageView(R.id.sel_attr);
        clearImageView(R.id.sel_mynum);

        clearBackgroundImage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onServiceRequested() {
        // Logged-out users get no action here.
        if (applicationContext.getContextState().isLoggedIn()) {
            openServiceWithAction("126");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onItemSelected2(int resid) {
        AppUpdateInfo app = applicationContext.getAppUpdateInfo();
        // Without update info no tile can be checked for availability, so the tap is ignored.
        if (app == null) {
            return;
        }

        ServiceException e = null;
        // Each enabled tile sets serviceState before starting, because startSend, resolveIntent,
        // getBaseUrl and dismissProgress all read it. A disabled tile builds a ServiceException
        // from its own message, button name and update URL, which reaches onError2 after the
        // switch. An unknown id returns without any error.
        switch (resid) {
            case R.id.sel_attr:
                if (app.isEnabled3()) {
                    serviceState = IdSendServiceType.ATTR;
                    // The attr tile always goes through sendRequest rather than starting SendTask
                    // directly.
                    sendRequest();
                    return;
                }
                e = new ServiceException(
                        getString(R.string.error_code_ae_warning),
                        app.getErrorMessage3(),
                        app.getUpdateButtonName3(), app.getAppUpdateUrl3());
                break;

            case R.id.sel_open:
                if (app.isEnabled2()) {
                    serviceState = IdSendServiceType.OPEN;
                    startSend();
                    return;
                }
                e = new ServiceException(
                        getString(R.string.error_code_ae_warning),
                        app.getErrorMessage2(),
                        app.getUpdateButtonName2(), app.getAppUpdateUrl2());
                break;

            case R.id.sel_mynum:
                if (app.isEnabled9()) {
                    serviceState = IdSendServiceType.MYNUM;

                    // Logged in, the mynum tile starts the task at once; logged out, it first goes
                    // through sendRequest.
                    if (applicationContext.getContextState().isLoggedIn()) {
                        startSend();
                    } else {
                        sendRequest();
                    }
                    return;
                }
                e = new ServiceException(
                        getString(R.string.error_code_ae_warning),
                        app.getErrorMessage9(),
                        app.getUpdateButtonName9(), app.getAppUpdateUrl9());
                break;

            default:
                return;
        }

        onError2(e);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent buildIntent(String[] request, String response) {
        // The visible flag is set by the back-key branch in dispatchKeyEvent, so that round trip
        // finishes this screen. Either way the method returns null, because the next screen is
        // started by SendTask instead.
        if (NavigationHolder.current.getVisible()) {
            finish();
        } else {

            // store quick login state
            quickLoginState = TelegramFieldParser.getInt(request, 6);

            // attrState is rebuilt only when logged in with code 81. resolveIntent later passes it
            // as the AttrState extra; on other paths it keeps its previous value, which may be
            // null.
            if (applicationContext.getContextState().isLoggedIn() && serviceState.getCode() == 81) {

                attrState = new DetailRecord();
                populateRequest(attrState, request);
            }

            startSend();
        }
        return null;
    }

    /**
     * Start send procedure.
     */
    private void startSend() {
        // The network check comes first: no connection gives a RetryException even if the feature
        // is disabled. A disabled feature gives a ServiceException built from serviceState's
        // label, menu name and description. Only one error reaches onError2 per call.
        Exception e = null;
        if (AppContextHelper.isNetworkConnected()) {
            if (serviceState.isFeatureEnabled()) {
                // The task is kept in the field so onStop can cancel it.
                sendTask = new SendTask(this);
                sendTask.execute(serviceState);
                return;
            } else {
                // application update
                e = new ServiceException(
                        getString(R.string.error_code_ae_warning),
                        serviceState.getLabel(), serviceState.getMenuName(),
                        serviceState.getDescription());
            }
        } else {
            e = new RetryException(R.string.MSG_ERR_NETWORK);
        }

        onError2(e);
    }

    /**
     * Holds the activity weakly, so a pending task does not keep a stopped activity reachable.
     */
    private static class SendTask extends
            AsyncTask<IdSendServiceType, Void, Intent> {

        private final WeakReference<UI0050> activity;

        /**
         * Set in doInBackground and read in onPostExecute. It stays null when resolveIntent
         * returns null without throwing, for example for an unmatched code, and onError2 then
         * receives null.
         */
        private Exception e;

        public SendTask(UI0050 activity) {
            this.activity = new WeakReference<UI0050>(activity);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Progress is shown on the main thread before resolveIntent starts in the background.
            activity.get().showProgress();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected Intent doInBackground(IdSendServiceType... args) {
            try {
                // Only these three exception types are captured; any other exception is not caught
                // here.
                return activity.get().resolveIntent(args[0]);
            } catch (ServiceException ex) {
                e = ex;
            } catch (RetryException re) {
                e = re;
            } catch (jp.co.cynolia.sapp_jre.base.exception.IdSendException de) {
                e = de;
            }
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Intent result) {
            super.onPostExecute(result);

            // A null result always means failure, so an unmatched code also ends in onError2.
            if (result != null) {
                activity.get().startScreen(result);
            } else {
                activity.get().onError2(e);
            }
        }
    }

    /**
     * Resolve intent.
     *
     * @throws ServiceException   when some service errors occurred
     * @throws RetryException     when exception should be retried in the UI
     * @throws IdSendException when some errors occurred in SDK
     */
    private Intent resolveIntent(IdSendServiceType type)
            throws ServiceException, RetryException, jp.co.cynolia.sapp_jre.base.exception.IdSendException {
        Intent intent = null;

        // load notification
        IdSendHelper.loadAppStartNotification(type);
        // The order of checks matters. For example, a settings object that is both enabled and not
        // shown throws the notification ServiceException, never the RetryException.
        IdSendServiceType.IdSendSettings max = type.getSettings();
        if (max.isEnabled()) {
            throw new ServiceException(max.getNotification());
        } else if (!max.isShown()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }

        // A code with no case leaves the intent null.
        switch (type.getCode()) {
            case 61:
                intent = new Intent(this, UI0061.class);
                break;

            case 81:
                // Logged in, the screen gets the attrState captured in buildIntent. Logged out, it
                // gets the quickLoginState read from the request.
                if (applicationContext.getContextState().isLoggedIn()) {
                    intent = new Intent(this, UI0088.class);
                    intent.putExtra("AttrState", attrState);
                } else {
                    intent = new Intent(this, UI0081.class);
                    intent.putExtra("QuickLoginState", quickLoginState);
                }
                break;

            case 601:
                if (applicationContext.getContextState().isLoggedIn()) {
                    // Logged in, the intent comes from the base helper instead of a screen class
                    // in this package.
                    intent = createServiceIntent("253");
                } else {
                    intent = new Intent(this, UI0601.class);
                    intent.putExtra("QuickLoginState", quickLoginState);
                }
                break;

            default:
                break;

        }

        return intent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getBaseUrl() {
        AppUpdateInfo appinfo = applicationContext.getAppUpdateInfo();
        // Only ATTR, MYNUM or the visible round trip use the update info's server path, and only
        // when that info exists. Debug mode takes the host from an extra parameter; otherwise it
        // uses the helper's base URL.
        if ((IdSendServiceType.ATTR == serviceState
                || IdSendServiceType.MYNUM == serviceState || NavigationHolder.current
                .getVisible())
                && appinfo != null) {
            String url = null;
            if (appinfo.isDebugMode()) {
                url = appinfo
                        .getExtraParam(getString(R.string.outer_url_TestDomain));
            } else {
                url = AppContextHelper.getBaseUrl();
            }

            // An invalid host, for example a missing extra in debug mode, falls back to the base
            // class URL instead of appending the server path.
            if (InputValidator.isValidUrl(url)) {
                return url
                        + appinfo.getExtraParam(getString(R.string.outer_url_Server));
            }
        }

        return super.getBaseUrl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadContent() {
        NavigationState state = NavigationHolder.current;
        // The flags reset to 0 is the condition the back-key branch in dispatchKeyEvent tests.
        state.setRequestCode(51);
        state.setTransition(0);
        state.setFlags(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void loadEkycData() throws IdSendException {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Only key-down events are handled here; every other action goes straight to the base
        // class.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        final NavigationState state = NavigationHolder.current;
        // While finishing, every key-down is consumed so no further navigation starts.
        if (state.getFinishing() || isFinishing()) {
            return true;
        }

        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && state.getFlags() == 0) {
            // Logged in, back sets the visible flag and clears the session and current detail
            // before calling sendRequest. The flag then makes buildIntent finish this screen and
            // switches getBaseUrl and dismissProgress to their visible branches. Returning true
            // keeps the default back handling from running.
            if (applicationContext.getContextState().isLoggedIn()) {
                state.setVisible(true);
                IdSendSessionManager.getInstance().clear();
                IdSendDetail.current = null;
                sendRequest();
                return true;
            }
            // Logged out, ATTR and MYNUM call resumeOrRestart and then still fall through to the
            // default back handling below.
            if ((IdSendServiceType.ATTR == serviceState)
                    || (IdSendServiceType.MYNUM == serviceState)) {
                resumeOrRestart();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dismissProgress() {
        // This override only chooses the telegram type of the current request: T0014 for the
        // visible round trip, otherwise one that depends on the service code and login state.
        if (NavigationHolder.current.getVisible()) {
            TelegramCallback2.currentRequest
                    .setTelegramType(TelegramType.T0014);
        } else {
            switch (serviceState.getCode()) {
                case 81:
                    if (applicationContext.getContextState().isLoggedIn()) {
                        TelegramCallback2.currentRequest
                                .setTelegramType(TelegramType.T0123
                                        .withSuffix("SEND_IN_A_ROW"));
                    } else {
                        TelegramCallback2.currentRequest
                                .setTelegramType(TelegramType.T0120
                                        .withSuffix("SEND_IN_A_ROW"));
                        // The logged-out variant also queues the cached value under the TMID field
                        // code for the next telegram.
                        TelegramCallback2.pendingValues.put(TelegramField.TMID
                                .getCode(), readCachedData());
                    }
                    break;

                case 601:
                    // For code 601 while logged in, the current request's type is left unchanged.
                    if (!applicationContext.getContextState().isLoggedIn()) {
                        TelegramCallback2.currentRequest
                                .setTelegramType(TelegramType.T0120b
                                        .withSuffix("SEND_IN_A_ROW"));
                        TelegramCallback2.pendingValues.put(TelegramField.TMID
                                .getCode(), readCachedData());
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
