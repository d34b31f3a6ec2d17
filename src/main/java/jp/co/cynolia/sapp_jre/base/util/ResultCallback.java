/*
 * Receives an operation's outcome: a success result, a failure exception, or a cancellation.
 */
package jp.co.cynolia.sapp_jre.base.util;

public interface ResultCallback {

    void onSuccess(Object result);
    
    void onFailure(Exception exception);

    void onCancel();

}
