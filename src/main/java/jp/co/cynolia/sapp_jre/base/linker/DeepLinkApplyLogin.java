/*
 * Handles a login deep link by ending any live session and storing the link's loginauthkey value
 * in a new LoginAuthRequest on the application context. It then starts UI0001 with a dlcode extra
 * naming the target and finishes itself. onCreate passes the URI to applyLoginRedirect, or
 * finishes at once when the intent carries no data.
 */
package jp.co.cynolia.sapp_jre.base.linker;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import login.LoginAuthRequest;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.ui.UI0001;

/**
 * Deep link target for apply login.
 */
public class DeepLinkApplyLogin extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext.prepareDeepLink();
        final Intent param = getIntent();
        final Uri uri = param.getData();
        if (uri != null) {
            // If the login session is alive here, terminate it unconditionally.
            clearSession();
            applyLoginRedirect(uri);
        } else {
            finish();
        }
    }

    private void applyLoginRedirect(final Uri deeplinked) {

        final LoginAuthRequest additional = new LoginAuthRequest();
        // Uri.getQueryParameter returns null when the key is absent, so the stored request can
        // carry a null key.
        final String loginAuthKey = deeplinked.getQueryParameter("loginauthkey");
        additional.setLoginAuthKey(loginAuthKey);
        applicationContext.setLoginAuthRequest(additional);
        Intent intent = new Intent(this, UI0001.class);
        // A link naming customer setup (NUI0441), which logs in by the same key, opens that instead.
        intent.putExtra("dlcode", ServiceTargetSpec.CUSTOMER_SETUP.equals(deeplinked.getQueryParameter("dlcode"))
                ? ServiceTargetSpec.CUSTOMER_SETUP : ServiceTargetSpec.APPLY_LOGIN);
        // With a live session, or on API levels above 30, UI0001 is cleared to the top of a new or
        // existing task. Otherwise MULTIPLE_TASK is added, which together with NEW_TASK always
        // starts a fresh task.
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
