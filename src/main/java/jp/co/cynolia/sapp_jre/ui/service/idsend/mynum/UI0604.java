/*
 * Shows the capture session's camera preview with a guide overlay, and opens UI0603 once the
 * camera reports it is ready. The guide and a hint from the "extra" preference store are set on
 * the camera parameters in onCreate. The camera view is added to the root layout in onResume and
 * released and removed in onPause. The listener is added in onStart and removed in onStop, so
 * callbacks arrive only between those calls. pictureNumber sets the camera orientation and is
 * passed on to UI0603.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class UI0604 extends IdSendBaseActivity {
    private ViewGroup rootLayout;
    private ViewGroup.LayoutParams rootLayoutParams;
    private CameraController pictureView;
    private int pictureNumber;
    private CameraController.CameraListener pictureViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ui_0604);

        // The camera comes from the shared IdSend session, and guide mode and visibility are set
        // on its parameters before any view is attached.
        pictureView = idSendSession.getCamera();
        pictureView.getParameters().setGuideMode(true);
        pictureView.getParameters().setGuideVisible(true);

        // A failed preference lookup is only printed, and the screen carries on without a hint.
        try {
            PreferenceStore preferenceStore = idSendSession.getPreferences("extra");
            pictureView.getParameters().setHint(preferenceStore.getString("UI_604/Hint"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the extra is absent, pictureNumber defaults to 1. The same value is later passed to
        // setOrientation and to UI0603.
        pictureNumber = getIntent().getIntExtra("CurrentPictureNumber", 1);
        rootLayout = (ViewGroup) findViewById(R.id.layout_root);
        // These parameters are reused each time onResume re-adds the camera view, so the view
        // fills the root layout.
        rootLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The listener is created once, so onStart and onStop add and remove the same instance.
        pictureViewListener = createPictureViewListener();

        // Tracking
        AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0604),
                                             R.string.channel_sendingdocument);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These fields are cleared only after super.onDestroy has run.
        rootLayoutParams = null;
        rootLayout = null;
        pictureViewListener = null;
        pictureView = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        pictureNumber = intent.getIntExtra("CurrentPictureNumber", 1);

        // Any number other than 1 relaunches the screen with the new intent and finishes this
        // instance. With 1, or no extra, this instance stays, with pictureNumber updated.
        if (1 != pictureNumber) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera is released and its view removed here so that the next onResume can add it
        // again at index 0.
        pictureView.release();
        rootLayout.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Index 0 places the camera view beneath the layout's other children. A framework
            // IdSendException from adding or orienting the view becomes the app's own
            // IdSendException with the reboot message.
            rootLayout.addView(pictureView.getView(), 0, rootLayoutParams);
            pictureView.setOrientation(pictureNumber);
        } catch (IdSendException ex) {
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(
                    R.string.MSG_IDSEND_CRITICAL_REBOOT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        pictureView.addListener(pictureViewListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        pictureView.removeListener(pictureViewListener);
    }

    @Override
    protected void loadContent() {
        NavigationState state = NavigationHolder.state;
        state.setRequestCode(51);
        state.setTransition(0);
        state.setFlags(6);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        final CaptureSession session = idSendSession.getCaptureSession();
        final IdSendDetail idSendDetail = IdSendDetail.current;

        // The index is 2 when the user profile has exactly one primary item and 4 otherwise. It
        // then becomes the session result code below.
        idSendDetail.setIndex((IdSendSessionManager.getInstance().getUserProfile().getPrimaryItems().size() == 1) ?
                2 : 4);

        DisplayMetrics metrics = AppContextHelper.getDisplayMetrics();
        // The preview spans the full display width, and its height is the display height minus
        // getDpSize() plus 30. For example, a height of 1920 and a getDpSize() of 150 give a
        // bottom of 1740.
        session.setPreviewRect(new Rect(0, 0, metrics.widthPixels,
                metrics.heightPixels - (getDpSize() + 30)));
        session.setMessage(idSendDetail.getEmail());
        session.setState(1);
        session.setResultCode(idSendDetail.getIndex());
        try {
            // warn when the device is not a standard one
            if (!pictureView.isReady()) {
                Toast.makeText(
                        this,
                        getString(R.string.TOAST_IDSEND_NOT_STANDARD),
                        Toast.LENGTH_LONG).show();
            }
        } catch (IdSendException ex) {
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(
                    R.string.MSG_IDSEND_CRITICAL_REBOOT));
        }
    }

    private CameraController.CameraListener createPictureViewListener() {
        return new CameraController.CameraListener() {
            @Override
            public void onReady() {
                // The current picture number is forwarded so that UI0603 sees the same value.
                final Intent intent = new Intent(UI0604.this, UI0603.class);
                intent.putExtra("CurrentPictureNumber", pictureNumber);
                startScreen(intent);
            }

            @Override
            public void onStopped() {
                finish();
            }

            @Override
            public void onError(IdSendException ex) {
                // A camera error shows the reboot message as an error dialog and does not close
                // the screen.
                showErrorDialog(R.string.TITLE_ERROR, R.string.MSG_IDSEND_CRITICAL_REBOOT);
            }
        };
    }

}
