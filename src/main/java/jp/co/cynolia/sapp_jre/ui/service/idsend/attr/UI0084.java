/*
 * Shows the live camera preview for one picture in a capture sequence, numbered from 1 by the
 * launching intent. onCreate gets the shared camera controller and builds a listener. onStart and
 * onStop register and remove that listener, and onResume and onPause attach and release the
 * preview view, so the camera is held only while the screen is in front. loadEkycData copies the
 * preview area and the current IdSendDetail values into the capture session. When the camera
 * reports ready, UI0085 opens for the same picture number.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class UI0084 extends IdSendBaseActivity {

    private ViewGroup.LayoutParams layoutParams;
    private CameraController.CameraListener previewListener;
    private CameraController session;
    private ViewGroup rootView;
    private View previewView;
    /**
     * 1-based position of this picture in the sequence. It is 1 when the intent has no
     * CurrentPictureNumber extra.
     */
    private int pictureNumber;

    private CameraController.CameraListener createPreviewListener() {
        return new CameraController.CameraListener() {
            @Override
            public void onReady() {
                // The confirm screen gets the same number, so it can show this picture and decide
                // whether another one follows.
                Intent confirmIntent = new Intent(UI0084.this, UI0085.class);
                confirmIntent.putExtra("CurrentPictureNumber", pictureNumber);
                startActivity(confirmIntent);
            }

            @Override
            public void onStopped() {
                finish();
            }

            @Override
            public void onError(IdSendException error) {
                UI0084.this.showErrorDialog2(R.string.TITLE_ERROR, R.string.MSG_IDSEND_CRITICAL_REBOOT);
            }
        };
    }

    @Override
    protected void loadContent() {
        NavigationHolder.current.setRequestCode(52);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(6);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        CaptureSession captureSession = IdSendBaseActivity.idSendSession.getCaptureSession();
        IdSendDetail firstDetail = IdSendDetail.current;

        final int footerHeight = 30;
        final DisplayMetrics metrics = AppContextHelper.getDisplayMetrics();
        // The preview spans the full width and the screen height minus (getDpSize() + 30). For
        // example, on a 1920-pixel-high display with getDpSize() of 100, the bottom edge is 1920 -
        // 130 = 1790.
        final Rect rect = new Rect(0, 0, metrics.widthPixels, (metrics.heightPixels - (getDpSize() + footerHeight)));
        captureSession.setPreviewRect(rect);
        captureSession.setMessage(firstDetail.getEmail());
        // UI0086 later loops over this state value as the number of captured images. UI0085
        // compares picture numbers against the same detail index to find the last picture.
        captureSession.setState(firstDetail.getCount());
        captureSession.setResultCode(firstDetail.getIndex());
        try {
            // A controller that is not ready only triggers a long toast, and setup still
            // continues.
            if (!session.isReady()) {
                Toast.makeText(this, getString(R.string.TOAST_IDSEND_NOT_STANDARD), Toast.LENGTH_LONG).show();
            }
        } catch (IdSendException e) {
            // The framework exception is rewrapped as the app's own IdSendException. That class is
            // written out in full because the import already binds the simple name to the
            // framework class.
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_REBOOT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0084);
        session = idSendSession.getCamera();
        pictureNumber = getIntent().getIntExtra("CurrentPictureNumber", 1);
        rootView = (ViewGroup) findViewById(R.id.layout_root);
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        previewListener = createPreviewListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutParams = null;
        rootView = null;
        previewListener = null;
        session = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a screen past the first picture restarts itself with the new intent. For picture 1
        // the intent is ignored and this instance keeps its number.
        if (1 != pictureNumber) {
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause and previewView is cleared, so onResume always
        // fetches a fresh view instead of re-adding an old one.
        session.release();
        rootView.removeView(previewView);
        previewView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            previewView = session.getView();
            // Index 0 puts the preview beneath the layout's other children, which are drawn over
            // it.
            rootView.addView(previewView, 0, layoutParams);
            session.setOrientation(pictureNumber);
        } catch (IdSendException e) {
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_REBOOT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is live only between onStart and onStop, so onReady can open UI0085 only
        // while this screen is visible.
        session.addListener(previewListener);
        AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0084), R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();
        session.removeListener(previewListener);
    }
}
