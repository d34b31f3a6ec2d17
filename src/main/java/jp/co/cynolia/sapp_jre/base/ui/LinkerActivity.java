/*
 * Passes most calls straight to OverlayActivity. onItemSelected2 stores the code in
 * BaseServiceActivity.pendingCode before the overlay handles it, and onStop calls onNoIntent after
 * the parent's stop.
 */
package jp.co.cynolia.sapp_jre.base.ui;

import android.content.Intent;

public abstract class LinkerActivity extends OverlayActivity {

    @Override
    public Intent buildIntent(String[] lines, String id) {
        return super.buildIntent(lines, id);
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
    }

    @Override
    public void setContentView(final int xmlResourceId) {
        super.setContentView(xmlResourceId);
    }

    @Override
    protected void onItemSelected2(final int code) {
        BaseServiceActivity.pendingCode = code;
        super.onItemSelected2(code);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The loading view is hidden on every stop, after the parent's stop handling.
        onNoIntent();
    }
}
