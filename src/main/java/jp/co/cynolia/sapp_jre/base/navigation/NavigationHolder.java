package jp.co.cynolia.sapp_jre.base.navigation;

import android.content.DialogInterface;

/**
 * The screen actions that dialogs and keys ask for (BaseActivity implements them), and the
 * process-wide navigation request of the screen on top. The screens reach the one
 * NavigationState under several names; each of them is the same object.
 */
public interface NavigationHolder {

    public static final NavigationState state = new NavigationState();

    public static final NavigationState current = state;

    public static final NavigationState instance = state;

    public static final NavigationState navigationState = state;

    public static final NavigationState navigation = state;

    public static final NavigationState navigator = state;

    public static final NavigationState AppNavigationState = state;

    boolean isAllowedToNavigate();

    boolean isActive();

    void dismissDialog(DialogInterface dialog);

    void onServiceRequested();

    void navigateToLanding();

    void onEmptyEvent();

    void restartActivity();

    void onPrepare();

    void onErrorCode();

    void killApp();

    void resumeOrRestart();

    void onNavigationEvent();

    void handlePendingIntent();

    void clearInputFields();
}
