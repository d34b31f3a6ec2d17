/*
 * Starts the scanner as soon as it is created and turns the scanned text into a server request,
 * and then into a confirmation screen. onCreate launches UI0431_BarCodeScan through
 * IntentIntegrator, and onActivityResult stores the text and its length before calling
 * sendRequest. dismissProgress writes that text into the shared TelegramCallback2 state. It
 * chooses telegram T0600 with a BARCODE field for barcode-length text, and T0602 with a QRCODE
 * field otherwise. buildIntent parses the response fields into ConveniPayment for UI0432 or
 * ConvenienceStorePayInfo for UI0437. Response code 10500, or non-blank error text in field 6,
 * sends the user back to UI0430 through a dialog instead.
 */
package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.Serializable;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.ConveniPayment;
import jp.co.cynolia.sapp_jre.base.struct.ConvenienceStorePayInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.OneButtonDialog;

/**
 * <h1>Scan Bar/QR Code</h1>
 * バーコード／QRコードをスキャンする UI0431
 */
public class UI0431 extends BaseServiceActivity {

  /* 画面内で使用している変数 */

  /** バーコードスキャン結果 */
  private String scanResult;

  /** バーコードの桁数 */
  private int scanResultLength;

  /**
   * Dismisses the dialog first and then opens the intent. At its only call site the intent targets
   * UI0430.
   */
  private void confirmDialogAndNavigate(Intent intent, DialogInterface dialog, int which) {
    dialog.dismiss();
    startScreen(intent);
  }

  /**
   * Same steps as confirmDialogAndNavigate, but for the OneButtonDialog click listener.
   */
  private void closeDialogAndNavigate(OneButtonDialog dialog, Intent intent, View v) {
    dialog.dismiss();
    startScreen(intent);
  }

  /**
   * The dialog cannot be cancelled, so the OK button is the only way out, and it always leads back
   * to UI0430.
   */
  private void showMessageAndReturn(String msg) {
    final Intent intent = new Intent(this, UI0430.class);
    final OneButtonDialog dialog = new OneButtonDialog(this);

    dialog.setMessage(msg);
    dialog.setButtonText(this.getString(R.string.str_common_ok));
    dialog.setCancelable(false);
    dialog.setOkClickListener(v -> closeDialogAndNavigate(dialog, intent, v));

    dialog.show();
  }

  @Override
  public void onError2(final Exception ex) {
    // A null exception is ignored.
    if (ex == null) {
      return;
    }
    // Stops a second error dialog from stacking on one already shown, or from appearing on a
    // closing screen.
    if (this.isDialogShowing() || this.isFinishing()) {
      // エラーダイアログ表示中または画面終了中は何もしない
      return;
    }
    // Matches the exact class, so subclasses of ServiceException skip this branch and go to the
    // base handling.
    if (ex.getClass().equals(ServiceException.class)) {
      String errorCode = ((ServiceException) ex).getErrorCode();
      // Error codes are compared as strings. For example "10500" matches, while a padded " 10500"
      // would not.
      if (String.valueOf(10100).equals(errorCode)
          || String.valueOf(10500).equals(errorCode)) {
        final Intent intent = new Intent(this, UI0430.class);

        final AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(this.getString(R.string.TITLE_ERROR))
            .setMessage(ex.getMessage())
            .setNeutralButton(this.getString(R.string.BUTTON_CONFIRM),
                (d, id) -> confirmDialogAndNavigate(intent, d, id))
            .create();

        // Registers the dialog with the shared navigation state before it is shown.
        NavigationHolder.current.setDialog(dialog);

        dialog.show();
        return;
      }
    }
    super.onError2(ex);
  }

