/*
 * Shows an explanation text screen that has a back arrow. On each start it fetches the text in the
 * background and shows it, or shows a horizontally centred error message if the fetch fails.
 * FingerTouchCallback receives the result and holds the screen only through a weak reference. Both
 * the arrow tap and a released hardware back key go through onClicked, which marks the shared
 * navigation state visible and closes the screen with transition 64.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.lang.ref.WeakReference;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.ExplanationFetchTask;
import jp.co.cynolia.sapp_jre.base.util.ResultCallback;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class NUI0002a extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate fills this field. Both the fetched message and the error text
     * are written here.
     */
    @BindView(R.id.text_0002a_1)
    TextView fingerTouchText;

    private void showMessage(String message) {
        fingerTouchText.setText(message);
    }

    @Override
    protected void loadContent() {
        // NavigationHolder.state is a static object shared across screens, so these writes replace
        // what the previous screen left. Flags of 0 are also what let dispatchKeyEvent send the
        // back key to onClicked.
        NavigationState navInfo = NavigationHolder.state;
        navInfo.setRequestCode(1);
        navInfo.setTransition(0);
        navInfo.setFlags(0);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key releases are handled here; presses and other actions fall through to the
        // default dispatch.
        if (KeyEvent.ACTION_UP == event.getAction()) {
            NavigationState navInfo = NavigationHolder.state;
            // Swallow key releases while a transition is running or the screen is closing
            if (navInfo.getFinishing() || isFinishing()) {
                return true;
            }
            // Releasing Back with flags 0 closes the screen just as the arrow does, and returning
            // true consumes the event. With any other flags value the key goes to default
            // handling.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && navInfo.getFlags() == 0) {
                onClicked();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.back_button_arrow_fingertouch)
    public void onClicked() {
        // The arrow tap and the back key both pass through this gate, so they share one throttle.
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        NavigationHolder.state.setVisible(true);
        finishWithTransition(64);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0002a);
        // Must follow setContentView so that the text view and the back arrow exist to bind.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new fetch runs on every start, including a return from the background, so the text is
        // reloaded each time the screen becomes visible.
        new ExplanationFetchTask(this, new FingerTouchCallback(this)).execute();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0002a,
                R.string.channel_fingertouch);
    }

    @Override
    protected void onStop() {
        super.onStop();
        onNoIntent();
    }

    /**
     * A static class with a weak reference means a pending task does not keep the activity alive.
     * Each callback does nothing once the activity has been collected.
     */
    private static class FingerTouchCallback implements ResultCallback {

        private WeakReference<NUI0002a> activityRef;

        public FingerTouchCallback(NUI0002a activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void onCancel() {
            if (activityRef.get() != null) {
                activityRef.get().showProgress();
            }
        }

        @Override
        public void onSuccess(Object object) {
            if (activityRef.get() != null) {
                activityRef.get().onNoIntent();
                // The result is cast to String, so a task result of any other type throws
                // ClassCastException here.
                activityRef.get().showMessage(( String ) object);
            }
        }

        @Override
        public void onFailure(Exception ex) {
            if (activityRef.get() != null) {
                activityRef.get().onNoIntent();
                // Gravity is never reset in this class, so after one failure the centring stays in
                // place for later loads while this activity lives.
                activityRef.get().fingerTouchText.setText(StringUtils.getString(R.string.MSG_ERROR_EXPLANATION));
                activityRef.get().fingerTouchText.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
    }
}
