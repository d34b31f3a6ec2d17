/*
 * Checks that at least one of three ID-send services can be used, in a background task, and then
 * opens the UI0050 screen for a result. startIdSend clears the started and in-progress flags and,
 * if the network is connected, runs IdSendTask with three service types. The task shows progress,
 * calls validateIdSend off the main thread, and then either calls onNoIntent and opens UI0050 with
 * request code 48, or passes the caught exception to onError2. validateIdSend returns true or
 * throws, so each failed check ends the run with its own exception. onStop cancels a running task
 * and drops the reference.
 */
package jp.co.cynolia.sapp_jre.base.ui;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.impl.AppConfig;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendHelper;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.ui.service.idsend.UI0050;

public abstract class IdSendActivity extends BaseServiceActivity {

    /**
     * Kept so onStop can cancel the running task. It is null before startIdSend and after onStop.
     */
    private IdSendTask idSendTask;

    /**
     * Static and holding only a weak reference, so a queued or running task does not keep the
     * activity alive.
     */
    private static class IdSendTask extends AsyncTask<IdSendServiceType, Void, Boolean> {

        private final WeakReference<IdSendActivity> activityRef;
        /**
         * Written only in the catch of doInBackground. validateIdSend either returns true or
         * throws, so a false result always comes with this set when onPostExecute reads it.
         */
        private Exception error;

        public IdSendTask(final IdSendActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activityRef.get().showProgress();
        }

        @Override
        protected Boolean doInBackground(final IdSendServiceType... params) {
            try {
                // params must hold at least three types, taken in the order of validateIdSend's
                // open, mynum and attr parameters.
                return activityRef.get().validateIdSend(params[0], params[1], params[2]);
            } catch (ServiceException | RetryException | IdSendException ex) {
                error = ex;
                return Boolean.FALSE;
            }
        }

        @Override
        protected void onPostExecute(final Boolean res) {
            super.onPostExecute(res);
            if (res) {
                activityRef.get().onNoIntent();
                // Request code 48 is the code under which the UI0050 result comes back to this
                // activity.
                activityRef.get().openScreenForResult(UI0050.class, 48);
            } else {
                activityRef.get().onError2(error);
            }
        }
    }

    /**
     * Runs on the task's background thread and checks in a fixed order. Each failure throws
     * instead of returning false. The order is: ID-send allowed, at least one feature enabled,
     * framework set up, start notifications loaded, then the three settings checks.
     */
    protected boolean validateIdSend(final IdSendServiceType openService, final IdSendServiceType mynumService,
            final IdSendServiceType attrService) throws ServiceException, RetryException, IdSendException {
        if (!IdSendHelper.isAllowed()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }
        boolean openAvailable = openService.isFeatureEnabled();
        boolean mynumAvailable = mynumService.isFeatureEnabled();
        boolean attrAvailable = attrService.isFeatureEnabled();

        // Throws only when all three features are off; one enabled feature is enough to go on. The
        // exception carries the number-11 message, button name and update URL from the app update
        // info.
        if (!openAvailable && !mynumAvailable && !attrAvailable) {
            throw new ServiceException(getString(R.string.error_code_ae_warning), AppContextHelper.getAppContext()
                    .getAppUpdateInfo().getErrorMessage11(), AppContextHelper.getAppContext().getAppUpdateInfo()
                    .getUpdateButtonName11(), AppContextHelper.getAppContext().getAppUpdateInfo()
                    .getAppUpdateUrl11());
        }

        // Framework errors are rewrapped as the app's IdSendException with a restart message, so
        // callers never see the framework type.
        try {
            AppConfig.setContext(AppContextHelper.getContext());
            AppContext ctx = IdSendHelper.getFramework();
            ctx.removePreference(IdSendHelper.getVersionForFileName());
            ctx.setMessage(IdSendHelper.getBaseUrl());

        } catch (jp.co.cynolia.idsend.framework.IdSendException ex) {
            throw new IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART);
        }

        // Loads each service's start notification into its settings. The three checks below read
        // those settings, so this must run first.
        IdSendHelper.loadAppStartNotification(openService);
        IdSendHelper.loadAppStartNotification(mynumService);
        IdSendHelper.loadAppStartNotification(attrService);

        // Blocks only when all three are enabled, for example true, true, true. With true, true,
        // false it goes on. The open service's notification is carried in the exception.
        if (openService.getSettings().isEnabled() && mynumService.getSettings().isEnabled()
                && attrService.getSettings().isEnabled()) {
            IdSendServiceType.AppStartNotification response = openService.getSettings().getNotification();
            throw new ServiceException(response);
        }
        // One active service is enough to pass; this throws only when none is active.
        if (!openService.getSettings().isActive() && !mynumService.getSettings().isActive()
                && !attrService.getSettings().isActive()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }
        // Same rule for visibility: throws only when none of the three is shown.
        if (!openService.getSettings().isShown() && !mynumService.getSettings().isShown()
                && !attrService.getSettings().isShown()) {
            throw new RetryException(R.string.MSG_IDSEND_NOT_AVAILABLE);
        }
        return true;
    }

    /**
     * Both flags are reset before any task runs. Without a network no task is created and onError2
     * gets a network RetryException.
     */
    protected void startIdSend() {
        applicationContext.setIdSendStarted(false);
        applicationContext.setIdSendInProgress(false);
        if (AppContextHelper.isNetworkConnected()) {
            idSendTask = new IdSendTask(this);
            idSendTask.execute(IdSendServiceType.OPEN, IdSendServiceType.ATTR, IdSendServiceType.MYNUM);
        } else {
            onError2(new RetryException(R.string.MSG_ERR_NETWORK));
        }
    }

    /**
     * Writes fixed values into the shared navigation state. LayerActivity's back-key handling acts
     * only when flags is 0, and this sets it to 1.
     */
    @Override
    protected void loadContent() {
        NavigationState navState = NavigationHolder.state;
        navState.setRequestCode(2);
        navState.setTransition(0);
        navState.setFlags(1);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != idSendTask) {
            // Only a running task is cancelled; a cancelled AsyncTask calls onCancelled instead of
            // onPostExecute. The reference is dropped in every case, so the next startIdSend
            // builds a new task.
            if (idSendTask.getStatus() == AsyncTask.Status.RUNNING) {
                idSendTask.cancel(true);
            }
            idSendTask = null;
        }
    }

}
