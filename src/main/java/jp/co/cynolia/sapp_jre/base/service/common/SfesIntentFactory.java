/*
 * Turns a screen code into an Intent for a web screen, with the caller's parameter map wrapped in
 * SessionParams under SFES_BROWSER_PARAMS_KEY. Code 0331 opens NUISFESBrowser. Code 0080 opens the
 * login password reissue WebView with secure, cached and enabled set false. Any other code, null
 * included, gives null. The Context comes from AppContextHelper, not from the caller.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.struct.SessionParams;
import jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser;
import jp.co.cynolia.sapp_jre.ui.service.security.NUIWebViewLoginPasswordReissue;

public class SfesIntentFactory {

    public Intent buildSfesIntent(String screen, Map<String, ?> paramMap) {
        Context context = AppContextHelper.getContext();
        SessionParams sessionParams = new SessionParams(paramMap);
        Intent intent;
        // buildSfesBrowserIntent already attaches its own SessionParams; the putExtra below
        // replaces it under the same key with the one built here.
        if (TransitionConstants.CODE_0331.equals(screen)) {
            intent = buildSfesBrowserIntent(paramMap);
        } else if (TransitionConstants.CODE_0080.equals(screen)) {
            intent = new Intent(context, NUIWebViewLoginPasswordReissue.class);
            sessionParams.setSecure(false);
            sessionParams.setCached(false);
            sessionParams.setEnabled(false);
        } else {
            intent = null;
        }
        if (intent != null) {
            intent.putExtra(TransitionConstants.SFES_BROWSER_PARAMS_KEY, sessionParams);
        }

        return intent;
    }

    public Intent buildSfesBrowserIntent(Map<String, ?> paramMap) {
        Context context = AppContextHelper.getContext();
        Intent intent = new Intent(context, NUISFESBrowser.class);
        intent.putExtra(TransitionConstants.SFES_BROWSER_PARAMS_KEY, new SessionParams(paramMap));
        return intent;
    }
}
