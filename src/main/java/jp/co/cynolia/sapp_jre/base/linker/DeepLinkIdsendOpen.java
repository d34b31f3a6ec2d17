/*
 * Opens UI0001 with dlcode set to IdSend on every launch, ignoring any intent data and leaving the
 * session untouched, then finishes.
 */
package jp.co.cynolia.sapp_jre.base.linker;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.ui.UI0001;

/**
 * Deep link target for Idsend's open.
 */
public class DeepLinkIdsendOpen extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext.prepareDeepLink();
        final Intent intent = new Intent(this, UI0001.class);
        intent.putExtra("dlcode", ServiceTargetSpec.ID_SEND);
        // Without a session on API level 30 or lower, MULTIPLE_TASK is added so a separate task is
        // created.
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
