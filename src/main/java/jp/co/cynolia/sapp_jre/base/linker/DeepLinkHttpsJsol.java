/*
 * Handles an HTTPS deep link by ending any live session and then starting UI0001 and finishing.
 * When the link's ServiceID value is s099, it first records on the application context that the
 * launch came from this link, together with the link's PARAM1 value. A launch without URI data
 * finishes at once.
 */
package jp.co.cynolia.sapp_jre.base.linker;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.ui.UI0001;

/**
 * Deep link target for Jsol's transition.
 */
public class DeepLinkHttpsJsol extends BaseActivity {

    /**
     * Only this ServiceID sets the context flags; any other or missing value still opens UI0001,
     * but with the flags left unchanged.
     */
    public static final String SEGMENT_SERVICE_CODE = "s099";
    public static final String SERVICE_ID_KEY = "ServiceID";
    public static final String PARAM1_KEY = "PARAM1";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext.prepareDeepLink();
        final Intent param = getIntent();
        final Uri uri = param.getData();
        if (uri != null) {
            // If the login session is alive here, terminate it unconditionally.
            clearSession();
            handleDeepLink(uri);
        } else {
            finish();
        }
    }

    private void handleDeepLink(final Uri deeplinked) {

        final String serviceID = deeplinked.getQueryParameter(SERVICE_ID_KEY);
        if (SEGMENT_SERVICE_CODE.equals(serviceID)) {
            // PARAM1 may be absent, and getQueryParameter then yields null, which is stored as the
            // parameter.
            final String segmentId = deeplinked.getQueryParameter(PARAM1_KEY);
            applicationContext.setJsolLink(true);
            applicationContext.setJsolParam(segmentId);
        }

        final Intent intent = new Intent(this, UI0001.class);
        // The task flags follow the same rule as DeepLinkApplyLogin: a live session or API level
        // above 30 drops MULTIPLE_TASK.
        if (applicationContext.getSession() != null || Build.VERSION.SDK_INT > 30) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void loadContent() {
    }

}
