/*
 * Extends the Fragment-based capture screen for P capture. It keeps a flag, true by default, on
 * whether to rebuild the Fragment after a capture error. It forwards image problems to the shared
 * callback only when that callback supports them. It also remaps the P-prefixed intent extras into
 * the keys the capture Fragment reads.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentPCaptureCallback;
import jp.co.fenvarel.onboarding.sdk.types.internal.BundleKeyDefinitions;
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionPNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.CapturePResult;

/**
 * P 撮影 (ガイド枠・品質判定・手動シャッターへの切替つき) のドキュメントキャプチャ画面
 */
public abstract class DocumentPCaptureActivity extends FragmentDocumentCaptureActivity {

    /**
     * 撮影エラーのあと Fragment を作り直すかどうか
     */
    private boolean fragmentRegeneration = true;

    public void setFragmentRegeneration(boolean fragmentRegeneration) {
        this.fragmentRegeneration = fragmentRegeneration;
    }

    public boolean isFragmentRegeneration() {
        return fragmentRegeneration;
    }

    /**
     * 撮影画像の不備 (OCR・品質) を呼び出し元へ通知します。
     */
    public void onCapturePError(@NonNull CapturePResult result, @NonNull NextActionPNotifier notifier) {
        // Read from the static field that every capture screen shares; if the callback is of any
        // other type, this call does nothing.
        final UserCancelableDocumentCaptureCallbackBase callback = DocumentCaptureActivity.callback;
        if (callback instanceof UserCancelableDocumentPCaptureCallback) {
            ((UserCancelableDocumentPCaptureCallback) callback).onCapturePError(result, notifier);
        }
    }

    /**
     * P 撮影処理が渡した値を、撮影の Fragment が読む引数にします。
     */
    @NonNull
    @Override
    public Bundle getFragmentArguments() {
        final Bundle extras = getIntent().getExtras();
        final Bundle arguments = new Bundle();
        // With no extras, every argument is absent rather than zero or null.
        if (extras == null) {
            return arguments;
        }
        // Each P-prefixed extra is copied under the generic key, while the two timeouts keep their
        // P keys. Missing int extras become 0 and missing string or parcelable extras become null;
        // for example, an absent KEY_P_PREVIEW_WIDTH gives a width of 0.
        arguments.putString(BundleKeyDefinitions.KEY_DOCUMENT_TYPE, extras.getString(BundleKeyDefinitions.KEY_P_DOCUMENT_TYPE));
        arguments.putInt(BundleKeyDefinitions.KEY_PREVIEW_HEIGHT, extras.getInt(BundleKeyDefinitions.KEY_P_PREVIEW_HEIGHT));
        arguments.putInt(BundleKeyDefinitions.KEY_PREVIEW_WIDTH, extras.getInt(BundleKeyDefinitions.KEY_P_PREVIEW_WIDTH));
        arguments.putParcelable(BundleKeyDefinitions.KEY_GUIDE_POINTS, extras.getParcelable(BundleKeyDefinitions.KEY_P_GUIDE_POINTS));
        arguments.putInt(BundleKeyDefinitions.KEY_P_WAIT_SHUTTER_TIMEOUT, extras.getInt(BundleKeyDefinitions.KEY_P_WAIT_SHUTTER_TIMEOUT));
        arguments.putInt(BundleKeyDefinitions.KEY_P_CHANGE_TO_MANUAL_TIMEOUT, extras.getInt(BundleKeyDefinitions.KEY_P_CHANGE_TO_MANUAL_TIMEOUT));
        return arguments;
    }
}