  @Override
  public Intent buildIntent(final String[] fields, final String type) {

    // Field 1 must be numeric text, because Integer.parseInt throws NumberFormatException
    // otherwise.
    int responseCode = Integer.parseInt(TelegramFieldParser.getFieldAt1(fields));
    // Code 10500 shows field 2 as the error message. Returning null means no next screen is
    // produced.
    if (10500 == responseCode) {
      this.onError2(new ServiceException(this.getString(R.string.error_code_ae_warning),
          TelegramFieldParser.getFieldAt2(fields)));

      return null;
    }

    // Field 6 carries error text. After trimming and normalizing, a blank value means success.
    String errCode = TelegramFieldParser.getTrimmedField(fields, 6);

    errCode = StringUtils.normalize(errCode);

    // Blank error text leads to response parsing. Any other text is shown to the user as the
    // dialog message before returning to UI0430.
    if (errCode.trim().equals("")) {
      /* バーコードscan・QRcode scan時
       * レスポンス電文解析
       */
      Serializable responseInfo;
      Intent intent;
      String extKey;

      // The telegram type decides the field layout. T0600 maps fields 7 to 21 into ConveniPayment.
      // T0602 reads field 7 as a flag and maps fields 8 to 28 into ConvenienceStorePayInfo.
      if (TelegramType.T0600.getCode().equals(type)) {

        responseInfo = new ConveniPayment();

        ((ConveniPayment) responseInfo)
            .setAmount(TelegramFieldParser.getTrimmedField(fields, 7));

        ((ConveniPayment) responseInfo)
            .setCustomerName(TelegramFieldParser.getTrimmedField(fields, 8));

        ((ConveniPayment) responseInfo)
            .setPaymentCode(TelegramFieldParser.getTrimmedField(fields, 9));

        ((ConveniPayment) responseInfo)
            .setReceiptNumber(TelegramFieldParser.getTrimmedField(fields, 10));

        ((ConveniPayment) responseInfo)
            .setExpiryDate(TelegramFieldParser.getTrimmedField(fields, 11));

        ((ConveniPayment) responseInfo).setDueDate(TelegramFieldParser.getTrimmedField(fields, 12));

        ((ConveniPayment) responseInfo)
            .setCompanyName(TelegramFieldParser.getTrimmedField(fields, 13));

        ((ConveniPayment) responseInfo)
            .setSettlementDate(TelegramFieldParser.getTrimmedField(fields, 14));
        ((ConveniPayment) responseInfo).setStatus(TelegramFieldParser.getTrimmedField(fields, 15));

        ((ConveniPayment) responseInfo).setContact(TelegramFieldParser.getTrimmedField(fields, 16));
        ((ConveniPayment) responseInfo).setMemo(TelegramFieldParser.getTrimmedField(fields, 17));
        ((ConveniPayment) responseInfo)
            .setPhoneNumber(TelegramFieldParser.getTrimmedField(fields, 18));
        ((ConveniPayment) responseInfo).setEmail(TelegramFieldParser.getTrimmedField(fields, 19));
        ((ConveniPayment) responseInfo)
            .setMakerCode(TelegramFieldParser.getTrimmedField(fields, 20));
        ((ConveniPayment) responseInfo)
            .setConfirmInfo(TelegramFieldParser.getTrimmedField(fields, 21));

        // Barcode payments go to UI0432 under the CONVENI_PAY_CONFIRM_INFO key.
        intent = new Intent(this, UI0432.class);

        extKey = "CONVENI_PAY_CONFIRM_INFO";

      } else if (TelegramType.T0602.getCode().equals(type)) {

        responseInfo = new ConvenienceStorePayInfo();

        ((ConvenienceStorePayInfo) responseInfo)
            .setConfirmed(TelegramFieldParser.isFlagSet(fields, 7));

        ((ConvenienceStorePayInfo) responseInfo)
            .setReceiptNumber(TelegramFieldParser.getTrimmedField(fields, 8));

        ((ConvenienceStorePayInfo) responseInfo)
            .setBillingName(TelegramFieldParser.getTrimmedField(fields, 9));

        ((ConvenienceStorePayInfo) responseInfo)
            .setExpiryDate(TelegramFieldParser.getTrimmedField(fields, 10));

        ((ConvenienceStorePayInfo) responseInfo)
            .setAmount(TelegramFieldParser.getTrimmedField(fields, 11));

        ((ConvenienceStorePayInfo) responseInfo)
            .setCurrency(TelegramFieldParser.getTrimmedField(fields, 12));

        ((ConvenienceStorePayInfo) responseInfo)
            .setMerchantName(TelegramFieldParser.getTrimmedField(fields, 13));

        ((ConvenienceStorePayInfo) responseInfo)
            .setCompanyCode(TelegramFieldParser.getTrimmedField(fields, 14));

        ((ConvenienceStorePayInfo) responseInfo)
            .setReference(TelegramFieldParser.getTrimmedField(fields, 15));

        ((ConvenienceStorePayInfo) responseInfo)
            .setPaymentLimit(TelegramFieldParser.getTrimmedField(fields, 16));

        ((ConvenienceStorePayInfo) responseInfo)
            .setIssuer(TelegramFieldParser.getTrimmedField(fields, 17));

        ((ConvenienceStorePayInfo) responseInfo)
            .setPhone(TelegramFieldParser.getTrimmedField(fields, 18));

        ((ConvenienceStorePayInfo) responseInfo)
            .setStorageNumber(TelegramFieldParser.getTrimmedField(fields, 19));

        ((ConvenienceStorePayInfo) responseInfo)
            .setConfirmCode(TelegramFieldParser.getTrimmedField(fields, 20));

        ((ConvenienceStorePayInfo) responseInfo)
            .setBarcode(TelegramFieldParser.getTrimmedField(fields, 21));

        ((ConvenienceStorePayInfo) responseInfo)
            .setCustomerId(TelegramFieldParser.getTrimmedField(fields, 22));

        ((ConvenienceStorePayInfo) responseInfo)
            .setStatusText(TelegramFieldParser.getTrimmedField(fields, 23));

        ((ConvenienceStorePayInfo) responseInfo)
            .setDescription(TelegramFieldParser.getTrimmedField(fields, 24));

        ((ConvenienceStorePayInfo) responseInfo)
            .setDueDate(TelegramFieldParser.getTrimmedField(fields, 25));

        ((ConvenienceStorePayInfo) responseInfo)
            .setTradeId(TelegramFieldParser.getTrimmedField(fields, 26));

        ((ConvenienceStorePayInfo) responseInfo)
            .setInfoType(TelegramFieldParser.getTrimmedField(fields, 27));

        ((ConvenienceStorePayInfo) responseInfo)
            .setServiceName(TelegramFieldParser.getTrimmedField(fields, 28));

        // QR payments go to UI0437 under a separate key.
        intent = new Intent(this, UI0437.class);
        extKey = "QR_CODE_CONVENI_PAY_CONFIRM_INFO";

      } else {
        // An unknown telegram type returns null without finishing this screen.
        return null;
      }

      // 電文の返却値を設定する
      intent.putExtra(extKey, responseInfo);

      // This screen is finished before the intent is returned.
      this.finish();
      return intent;

    } else {
      showMessageAndReturn(errCode);

      return null;
    }

  }

