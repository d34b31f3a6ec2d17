/*
 * Hooks NUI0440's return and account-transfer-setup buttons to its onReturn and
 * onAccountTransferSetup methods through debouncing click listeners, and removes those listeners
 * on unbind. Both views are kept in fields only so unbind can reach them after lookup.
 */
package jp.co.cynolia.sapp_jre.ui.service.applylogin;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import jp.co.cynolia.sapp_jre.R;

/**
 * NUI0440_ViewBinding
 */
public final class NUI0440_ViewBinding implements Unbinder {

    /** NUI0440 */
    private NUI0440 target;

    /** method 'onReturn' */
    private View returnButton;

    /** method 'onAccountTransferSetup' */
    private View accountTransferButton;

    @UiThread
    public NUI0440_ViewBinding(NUI0440 target) {
        // Looks up from the activity window's decor view, so call after setContentView has placed
        // the buttons there.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NUI0440_ViewBinding(NUI0440 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_ui0440_return, "method 'onReturn'");
        returnButton = view;
        // The debouncing listener drops clicks that follow too quickly, and the anonymous class
        // holds target, so the listener must be removed in unbind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onReturn();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_ui0440_account_transfer_setup, "method 'onAccountTransferSetup'");
        accountTransferButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAccountTransferSetup();
            }
        });
    }

    @Override
    public void unbind() {
        // Fails on a second unbind; target is nulled before the listeners are detached.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target = null;

        returnButton.setOnClickListener(null);
        returnButton = null;
        accountTransferButton.setOnClickListener(null);
        accountTransferButton = null;
    }
}
