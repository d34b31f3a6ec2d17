/*
 * Names the Intent extra key that carries a ServiceAction to the transition screen.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

public interface ServiceActionExtras {

    String EXTRA_SERVICE_ACTION_KEY = "PUTEXTRA_KEY_SERVICE_TRANSITION_SERVICE_ACTION";
}
