/*
 * Splits activity creation into hooks for subclasses. initialize runs on every creation,
 * onFirstCreate runs only on a fresh start, and onRecreate runs when Android restores saved state.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

public abstract class BaseActivity extends AppCompatActivity {

    private static final Logger logger = LoggerFactory.getLogger(BaseActivity.class);

    @Override
    @CallSuper // For Android Lint (Call super.onCreate(...) is required for activities)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();

        // A null bundle means a fresh start, so first-time setup is skipped when the activity is
        // rebuilt from saved state.
        if (savedInstanceState == null) {
            onFirstCreate();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onCreate, so initialize has already run and restored view state
        // is in place when onRecreate sees the bundle.
        onRecreate(savedInstanceState);
    }

    public abstract void initialize();

    public abstract void onFirstCreate();

    public abstract void onRecreate(@NonNull Bundle savedInstanceState);

    public void closeActivity() {
        finish();
    }

}
