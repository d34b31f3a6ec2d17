/*
 * Receives a transition outcome: a failure code with an error info map, or a failure code alone.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

import java.util.Map;

public interface TransitionCallback {

    void onTransition(String failureCode, Map<String, String> errorInfo);

    void onTransitionError(String failureCode);
}
