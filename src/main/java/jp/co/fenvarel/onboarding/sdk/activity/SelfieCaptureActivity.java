/*
 * Hosts the selfie capture fragment in a plain container view and reports the outcome to a
 * callback held in a static field. The outcome is a success, an error, or a user cancel that the
 * receiver can turn into a retry or a cancellation. notifySuccess and notifyError each report
 * first and then finish; with no callback set, these paths just finish. A launch or new intent
 * carrying the terminate flag ends capture with USER_CANCELLED. A back press goes to the current
 * fragment if it listens for back presses; otherwise it becomes a BACK_KEY cancel.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import codec.KeyProviderJ;
import codec.KeyProviderV;
import codec.StringDecoder;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.fragment.SelfieCaptureFragment;
import jp.co.fenvarel.onboarding.sdk.types.common.CancelType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.SelfieRegistrationResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;
import jp.co.fenvarel.onboarding.sdk.utility.OnBackPressedListener;

/**
 * 顔撮影の画面。SelfieCaptureFragment を置き、結果を顔撮影処理 (SelfieProcessor) のコールバックへ返します。
 */
public class SelfieCaptureActivity extends BaseActivity {

    /**
     * 顔撮影の結果を受けるコールバック
     */
    public interface Callback {
        void onSuccess(@NonNull SelfieRegistrationResult result);

        void onError(@NonNull ErrorResult result);

        void onUserCancel(@NonNull UserCancelResult result, @NonNull UserCancelNotifier notifier);
    }

    /** 顔撮影処理の中止 (SelfieProcessor.terminate) のキー */
    private static final String KEY_TERMINATE = StringDecoder.decodeWithTwoKeys("",
            (char) (KeyProviderJ.key() ^ 0xE9FC90C8), (char) (KeyProviderV.key() ^ 0x1edc7c24));

    /**
     * Static, so every instance shares it and it outlives each one. It has to be set before the
     * activity reports anything; otherwise results are dropped and the screen only closes.
     */
    @Nullable
    private static Callback callback;

    public static void setCallback(@Nullable Callback callback) {
        SelfieCaptureActivity.callback = callback;
    }

    @Override
    public void initialize() {
        final FrameLayout container = new FrameLayout(this);
        // The id lets setSelfieCaptureFragment and onBackPressed find the fragment through
        // R.id.container.
        container.setId(R.id.container);
        setContentView(container);
    }

    @Override
    public void onFirstCreate() {
        // A launch that already carries the terminate flag reports USER_CANCELLED and closes
        // without ever adding the capture fragment.
        if (getIntent().getBooleanExtra(KEY_TERMINATE, false)) {
            notifyError(ErrorResult.USER_CANCELLED);
            return;
        }
        setSelfieCaptureFragment();
    }

    /**
     * 顔撮影処理の中止で呼ばれたら、中止 (USER_CANCELLED) を返して撮影画面を閉じます。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(KEY_TERMINATE, false)) {
            notifyError(ErrorResult.USER_CANCELLED);
        }
    }

    /**
     * Adds nothing, so the fragment that the fragment manager restores into the container is kept
     * rather than replaced by a new one.
     */
    @Override
    public void onRecreate(@NonNull Bundle savedInstanceState) {
    }

    private void setSelfieCaptureFragment() {
        final SelfieCaptureFragment fragment = new SelfieCaptureFragment();
        final Bundle extras = getIntent().getExtras();
        // The fragment gets a copy of the intent extras, or an empty bundle when there are none,
        // so its arguments are never null.
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        // replace discards any fragment already in the container, so calling this again, as
        // proceed does, starts capture over with a fresh fragment. The commit is applied
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the screen by itself.
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof OnBackPressedListener) {
            ((OnBackPressedListener) fragment).onBackPressed();
        } else {
            userCancel(CancelType.BACK_KEY);
        }
    }

    /**
     * ユーザーによる中止 (戻るキー・中止ボタン・タイムアウト) を通知します。
     * 通知を受けた側が proceed() なら撮影を続け、finish() なら撮影を中止 (USER_CANCELLED) して画面を閉じます。
     */
    public void userCancel(@NonNull CancelType type) {
        // With no callback nobody can choose to continue, so the screen just closes without
        // reporting anything.
        if (callback == null) {
            finish();
            return;
        }
        callback.onUserCancel(new UserCancelResult(this, type), new UserCancelNotifier() {
            @Override
            public void proceed() {
                setSelfieCaptureFragment();
            }

            // Inside this anonymous notifier a bare finish() means this method itself. Closing
            // therefore goes through notifyError, which reports USER_CANCELLED and then calls the
            // activity's finish.
            @Override
            public void finish() {
                notifyError(ErrorResult.USER_CANCELLED);
            }
        });
    }

    /**
     * 撮影の失敗を返して画面を閉じます。
     */
    public void notifyError(@NonNull ErrorResult result) {
        // Reports before closing; with no callback the screen still closes.
        if (callback != null) {
            callback.onError(result);
        }
        finish();
    }

    /**
     * 撮影した顔画像を返して画面を閉じます。
     */
    public void notifySuccess(@NonNull SelfieRegistrationResult result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
        finish();
    }
}
