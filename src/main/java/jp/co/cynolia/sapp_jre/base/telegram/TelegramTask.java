/*
 * Runs one telegram on a background thread and reports back on the main thread. The callback is
 * always told of a non-null reply first; then field 1 of the reply and the request's suffix decide
 * whether the reply is dispatched to a screen, reported as a service error, or both. A null reply
 * reports the exception caught in the background.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import android.content.Intent;
import android.os.AsyncTask;

import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;

public class TelegramTask extends AsyncTask<TelegramRequestInfo, Void, String[]> {

    private TelegramCallback2 callback;
    private TelegramType telegramType;
    /** This request's suffix, taken off the shared type when the task is made. */
    private String suffix;
    private int requestCode      = 0;
    private String requestName   = "";
    private boolean showProgress;
    /**
     * Set by the task manager; it only stops the callbacks in onPostExecute, while the HTTP work
     * still runs.
     */
    private boolean cancelled    = false;
    private Exception error;

    /**
     * The suffix is read and then cleared on the type, so a later request of the same type does
     * not inherit it; any suffix therefore has to be set on the type just before this constructor
     * runs.
     */
    public TelegramTask(final TelegramRequestInfo requestInfo, boolean progress) {
        this.callback   = requestInfo.getCallback();
        this.telegramType = requestInfo.getTelegramType();
        this.suffix = telegramType.getSuffixUpper();
        telegramType.withSuffix(null);
        this.showProgress = progress;
        this.requestName  = requestInfo.getTelegramType().getCode();
    }

    public void setRequestCode(int requestCode) { this.requestCode = requestCode; }
    public String getRequestName() { return requestName; }
    public void cancel() { this.cancelled = true; }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.error = null;

        if (this.showProgress) {
            this.callback.showProgress();
        } else {
            this.callback.setProgressVisible(false);
        }
    }

    @Override
    protected String[] doInBackground(TelegramRequestInfo... telegramInfo) {
        String[] returnStr = null;

        // Check telegram type
        TelegramRequestInfo requestInfo = telegramInfo[0];
        // A missing type returns null without recording an error, so onPostExecute passes a null
        // exception to onError2.
        if (requestInfo.getTelegramType() == null) {
            return null;
        }

        TelegramRequest telegram = new TelegramRequest(requestInfo.getTelegramType());
        try {
            telegram.setValues(requestInfo.getValueMap());
            returnStr = telegram.execute(requestInfo);
        } catch (IdSendException e1) {
            this.error = e1;
        } catch (RetryException e2) {
            this.error = e2;
        }
        return returnStr;
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);

        if (!cancelled) {
            if (result != null) {
                callback.onResponse(result);

                // A reply counts as success when field 1 starts with zero, or in every case when
                // the suffix is NO_ERROR_PROCESS.
                if (TelegramCallback2.NO_ERROR_PROCESS.equals(this.suffix)
                        || TelegramFieldParser.isField1ZeroPrefixed(result)) {
                    /* No error process to do */
                    dispatchResult(result);
                } else {
                    // Code 10100 is dispatched like a success only when the suffix is
                    // NO_RETRY_MSG; every other error code goes to onError2.
                    if (10100 == Integer.valueOf(TelegramFieldParser.getFieldAt1(result))
                            && TelegramCallback2.NO_RETRY_MSG.equals(this.suffix)) {

                        /* Server error, but no retry */
                        dispatchResult(result);
                    } else {
                        /* Handle error code */
                        callback.onError2(new ServiceException(TelegramFieldParser.getFieldAt1(result), TelegramFieldParser.getFieldAt2(result)));
                    }

                    // Code 10500 runs after the error report. For example, with no suffix, "10500"
                    // calls onError2, then onSessionExpired, then dispatches the reply.
                    if (10500 == Integer.valueOf(TelegramFieldParser.getFieldAt1(result))) {
                        callback.onSessionExpired();
                        dispatchResult(result);
                    }
                }
            } else {
                callback.onError2(error);
            }
        }
    }

    /**
     * A null intent calls onNoIntent unless the suffix is SEND_IN_A_ROW. If the callback reports
     * itself active, the screen starts at once whatever the request code is. Otherwise a request
     * code of 0 starts the screen plainly, and any other code starts it for a result.
     */
    private void dispatchResult(String[] response) {
        Intent nextIntent = callback.buildIntent(response, requestName);
        if (nextIntent == null) {
            if (!TelegramCallback2.SEND_IN_A_ROW.equals(this.suffix))
                callback.onNoIntent();
        } else if (callback.isActive()) {
            callback.startScreenNow(nextIntent);
        } else {
            if (requestCode == 0) {
                callback.startScreen(nextIntent);
            } else {
                callback.startScreenForResult(nextIntent, requestCode);
            }
        }
    }
}
