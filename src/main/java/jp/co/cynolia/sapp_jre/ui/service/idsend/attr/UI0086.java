/*
 * Summary screen before sending: it shows a thumbnail of every captured image and offers send or
 * retake. onCreate builds a camera-manager state listener and passes it to configureRequest, and
 * onDestroy removes it again. Button clicks are enabled in onStart through hideLoading and
 * disabled through onPrepareSend, both when sending starts and in onStop, so a send cannot be
 * started twice from the same taps.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class UI0086 extends IdSendBaseActivity {

    /**
     * Created in onCreate and removed from the camera manager in onDestroy, so it stays registered
     * for the whole life of the activity.
     */
    private CameraManager2.StateListener documentHandle;

    @Override
    protected void onItemSelected2(int id) {
        if (id == R.id.btn_send) {
            // Button listeners are detached on the UI thread before the background send starts. A
            // second tap therefore does nothing until hideLoading restores them.
            onPrepareSend();
            new Thread(new Runnable() {
                public void run() {
                    // The send runs on a plain new thread so the UI thread is not blocked.
                    sendWithoutCallback();
                }
            }).start();
        } else if (id == R.id.btn_retake) {
            openScreen(UI0082.class);
        } else {
            super.onItemSelected2(id);
        }
    }

    @Override
    protected void onPrepareSend() {
        findViewById(R.id.btn_send).setOnClickListener(null);
        findViewById(R.id.btn_retake).setOnClickListener(null);
    }

    @Override
    protected void hideLoading() {
        // Reattaching the click listeners is what makes the buttons respond again. onStart calls
        // this at its end.
        findViewById(R.id.btn_send).setOnClickListener(this);
        findViewById(R.id.btn_retake).setOnClickListener(this);
    }

    @Override
    protected void loadContent() {
        NavigationHolder.current.setRequestCode(52);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(6);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore preferenceStore = IdSendBaseActivity.idSendSession.getPreferences("extra");
        findTextView(R.id.title).setText(preferenceStore.getString("UI_86/Title"));
        findTextView(R.id.info).setText(preferenceStore.getString("UI_86/Body"));
        findTextView(R.id.select_item).setText(preferenceStore.getString("UI_86/Label"));
        findTextView(R.id.docu_kind).setText(IdSendDetail.current.getDisplayName());
        findButton(R.id.btn_send).setText(preferenceStore.getString("UI_86/Button1"));
        findButton(R.id.btn_retake).setText(preferenceStore.getString("UI_86/Button2"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0086);
        documentHandle = createCallback();
        configureRequest(documentHandle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraManager2 manager = idSendSession.getCameraManager();
        manager.removeSessionListener(documentHandle);
        documentHandle = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setBackgroundResourceOfTile();

        ViewGroup thumbnails = (ViewGroup) findViewById(R.id.thumbnails);
        thumbnails.removeAllViews();
        // Each thumbnail is 180 by 135 pixels, with 20 pixels of margin on the sides and 10 on top
        // and bottom.
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(180, 135);
        layoutParams.setMargins(20, 10, 20, 10);
        CaptureSession captureSession = IdSendBaseActivity.idSendSession.getCaptureSession();
        // The capture state is used as the image count, and image data is fetched with 1-based
        // numbers. For example, a state of 2 loads images 1 and 2.
        for(int i = 0; i < captureSession.getState(); ++i) {
            byte[] captureBuffer = captureSession.getImageData(i + 1);
            ImageView imageView = new ImageView(AppContextHelper.getContext());
            Bitmap matrixBitmap = BitmapFactory.decodeByteArray(captureBuffer, 0, captureBuffer.length);
            imageView.setImageBitmap(matrixBitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            thumbnails.addView(imageView, layoutParams);
        }

        setBackgroundFromResource(R.id.btn_send, R.drawable.button_green);
        setBackgroundFromResource(R.id.btn_retake, R.drawable.button_black);
        hideLoading();
        AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0086), R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the button listeners and removing the thumbnails lets the next onStart rebuild
        // the screen without duplicates.
        onPrepareSend();
        clearBackground(R.id.btn_send);
        clearBackground(R.id.btn_retake);
        (((ViewGroup) findViewById(R.id.thumbnails))).removeAllViews();
        clearBackgroundImage();
    }
}
