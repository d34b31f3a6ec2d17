/*
 * Runs the selfie capture step. onCreate sets the ekyc layout, picks one of two sets of log
 * resource ids by status.getState(), stores them in inherited fields and starts capture if the
 * camera permission check returns true. onStart repeats that start only while the status flag is
 * enabled and then clears the flag, and onCaptureFinished moves on to NUI0542.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.os.Bundle;

import androidx.annotation.Nullable;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendEkycActivity;

public class NUI0541 extends IdSendEkycActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.ekyc_activity);
    int dialogShownMessage;
    int popYesMessage;
    int popNoMessage;
    int popYesClicked;
    int popNoClicked;

    // State 1 selects the a-variant strings and every other state the b-variant. The five dialog
    // ids are copied into the fields after the branch, so both paths set the same fields.
    if (status.getState() == 1) {
      this.permissionLogPrefix = R.string.page_0541_a;
      dialogShownMessage = R.string.page_0541_a_pop;
      popYesMessage = R.string.page_0541_a_pop_01;
      popNoMessage = R.string.page_0541_a_pop_02;
      popYesClicked = R.string.page_0541_a_pop_03;
      popNoClicked = R.string.page_0541_a_pop_04;
    } else {
      this.permissionLogPrefix = R.string.page_0541_b;
      dialogShownMessage = R.string.page_0541_b_pop;
      popYesMessage = R.string.page_0541_b_pop_01;
      popNoMessage = R.string.page_0541_b_pop_02;
      popYesClicked = R.string.page_0541_b_pop_03;
      popNoClicked = R.string.page_0541_b_pop_04;
    }
    this.dialogShownLogId = dialogShownMessage;
    this.closeLogId = popYesMessage;
    this.retakeLogId = popNoMessage;
    this.helpLogId = popYesClicked;
    this.retryLogId = popNoClicked;
    this.screenLogId = R.string.channel_ekyc_open;

    // カメラアクセス
    boolean isScanStarted = this.checkCameraPermission();
    if (isScanStarted) {
      this.startSelfieCapture();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // 再開フラグが立っている場合は撮影を再開し、フラグを戻す
    if (status.isEnabled()) {
      final boolean isScanStarted = this.checkCameraPermission();
      if (isScanStarted) {
        this.startSelfieCapture();
      }

      // The flag is cleared even when the permission check fails, so a later onStart does not
      // retry on its own.
      status.setEnabled(false);
    }
  }

  @Override
  protected void loadEkycData() throws IdSendException {
  }

  @Override
  protected void onCaptureFinished() {
    this.setNextActivity(NUI0542.class);
  }
}
