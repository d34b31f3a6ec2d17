/*
 * Runs the back-side document capture and moves to NUI0534 when it finishes. onCreate chooses
 * BACKM or BACK from the first current item's label and sets the logging resource ids. It then
 * starts capture once the layout has been measured, and onStart also starts capture once when
 * status is enabled. Like NUI0530, it leaves idSendService as it is.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.os.Bundle;
import android.util.Size;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendEkycActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;

public class NUI0533 extends IdSendEkycActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ekyc_activity);
        IdSendSessionManager session = IdSendSessionManager.getInstance();
        // Only item 0 of the current items is read, so the list must be non-empty, and its label
        // selects the back type.
        documentType = session.isMyNumber(((IdSendData) sessionData.getCurrentItems().get(0)).getLabel()) ? DocumentType.BACKM : DocumentType.BACK;
        permissionLogPrefix = R.string.page_0533;
        dialogShownLogId = R.string.page_0533_pop;
        closeLogId = R.string.page_0533_pop_01;
        retakeLogId = R.string.page_0533_pop_02;
        helpLogId = R.string.page_0533_pop_03;
        retryLogId = R.string.page_0533_pop_04;
        screenLogId = R.string.channel_ekyc_open;
        final ConstraintLayout layout = findViewById(R.id.constraint_layout);
        // レイアウト確定後に撮影領域のサイズを設定し、撮影を開始する
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The callback runs after measuring, when the layout's width and height are real
                // values rather than zero.
                captureSize = new Size(layout.getWidth(), layout.getHeight());

                // This is one-shot, so later layout changes leave captureSize and capture alone.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (checkCameraPermission()) {
                    startDocumentCapture();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (status.isEnabled()) {
            if (checkCameraPermission()) {
                startDocumentCapture();
            }
            // The enable flag is consumed even if permission is denied, so onStart never retries
            // capture until the flag is set again.
            status.setEnabled(false);
        }
    }

    @Override
    protected void onCaptureFinished() {
        setNextActivity(NUI0534.class);
    }

    @Override
    protected void loadEkycData() throws IdSendException {

    }

}
