/*
 * Checks the captured photos and then runs face verification for the open ekyc flow. onCreate
 * picks the error-popup analytics resources by status.getState(). getNextIntent shows progress,
 * starts face verification and returns null, so navigation happens later from the verification
 * listener. A matching result, or a third mismatch, stores the status, deletes matching data and
 * opens NUI0545; the first two mismatches show a popup whose buttons SelfieCaptureListener handles
 * using the resource fields set here.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycPhotoCheckUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.IdSendEkycHelper;
import jp.co.cynolia.sapp_jre.base.util.KycCaptureManager;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycCaptureDialog;

public class NUI0542 extends IdSendOpenEkycPhotoCheckUIBase {

  /**
   * These stay 0 until onCreate fills them. SelfieCaptureListener reads the message fields and
   * channelRes directly when a popup button is pressed.
   */
  protected int popErrorTitleRes = 0;
  protected int popErrorMessage1Res = 0;
  protected int popErrorMessage2Res = 0;
  protected int popErrorMessage3Res = 0;
  protected int channelRes = 0;
  @Override
  protected String getScreenId() {
    return "UI_542";
  }

  @Override
  protected int getPhotoSideCode() {
    return 6;
  }

  @Override
  protected int getRequiredPhotoCount() {
    return 2;
  }

  @Override
  protected int getTitleRes() {
    return R.string.str_ui0542_title;
  }

  @Override
  protected int getPageTitleRes() {
    return status.getState() == 1
            ? R.string.page_0542_A
            : R.string.page_0542_B;
  }

  @Override
  protected int getLabel1Res() {
    return R.string.str_ui0542_label1;
  }

  @Override
  protected int getCheck1Res() {
    return R.string.str_ui0542_check1;
  }

  @Override
  protected int getCheck2Res() {
    return R.string.str_ui0542_check2;
  }

  @Override
  protected Intent getNextIntent() {
    // Returning null gives no intent from here; moving on to another screen is left to the
    // verification listener's callbacks.
    showProgress();
    final KycCaptureManager captureManager = new KycCaptureManager(this.applicationContext, DocumentType.OTHER);
    captureManager.getFaceVerification(this.createVerificationListener());
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(status.getState()==1){
      this.popErrorTitleRes = R.string.page_0542_a_pop_error;
      this.popErrorMessage1Res = R.string.page_0542_a_pop_error_01;
      this.popErrorMessage2Res = R.string.page_0542_a_pop_error_02;
      this.popErrorMessage3Res = R.string.page_0542_a_pop_error_03;
    }else {
      this.popErrorTitleRes = R.string.page_0542_b_pop_error;
      this.popErrorMessage1Res = R.string.page_0542_b_pop_error_01;
      this.popErrorMessage2Res = R.string.page_0542_b_pop_error_02;
      this.popErrorMessage3Res = R.string.page_0542_b_pop_error_03;
    }
    this.channelRes=R.string.channel_ekyc_open;
  }

  /**
   * 顔認証結果を受け取るリスナーを作成する.
   * @return 顔認証結果のリスナー
   */
  private KycCaptureManager.FaceVerificationListener createVerificationListener() {
    return new KycCaptureManager.FaceVerificationListener() {
      @Override
      public void onVerified(VerificationResults verificationResult) {
        // API後、ログ出力
        reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(),
                "FenvarelKycSdk", "getFaceVerification",
                "", false, false);
        IdSendSessionManager.getInstance().setVerificationResult(verificationResult);
        // Only the status string "UNMATCH" counts as a failed match; any other status goes
        // straight to deletion and NUI0545.
        String verificationStatus = IdSendEkycHelper.getVerificationStatus(verificationResult);
        boolean state = true;
        // 顔合わせを失敗の場合、
        if (verificationStatus.equals("UNMATCH")) {
          // The mismatch count is read from and written back to the session manager instance, so
          // it carries over between attempts. Starting from 0, the first mismatch stores 1 and the
          // second 2, and both show the popup. The third stores 3, fails the check below and falls
          // through to deletion and NUI0545.
          int resultCount = IdSendSessionManager.getInstance().getResultCount();
          resultCount++;
          IdSendSessionManager.getInstance().setSessionFlag(verificationStatus);
          IdSendSessionManager.getInstance().setResultCount(resultCount);
          if (resultCount > 0 && resultCount < 3) {
            onNoIntent();
            showErrorPopup();
            state = false;
          }
        }
        // マッチングデータを削除して次の画面へ進む
        if (state) {
          IdSendSessionManager.getInstance().setSessionFlag(verificationStatus);
          // Built with the context from AppContextHelper rather than with this activity.
          final KycCaptureManager captureManager = new KycCaptureManager(AppContextHelper.getContext(), DocumentType.OTHER);
          captureManager.deleteMatchingData(createResultListener());
        }
      }

      @Override
      public void onException() {
        // 想定外のエラーの場合
        AppLogger.logDebug(screenName, "verificationListener onUnknownError called");
        // An unexpected failure opens NUI0523 without calling reportErrorIfNeeded.
        openScreen(NUI0523.class);
      }

      @Override
      public void onError(ErrorResult error) {
        AppLogger.logDebug(screenName, "verificationListener onError called: " + error.getCode());
        // API後、ログ出力
        reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(),
                "FenvarelKycSdk", "getFaceVerification",
                String.valueOf(error.getCode()), false, false);
        // The same error code that was just reported is passed on to openServerErrorScreen.
        openServerErrorScreen(error.getCode());
      }
    };
  }

  /**
   * エラーポップアップを表示する.
   */
  private void showErrorPopup() {
    // The dialog is built on the UI thread through runOnUiThread, while the analytics call below
    // runs at once on the calling thread.
    this.runOnUiThread(this::showCaptureDialog);
    AnalyticsTracker.trackPageByResIdOnly(this.popErrorTitleRes, this.channelRes);
  }

  /**
   * ポップアップ表示
   */
  private void showCaptureDialog() {

    final IdSendEkycCaptureDialog cd;

    cd = new IdSendEkycCaptureDialog(this, this.getString(R.string.selfie_dialog_title)
            , this.getString(R.string.selfie_dialog_guide)
            , this.getString(R.string.selfie_dialog_button1)
            , this.getString(R.string.selfie_dialog_button2)
            , null, new SelfieCaptureListener(this));
    cd.show();
    NavigationHolder.state.setDialog(cd);
  }

  private KycCaptureManager.DeleteMatchingDataListener createResultListener() {
    // deleteMatchingData reports back through this method reference, which hands its result to
    // handleSdkError.
    return this::handleSdkError;
  }

  private void handleSdkError(final ErrorResult result) {
    // A non-null result carries an error code, which is reported and followed by a 500 ms pause.
    // With or without an error, the flow then opens NUI0545.
    if (result != null) {
      // API後、ログ出力
      this.reportErrorIfNeeded(IdSendSessionManager.getInstance().getUserId(),
              "FenvarelKycSdk", "deleteMatchingData",
              String.valueOf(result.getCode()), true, false);
      try {
        //noinspection MagicNumber
        Thread.sleep(500);
      } catch (InterruptedException ignore) {
        // nop
      }
    }
    // 次の画面へ遷移
    this.openScreen(NUI0545.class);
  }

}
