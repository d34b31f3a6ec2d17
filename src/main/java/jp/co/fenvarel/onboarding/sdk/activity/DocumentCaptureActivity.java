/*
 * Hosts a capture Fragment in a FrameLayout built in code with id R.id.container, and reports
 * outcomes through one static callback that every instance shares and that is set through
 * setCallback. On a fresh start the subclass's setDocumentCaptureFragment places the Fragment from
 * onPostCreate; after restoration it is placed from onRecreate. A terminate extra in the starting
 * intent or in a later intent makes the screen report USER_CANCELLED and finish. Back presses go
 * to BackPressedActionFactory, and onUserCancel lets the caller decide whether to resume or close.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentCaptureCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.common.CancelType;
import jp.co.fenvarel.onboarding.sdk.types.internal.BundleKeyDefinitions;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier;
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult;

/**
 * 本人確認書類の撮影画面。撮影の Fragment を R.id.container に置き、結果を呼び出し元のコールバックへ返します。
 */
public abstract class DocumentCaptureActivity extends BaseActivity {

    /**
     * 撮影結果を返すコールバック (撮影処理 DocumentCaptureProcessor が設定します)
     */
    public static UserCancelableDocumentCaptureCallbackBase callback;

    public static UserCancelableDocumentCaptureCallbackBase getCallback() {
        return callback;
    }

    public static void setCallback(@Nullable UserCancelableDocumentCaptureCallbackBase callback) {
        DocumentCaptureActivity.callback = callback;
    }

    /**
     * 撮影の Fragment を (置き直して) 表示します。
     */
    public abstract void setDocumentCaptureFragment();

    @Override
    public void initialize() {
        final FrameLayout container = new FrameLayout(this);
        // Subclasses place the capture Fragment into this id, so the container built here has to
        // carry it.
        container.setId(R.id.container);
        setContentView(container);
    }

    @Override
    public void onFirstCreate() {
        // A screen started with the terminate extra reports cancellation at once; calling finish()
        // here makes isFinishing() true, which onPostCreate checks before placing a Fragment.
        if (isTerminateRequest(getIntent())) {
            callback.onError(ErrorResult.USER_CANCELLED);
            finish();
        }
    }

    /**
     * 撮影の Fragment は onCreate の後に置きます (FragmentDocumentCaptureActivity は super.onCreate の後で Fragment の生成処理を用意します)。
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A null bundle marks a fresh start, and restored starts are left to onRecreate, so the
        // Fragment is placed only once.
        if (savedInstanceState == null && !isFinishing()) {
            setDocumentCaptureFragment();
        }
    }

    /**
     * 撮影処理の中止 (DocumentCaptureProcessor.terminate) で呼ばれたら、中止 (USER_CANCELLED) を呼び出し元へ返して撮影画面を閉じます。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isTerminateRequest(intent)) {
            callback.onError(ErrorResult.USER_CANCELLED);
            finish();
        }
    }

    /**
     * Returns true only when the intent exists and carries KEY_TERMINATE as true; a missing extra
     * counts as false.
     */
    private static boolean isTerminateRequest(@Nullable Intent intent) {
        return intent != null && intent.getBooleanExtra(BundleKeyDefinitions.KEY_TERMINATE, false);
    }

    @Override
    public void onRecreate(@NonNull Bundle savedInstanceState) {
        setDocumentCaptureFragment();
    }

    /**
     * 撮影の Fragment に渡す引数 (撮影処理から渡された Intent の値)
     */
    @NonNull
    public Bundle getFragmentArguments() {
        final Bundle extras = getIntent().getExtras();
        // Copies the extras so the Fragment gets its own Bundle; with no extras it gets an empty
        // Bundle, never null.
        return extras == null ? new Bundle() : new Bundle(extras);
    }

    @Override
    public void onBackPressed() {
        // The factory picks an action from this screen and the shared callback, and the action
        // runs immediately; the default back handling is never called.
        BackPressedActionFactory.execute(this, callback).execute();
    }

    /**
     * ユーザーによる中止を呼び出し元へ通知します。
     * 通知を受けた側が proceed() なら撮影を続け、finish() なら撮影を中止 (USER_CANCELLED) して画面を閉じます。
     */
    public void onUserCancel(@NonNull CancelType type) {
        callback.onUserCancel(new UserCancelResult(this, type), new UserCancelNotifier() {
            @Override
            public void proceed() {
                // Resuming puts a new capture Fragment in place through the subclass.
                setDocumentCaptureFragment();
            }

            @Override
            public void finish() {
                // The caller is told before the screen closes, with the same USER_CANCELLED result
                // used for termination requests.
                callback.onError(ErrorResult.USER_CANCELLED);
                DocumentCaptureActivity.this.finish();
            }
        });
    }
}
