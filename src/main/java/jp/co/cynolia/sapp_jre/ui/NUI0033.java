/*
 * Shows the screen that NUI0030 opens after a login reply with login state 0. Its only control is
 * a set button, which calls onPrepare and then opens NUI0003; other ids are ignored. The button's
 * listener is attached in onStart and removed in onStop, where onNoIntent also runs.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.Intent;
import android.os.Bundle;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public final class NUI0033 extends BaseServiceActivity {
    @Override
    public void onItemSelected2(int id) {
        switch (id) {
            case R.id.btn_ui0033_set:
                this.onPrepare();
                this.openScreen(NUI0003.class);
                return;
            default:
                return;
        }
    }

    /**
     * No reply leads on from this screen, so null is always returned.
     */
    @Override
    public Intent buildIntent(String[] fields, String text) {
        return null;
    }


    /**
     * The superclass is not called, so the only effects are transition 0 and flags 1 on the shared
     * navigation state.
     */
    @Override
    protected void loadContent() {
        NavigationHolder.state.setTransition(0);
        NavigationHolder.state.setFlags(1);
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.actv_0033);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.findViewById(R.id.btn_ui0033_set).setOnClickListener(this);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0033,
                R.string.channel_login);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.findViewById(R.id.btn_ui0033_set).setOnClickListener(null);
        this.onNoIntent();
    }
}