  @Override
  protected void loadContent() {
    final NavigationState navi = NavigationHolder.current;
    navi.setRequestCode(0);
    navi.setTransition(0);
    navi.setFlags(0);
  }

  @Override
  public void dismissProgress() {
    // バーコードの場合はT0600、QRコードの場合はT0602の電文にスキャン結果を設定する
    if (this.scanResultLength == UI0431_BarCodeScan.barcodeLength) {
      // Text whose length equals barcodeLength (44 as initialized) is sent as T0600. Every other
      // length, including the 255-character QR length, is sent as T0602.
      TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0600);
      TelegramCallback2.pendingValues.put(TelegramField.BARCODE.getCode(), this.scanResult);

    } else {

      TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0602);
      TelegramCallback2.pendingValues.put(TelegramField.QRCODE.getCode(), this.scanResult);
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // 得られる結果をハンドル
    switch (requestCode) {
      // This code matches the one initiateScan uses when it launches the scanner in onCreate.
      case 49374: // スキャナー起動時のリクエストコード
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // Null or empty contents, as when the scanner closes without a result, send no request and
        // leave this screen as it is.
        this.scanResult = result.getContents();

        if (this.scanResult != null && !this.scanResult.equals("")) {

          Log.d("BarCode Result: ", this.scanResult);
          // The stored length is what dismissProgress later uses to choose between barcode and QR
          // handling.
          this.scanResultLength = result.getContents().length();
          this.sendRequest();
        }
        break;

      default:
        super.onActivityResult(requestCode, resultCode, intent);
        break;
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.actv_0431);

    // init scanner
    IntentIntegrator integrator = new IntentIntegrator(this);
    // Uses the custom scan screen with orientation locked and the beep off. initiateScan then
    // launches it and returns through onActivityResult.
    integrator.setCaptureActivity(UI0431_BarCodeScan.class);
    integrator.setOrientationLocked(true);
    integrator.setBeepEnabled(false);
    integrator.initiateScan();

    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0431, R.string.channel_conveni_pay);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

}
