/*
 * Base screen logic for flows that open a camera framework to capture and upload pictures, send
 * status telegrams and then move to the next screen or leave the flow. State is shared through
 * static fields: the framework session, the current service type (whose code selects URLs, camera
 * modes and target screens) and a pending action that records what to do once a send finishes.
 * onCreate obtains the framework and reads the "extra" preference, onStart loads subclass data
 * from it, and sendIdSend configures the camera and opens it with per-service parameters.
 * resumeOrRestart and killApp either start a send first (startIdSend), leaving buildIntent to
 * return to the top screen or kill the app, or act at once. sendTelegram fills the static
 * TelegramCallback2 request holder and hands it to SendTelegramTask.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.HashMap;

import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.struct.DetailRecord;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramRequest;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramRequestInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.IdSendEkycHelper;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.service.idsend.attr.UI0087;
import jp.co.cynolia.sapp_jre.ui.service.idsend.mynum.UI0607;
import jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0067;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0546;

public abstract class IdSendBaseActivity extends BaseServiceActivity {

    /**
     * Values kept in pendingAction: ACTION_NONE means nothing is recorded, ACTION_HOME and
     * ACTION_KILL are set before a send and acted on by buildIntent, and ACTION_KILL1 and
     * ACTION_KILL2 record that resumeOrRestart or killApp has already returned to the top screen
     * or killed the app.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_KILL1 = 8;
    private static final int ACTION_KILL2 = 9;
    private static final int ACTION_HOME = 88;
    private static final int ACTION_KILL = 99;
    /**
     * Static, so it survives across screens; set in onCreate from whether the "extra" preference
     * exists and read in onStart to decide whether eKYC data is loaded.
     */
    protected static boolean hasExtra;

    /**
     * Obtained once from IdSendHelper.getFramework in the first onCreate that finds it null and
     * then shared by every subclass; configureRequest and sendIdSend take the camera manager and
     * capture session from it.
     */
    protected static AppContext idSendSession;
    /**
     * Its code selects the branch in getBaseUrl, createCallback, configureRequest and sendIdSend,
     * so it must be set before any of them runs, since each dereferences it.
     */
    public static IdSendServiceType serviceState;
    /**
     * Static and reset to ACTION_NONE in every onCreate; while it holds any other value,
     * resumeOrRestart and killApp will not start another send.
     */
    private static int pendingAction;
    protected boolean ekycThick = false;
    private SendTelegramTask telegramTask;

    /**
     * Builds the agent as "Android BaaS JRE App(model;app version;OS release;brand)", turning null
     * Build fields into empty text; e.g. model X1, version 2.0, release 12 and brand Y give
     * "Android BaaS JRE App(X1;2.0;12;Y)".
     */
    private String getUserAgent() {
        String modelInfo = Build.MODEL == null ? "" : Build.MODEL;
        String osVersionInfo = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        String manufacturerInfo = Build.BRAND == null ? "" : Build.BRAND;

        return new StringBuilder()
                .append("Android BaaS JRE App(")
                .append(modelInfo).append(";")
                .append(getAppVersionName()).append(";")
                .append(osVersionInfo).append(";")
                .append(manufacturerInfo).append(")")
                .toString();
    }

    /**
     * Clears all id-send state before starting UI0001 with the KILL_APP extra set to true, so no
     * session is left behind when that screen receives the flag.
     */
    private void killAppNow() {
        clearIdSendSession();
        final Intent intent = new Intent(this, UI0001.class);
        intent.putExtra("KILL_APP", true);
        startScreen(intent);
    }

    /**
     * Clears three stores: the session manager, IdSendDetail.current and the AppContextHelper
     * session; retryConnection and exitWithError clear only the first two.
     */
    private void clearIdSendSession() {
        IdSendSessionManager.getInstance().clear();
        IdSendDetail.current = null;
        AppContextHelper.resetSession();
    }

    /**
     * True only while the current navigation entry has request code 52; NavigationHolder.current
     * must be non-null.
     */
    private boolean isOnIdSendStep() {
        return 52 == NavigationHolder.current.getRequestCode();
    }

    private boolean isActionPending() {
        return pendingAction != ACTION_NONE;
    }


    /**
     * For a BitmapDrawable the bitmap itself is recycled, so the view must be given a new image
     * before it draws again; the drawable's callback is cleared for every drawable type.
     */
    protected static void recycleImage(final ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();
        if (drawable == null) return;
        if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            final Bitmap bitmap = bmpDrawable.getBitmap();
            bitmap.recycle();
        }
        // Detaching the callback stops the drawable reporting invalidations to this view.
        drawable.setCallback(null);
    }

    /**
     * Unlike killAppNow, opens UI0001 without the KILL_APP extra after clearing the session.
     */
    private void returnToTop() {
        clearIdSendSession();
        openScreen(UI0001.class);
    }

    /**
     * Clears the record, then reads positions 6 to 30 of the reply in order, numbers through
     * getInt and text through getTrimmedField; positions 0 to 5 are not read.
     */
    public static void populateRequest(DetailRecord dto, String[] values) {
        dto.clear();
        dto.setUserName(TelegramFieldParser.getTrimmedField(values, 6));
        dto.setNickname(TelegramFieldParser.getTrimmedField(values, 7));
        dto.setSequence(TelegramFieldParser.getInt(values, 8));
        dto.setLimit(TelegramFieldParser.getInt(values, 9));
        dto.setStatus(TelegramFieldParser.getInt(values, 10));
        dto.setKind(TelegramFieldParser.getTrimmedField(values, 11));
        dto.setAddress(TelegramFieldParser.getTrimmedField(values, 12));
        dto.setRegion(TelegramFieldParser.getTrimmedField(values, 13));
        dto.setLevel(TelegramFieldParser.getInt(values, 14));
        dto.setCategory(TelegramFieldParser.getTrimmedField(values, 15));
        dto.setZipCode(TelegramFieldParser.getTrimmedField(values, 16));
        dto.setRank(TelegramFieldParser.getInt(values, 17));
        dto.setEmail(TelegramFieldParser.getTrimmedField(values, 18));
        dto.setPhone(TelegramFieldParser.getTrimmedField(values, 19));
        dto.setPriority(TelegramFieldParser.getInt(values, 20));
        dto.setDescription(TelegramFieldParser.getTrimmedField(values, 21));
        dto.setOrder(TelegramFieldParser.getInt(values, 22));
        dto.setReference(TelegramFieldParser.getTrimmedField(values, 23));
        dto.setScore(TelegramFieldParser.getInt(values, 24));
        dto.setTag(TelegramFieldParser.getTrimmedField(values, 25));
        dto.setWeight(TelegramFieldParser.getInt(values, 26));
        dto.setLabel(TelegramFieldParser.getTrimmedField(values, 27));
        dto.setWidth(TelegramFieldParser.getInt(values, 28));
        dto.setComment(TelegramFieldParser.getTrimmedField(values, 29));
        dto.setSummary(TelegramFieldParser.getTrimmedField(values, 30));
    }

    @Override
    public void onServiceRequested() {

    }

    @Override
    protected String getBaseUrl() {
        // A failed URL build yields null, and sendTelegram then sends nothing.
        try {
            // Builds the URL from the current service code; an IdSendException here is turned into
            // the null result.
            return IdSendHelper.buildServerUrl(
                    serviceState.getCode(),
                    100);
        } catch (IdSendException e) {
            return null;
        }
    }

    /**
     * Clears through resetSession, which blanks the token, rather than through clearIdSendSession,
     * then opens UI0001.
     */
    @Override
    public final void navigateToLanding() {
        resetSession();
        openScreen(UI0001.class);
    }

    @Override
    protected void onItemSelected2(final int id) {
        // Only the two id-send menu ids open the menu dialog; any other id is ignored.
        switch (id) {
            case R.id.action_menu_idsend:
            case R.id.action_menu_idsend_attr:
                showMenuDialog(id);
                break;
        }
    }

    /**
     * Sets the token to "" instead of clearing the manager, so the rest of the session manager is
     * kept while the token is replaced.
     */
    protected void resetSession() {
        IdSendSessionManager.getInstance().setToken("");
        clearSession();
    }

    /**
     * Hook that does nothing here; subclasses can override it.
     */
    protected void onPrepareSend() {

    }

    /**
     * Hook that does nothing here; it is called before every dialog and screen change in
     * createCallback, showErrorDialog2 and showException so that subclasses can hide their loading
     * view.
     */
    protected void hideLoading() {

    }


    /**
     * Builds the four target intents up front and returns a listener for camera results: a cancel
     * shows a confirmation dialog, success routes by service code, and errors map framework codes
     * to messages.
     */
    protected CameraManager2.StateListener createCallback() {
        final Intent startOpenIntent = new Intent(this, UI0067.class);
        final Intent startAttrIntent = new Intent(this, UI0087.class);
        final Intent startMyNumIntent = new Intent(this, UI0607.class);
        final Intent startOpenEkycIntent = new Intent(
                this, NUI0546.class);
        return new CameraManager2.StateListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onStateChanged(final boolean cancel) {
                if (cancel) {
                    showErrorDialog2(
                            R.string.TITLE_CONFIRM,
                            R.string.MSG_IDSEND_CANCEL_SEND_PIC);
                } else {
                    hideLoading();
                    onNoIntent();
                    // Routing: 61 opens UI0067, 81 opens UI0087, 601 opens UI0607 and 520 opens
                    // NUI0546; any other code stays on this screen after loading is hidden.
                    switch (serviceState.getCode()) {
                        case 61:
                            startScreen(startOpenIntent);
                            break;
                        case 81:
                            startScreen(startAttrIntent);
                            break;
                        case 601:
                            startScreen(startMyNumIntent);
                            break;
                        case 520:
                            startScreen(startOpenEkycIntent);
                            break;
                        default:
                            break;
                    }
                }
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onError(final IdSendException exception) {
                int message;
                // 3003 gives the timeout message and 3002, 3004 and 3005 the network message; any
                // other code gives MSG_IDSEND_CRITICAL_RESTART, whose dialog button calls
                // resumeOrRestart.
                switch (exception.getErrorCode()) {
                    case 3003:
                        message = R.string.MSG_CONNECTION_TIMEOUT;
                        break;
                    case 3002:
                    case 3004:
                    case 3005:
                        message = R.string.MSG_ERR_NETWORK;
                        break;
                    case 3006:
                        // Limit -1 keeps trailing empty pieces, so a message "E01<sep/>" splits
                        // into two elements with the second empty; the first and second parts
                        // become the ServiceException arguments.
                        final String[] ret = exception.getMessage().split(
                                "<sep/>", -1);

                        showException(new ServiceException(ret[0], ret[1]));
                        // Returning skips the generic dialog, since showException already reports
                        // the error.
                        return;
                    default:
                        message = R.string.MSG_IDSEND_CRITICAL_RESTART;
                        break;
                }
                showErrorDialog2(R.string.TITLE_ERROR, message);
            }
        };
    }

    /**
     * Carries out the action recorded before a send: ACTION_HOME returns to the top screen and
     * ACTION_KILL kills the app; any other value does nothing. It returns null on every path, and
     * pendingAction is not reset here, so no further send starts until the next onCreate.
     */
    @Override
    public Intent buildIntent(String[] values, String serviceIdString) {
        switch (pendingAction) {
            case ACTION_HOME:
                returnToTop();
                break;
            case ACTION_KILL:
                killAppNow();
                break;
            default:
        }
        return null;
    }


    /**
     * The suffix is added to the resolved text, not to the resource name; e.g. "Send" becomes
     * "Send_S" while logged in.
     */
    protected String getLocalizedString(final int id) {
        final String str = getString(id);
        return applicationContext.getContextState().isLoggedIn() ? str + "_S" : str;
    }


    /**
     * With a network connection, it drops the session-manager data and detail record but keeps the
     * AppContextHelper session before reopening the service main screen; without one, it reports a
     * RetryException through onError2.
     */
    public final void retryConnection() {
        if (AppContextHelper.isNetworkConnected()) {
            IdSendSessionManager.getInstance().clear();
            IdSendDetail.current = null;
            openServiceMainScreen();
        } else {
            onError2(new RetryException(
                    R.string.MSG_RETRY_NETWORK));
        }
    }

    /**
     * Clears the session data and the logged-in flag before opening the service with action "126".
     */
    public final void exitWithError() {
        IdSendSessionManager.getInstance().clear();
        IdSendDetail.current = null;
        applicationContext.getContextState().setLoggedInFlag(false);
        openServiceWithAction("126");
    }

    /**
     * A send needs a non-empty session token and no timeout in AppContextHelper.
     */
    protected boolean canSendNow() {
        return !StringUtils.isEmpty(IdSendSessionManager.getInstance().getToken())
                && !AppContextHelper.isTimedOut();
    }

    /**
     * Trace: with nothing pending, on step 52 and able to send, it records ACTION_HOME and sends,
     * and buildIntent later returns to the top. Otherwise the first call records ACTION_KILL1 and
     * returns to the top, and a second call finds ACTION_KILL1 and kills the app with
     * ACTION_KILL2. A call while ACTION_HOME is pending takes the middle branch.
     */
    @Override
    public final void resumeOrRestart() {
        if (!isActionPending()
                && isOnIdSendStep() && canSendNow()) {
            pendingAction = ACTION_HOME;
            startIdSend();
        } else if (ACTION_KILL1 != pendingAction) {
            pendingAction = ACTION_KILL1;
            returnToTop();
        } else {
            pendingAction = ACTION_KILL2;
            killAppNow();
        }
    }

    /**
     * Capture runs without a cancel button and cannot be cancelled. For the four id-send codes the
     * camera is enabled and no cookie is used, and the cookie is set only when a token exists.
     */
    protected void configureRequest(final CameraManager2.StateListener callback) {
        // The listener is added on every call before the settings are changed.
        final CameraManager2 manager = idSendSession.getCameraManager();
        manager.addSessionListener(callback);

        final CameraManager2.CameraSettings preferences = manager.getSettings();
        preferences.setShowCancelButton(false);
        preferences.setCancelable(false);

        switch (serviceState.getCode()) {
            case 61:
            case 81:
            case 520:
            case 601:
                preferences.setEnabled(true);
                preferences.setUseCookie(false);
                final String str = IdSendSessionManager.getInstance().getToken();
                if (null != str) {
                    preferences.setCookie(str);
                }
                break;
            default:
                break;
        }
    }

    /**
     * All the work is in the callback's dismissProgress, which writes into the static
     * TelegramCallback2 holder and value map: telegram type T5105_OPEN, the server URL for code 61
     * and the customer number, class, method and error code. Every other callback method does
     * nothing, isActive returns false and buildIntent returns null.
     */
    protected final void sendErrorTelegram(final String customerId,
                                           final String className,
                                           final String methodName,
                                           final String errorCode) {
        sendTelegram(new TelegramCallback2() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void onSessionExpired() {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void showProgress() {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void dismissProgress() {
                // These are the same static objects that sendTelegram() clears at its start, so a
                // later call to it wipes these values.
                final TelegramRequestInfo holder = currentRequest;
                holder.setTelegramType(TelegramType.T5105_OPEN);
                holder.setUrl(IdSendHelper.getServerUrl(61));

                final HashMap<String, String> map = pendingValues;
                map.put(TelegramField.CUSTNO.getCode(), customerId);
                map.put(TelegramField.CLASS.getCode(), className);
                map.put(TelegramField.METHOD.getCode(), methodName);
                map.put(TelegramField.ERRCODE.getCode(), errorCode);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void setProgressVisible(final boolean visible) {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onNoIntent() {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void startScreenNow(final Intent intent) {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void startScreen(final Intent intent) {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void startScreenForResult(final Intent intent,
                                             final int requestCode) {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public Intent buildIntent(final String[] featuresAvailable,
                                      final String nextParameter) {
                return null;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public boolean isActive() {
                return false;
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onResponse(final String[] args) {
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onError2(final Exception exception) {
            }
        });
    }

    @Override
    public void clearInputFields() {

    }

    /**
     * Report error telegram.
     *
     * @param customerId customer id
     * @param className  class
     * @param methodName method
     * @param errorCode  error code
     * @param is400      report only for error code 400 or 500
     * @param is401      report only for error code 401
     */
    protected final void reportErrorIfNeeded(final String customerId,
                                             final String className,
                                             final String methodName,
                                             final String errorCode,
                                             final Boolean is400,
                                             final Boolean is401) {
        // The flags are unboxed, so neither may be null. Trace: is401 true with "401" sends; is400
        // true with "400" or "500" sends; both false always sends. With is400 true, is401 false
        // and "401", no branch matches and nothing is sent.
        if (is401 && String.valueOf(401).equals(errorCode)) {
            sendErrorTelegram(customerId, className, methodName, errorCode);
        } else if (is400 && (
                String.valueOf(400).equals(errorCode)
                        || String.valueOf(500).equals(errorCode))) {
            sendErrorTelegram(customerId, className, methodName, errorCode);
        } else if (!is401 && !is400) {
            sendErrorTelegram(customerId, className, methodName, errorCode);
        }
    }

    @Override
    public void dismissProgress() {
        // Only the telegram type of the shared holder changes; sendTelegram() later overwrites it
        // with T0180.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5102);
    }

    /**
     * Runs the send asynchronously and returns at once. The shared map and holder are cleared
     * first, so values left by an earlier request are never sent.
     */
    public final void sendTelegram() {
        final HashMap<String, String> map = TelegramCallback2.pendingValues;
        map.clear();
        final TelegramRequestInfo holder = TelegramCallback2.currentRequest;
        holder.clear();
        holder.setCallback(this);

        final String url = getBaseUrl();
        // Returning here leaves the holder cleared with only the callback set, and no task runs.
        if (url == null) {
            return;
        }
        holder.setUrl(url);
        holder.setUserAgent(getUserAgent());
        holder.setPayload(getAppVersionName());
        holder.setTelegramType(TelegramType.T0180);

        // The type read back is always the T0180 just set, so whether the session token is added
        // depends only on that type's group.
        final TelegramType ttype = holder.getTelegramType();
        if (1000 == ttype.getGroup()) {
            map.put(TelegramField.TKN.getCode(),
                    applicationContext.getContextState().getSessionToken());
        }

        holder.setValueMap(map);
        // A new task is made for each send because an AsyncTask instance can be executed only
        // once.
        telegramTask = new SendTelegramTask();
        telegramTask.execute(holder);
    }

    /**
     * Same flow as sendIdSend, with no listener to notify.
     */
    protected void sendWithoutCallback() {
        sendIdSend(null);
    }

    /**
     * Every failure path calls listener.onCompleted before reporting, so the caller is released.
     * UI work goes through runOnUiThread, so this can run off the UI thread. On success the
     * listener goes to open only for code 520; other codes pass null.
     */
    protected void sendIdSend(final CameraManager2.CompletionListener listener) {
        if (!AppContextHelper.isNetworkConnected()) {
            if (listener != null) {
                listener.onCompleted();
            }
            showException(new RetryException(
                    R.string.MSG_ERR_NETWORK));
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingWithMessage(R.string.str_prepare_send);
            }
        });
        // Checked with the same argument 20 that startIdSend passes to cacheFiles.
        if (!IdSendHelper.isResourceReady(
                serviceState,
                20)) {
            if (listener != null) {
                listener.onCompleted();
            }
            showException(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(
                    R.string.MSG_ERR_NETWORK));
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNoIntent();
            }
        });

        try {
            final CameraManager2 manager = idSendSession.getCameraManager();
            final CameraManager2.CameraSettings preferences =
                    manager.getSettings();
            final PictureSession session =
                    (PictureSession) idSendSession.getCaptureSession();
            // When the capture session's service state is 1 or 2,
            // IdSendEkycHelper.uploadDummyImages runs before the camera opens.
            if (session.getService().getState() == 1
                    || session.getService().getState() == 2) {
                final IdSendBaseActivity context = this;
                IdSendEkycHelper.uploadDummyImages(session, context);
            }
            // The upload URL is set from the service code before any branch opens the camera.
            preferences.setUploadUrl(IdSendHelper.getServerUrl(
                    serviceState.getCode()));

            // Only code 601 leaves this switch and reaches the open call below, which passes
            // getUserProfile().getTitle(), the customer number from the My Number log-in reply.
            // Every other branch opens with getUserId() and returns.
            switch (serviceState.getCode()) {
                // Mode 1; breaks out of the switch to the open call at the end.
                case 601:
                    preferences.setMode(1);
                    break;
                // Mode 2, with "&SENDKIND=0" as the extra parameters and no listener.
                case 61:
                    preferences.setMode(2);
                    manager.open(this, IdSendSessionManager.getInstance()
                            .getUserId(), "&SENDKIND=0", null);
                    return;
                // Trace: state 1 with session flag "UNMATCH" gives "&SENDKIND=1&PASSWD=" plus the
                // escaped session code plus "&RESULT=0"; any other state uses SENDKIND=2 and
                // appends buildRequestParams after RESULT. The session flag must be non-null
                // because equals is called on it.
                case 520:
                    preferences.setMode(2);
                    final StringBuilder ekycInfo =
                            new StringBuilder();
                    if (session.getService().getState() == 1) {
                        ekycInfo.append("&SENDKIND=1");
                        ekycInfo.append("&PASSWD=");
                        ekycInfo.append(IdSendEkycHelper.escapeParams(
                                IdSendSessionManager.getInstance().getSessionCode()));
                        if (IdSendSessionManager.getInstance().getSessionFlag()
                                .equals("UNMATCH")) {
                            ekycInfo.append("&RESULT=0");
                        } else {
                            ekycInfo.append("&RESULT=1");
                        }
                    } else {
                        ekycInfo.append("&SENDKIND=2");
                        ekycInfo.append("&PASSWD=");
                        ekycInfo.append(IdSendEkycHelper.escapeParams(
                                IdSendSessionManager.getInstance().getSessionCode()));
                        if (IdSendSessionManager.getInstance().getSessionFlag()
                                .equals("UNMATCH")) {
                            ekycInfo.append("&RESULT=0");
                        } else {
                            ekycInfo.append("&RESULT=1");
                        }
                        ekycInfo.append(IdSendEkycHelper.buildRequestParams());
                    }
                    manager.open(this, IdSendSessionManager.getInstance()
                            .getUserId(), ekycInfo.toString(), listener);
                    return;
                // Mode 0, with no extra parameters and no listener.
                default:
                    preferences.setMode(0);

                    manager.open(this, IdSendSessionManager.getInstance()
                            .getUserId(), null, null);
                    return;
            }
            manager.open(this, IdSendSessionManager.getInstance()
                    .getUserProfile().getTitle(), null, null);
        } catch (final IdSendException e) {
            // A framework IdSendException becomes the app's own IdSendException with
            // MSG_ERROR_CTX, after the listener is released.
            if (listener != null) {
                listener.onCompleted();
            }
            showException(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_ERROR_CTX));
        }
    }

    /**
     * Copies positions 7 to 12 into the response, normalizing the URL field, then writes each
     * value to the debug log under the labels shown; service.code is logged but not set here.
     */
    protected final void parseMyNumberInfo(final ServiceResponse service,
                                           final String[] params) {
        service.setTitle(TelegramFieldParser.getTrimmedField(params, 7));
        service.label = TelegramFieldParser.getTrimmedField(params, 8);
        service.description = TelegramFieldParser.getTrimmedField(params, 9);
        service.iconUrl = TelegramFieldParser.getTrimmedField(params, 10);
        service.url = StringUtils.normalize(
                TelegramFieldParser.getTrimmedField(params, 11));
        service.hint = TelegramFieldParser.getTrimmedField(params, 12);

        AppLogger.logDebug(screenName, ">>>>> MyNumberInfo start >>>>>");
        AppLogger.logDebug(screenName, "acceptableCode：" + service.code);
        AppLogger.logDebug(screenName, "entriedNumber：" + service.getTitle());
        AppLogger.logDebug(screenName, "name：" + service.label);
        AppLogger.logDebug(screenName, "zipcode：" + service.description);
        AppLogger.logDebug(screenName, "address：" + service.iconUrl);
        AppLogger.logDebug(screenName, "dob：" + service.url);
        AppLogger.logDebug(screenName, "sex：" + service.hint);
        AppLogger.logDebug(screenName, "<<<<< MyNumberInfo end <<<<<");
    }


    /**
     * Runs on the UI thread. The single button dismisses the dialog, then
     * MSG_IDSEND_CRITICAL_RESTART leads to resumeOrRestart, MSG_IDSEND_CRITICAL_REBOOT to killApp,
     * and any other message to nothing more.
     */
    protected final void showErrorDialog2(final int title, final int message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                onNoIntent();
                createDialogBuilder(false)
                        .setTitle(getString(title))
                        .setMessage(getString(message))
                        .setNeutralButton(getString(R.string.BUTTON_CONFIRM),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog,
                                                        final int arg1) {
                                        dialog.dismiss();
                                        switch (message) {
                                            case R.string.MSG_IDSEND_CRITICAL_RESTART:
                                                resumeOrRestart();
                                                break;
                                            case R.string.MSG_IDSEND_CRITICAL_REBOOT:
                                                killApp();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                })
                        .create().show();
            }
        });
    }

    /**
     * Posts to the UI thread so that it can be called from background work such as sendIdSend.
     */
    protected final void showException(final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IdSendBaseActivity.this.hideLoading();
                IdSendBaseActivity.this.onNoIntent();
                IdSendBaseActivity.this.onError2(exception);
            }
        });
    }

    /**
     * Files are cached before sendRequest; in this class it is called only after resumeOrRestart
     * or killApp has recorded a pending action.
     */
    protected final void startIdSend() {
        IdSendHelper.cacheFiles(serviceState, 20);
        sendRequest();
    }


    /**
     * Same gate as resumeOrRestart. When a send is possible, the kill is deferred: ACTION_KILL is
     * recorded and buildIntent calls killAppNow after the send. Otherwise the app is killed at once
     * with ACTION_KILL2.
     */
    @Override
    public final void killApp() {
        if (!isActionPending()
                && isOnIdSendStep() && canSendNow()) {
            pendingAction = ACTION_KILL;
            startIdSend();
        } else {
            pendingAction = ACTION_KILL2;
            killAppNow();
        }
    }

    /**
     * Resetting pendingAction on each creation lets a new screen start a send again. The framework
     * is fetched only if no earlier screen has set it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingAction = ACTION_NONE;
        if (null == idSendSession) {
            idSendSession = IdSendHelper.getFramework();
        }

        try {
            hasExtra = idSendSession.getPreferences("extra") != null;
        } catch (final IdSendException e) {
            // On failure hasExtra keeps its previous static value.
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        }
    }


    /**
     * On each start with hasExtra set, ekycThick is computed from the keys of the "ekyc_thick"
     * preference before loadEkycData, so the subclass sees the updated flag; if reading that
     * preference throws, loadEkycData is skipped.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            if (hasExtra) {
                ekycThick = IdSendEkycHelper.isDeviceModelInAllowList(
                        idSendSession.getPreferences("ekyc_thick").getKeys());
                loadEkycData();
            }
        } catch (final IdSendException e) {
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        }
    }


    /**
     * Called from onStart when the extra setting is enabled.
     *
     * @throws IdSendException when loading fails
     */
    protected abstract void loadEkycData() throws IdSendException;

    /**
     * AsyncTask used to send Telegram messages in background thread.
     *
     */
    public class SendTelegramTask extends
            AsyncTask<TelegramRequestInfo, Void, String[]> {

        /**
         * {@inheritDoc}
         */
        @Override
        protected String[] doInBackground(TelegramRequestInfo... params) {
            // Only the first argument is used; sendTelegram passes exactly one.
            final TelegramRequestInfo requestInfo = params[0];

            // Any exception is swallowed and null is returned on every path, so no response
            // reaches the caller through this task.
            try {
                final TelegramRequest request =
                        new TelegramRequest(
                                requestInfo.getTelegramType());
                request.setValues(requestInfo.getValueMap());
                request.execute(requestInfo);
            } catch (final Exception e) {
                // failures are ignored
            }
            return null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(String[] responseCode) {
            // Runs on the UI thread; it ignores the null result and calls withSuffix(null) on the
            // type of the shared current request.
            TelegramCallback2.currentRequest.getTelegramType().withSuffix(null);
        }
    }
}
