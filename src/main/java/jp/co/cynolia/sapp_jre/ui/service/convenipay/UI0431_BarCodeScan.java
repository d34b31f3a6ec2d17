/*
 * Runs a continuous camera decoder and accepts a code by its length. A 44-character barcode must
 * be read three times with the same text, while a 255-character QR code is accepted on the first
 * read. The callback counts reads in scanCount and collects them in scannedCodes. It pauses the
 * view before returning a result or showing an error, and resetScan clears both and resumes
 * decoding. Accepted text goes back in the "SCAN_RESULT" extra with RESULT_OK, which UI0431 reads
 * through IntentIntegrator.parseActivityResult.
 */
package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.ui.component.common.OneButtonDialog;

/**
 * <h1>Scan Bar/QR Code</h1>
 * バーコード／QRコードをスキャンする UI0431
 */
public class UI0431_BarCodeScan extends BaseActivity {
  private DecoratedBarcodeView barcodeView;

  /**
   * Public and static, and read by UI0431 to tell barcodes from QR codes.
   */
  public static int barcodeLength = 44;

  public static int qrCodeLength = 255;

  /**
   * A barcode is accepted only after this many reads.
   */
  private static final int requiredScanCount = 3;

  // スキャン結果の一覧
  private ArrayList<String> scannedCodes;

  private int scanCount;

  private BarcodeCallback scanCallback = new BarcodeCallback() {

    @Override
    public void barcodeResult(BarcodeResult result) {

      // The count rises before any check, so the first read is counted as 1.
      UI0431_BarCodeScan.this.scanCount++;

      AppLogger.logDebug("BarCode Scan: ", result.getText());

      final String scanText = result.getText();

      // 2回目以降のスキャンでQRコードを読み取った場合はスキャンエラーとする
      if (UI0431_BarCodeScan.this.scanCount > 1
          && UI0431_BarCodeScan.qrCodeLength == scanText.length()) {
        // A QR-length read after the first read is rejected and not stored. For example, a barcode
        // followed by a QR code gives scanCount 2 and an error.
        UI0431_BarCodeScan.this.barcodeView.pause();
        UI0431_BarCodeScan.this.showScanError(
            UI0431_BarCodeScan.this.getString(R.string.MSG_BARCODE_SCAN_ERROR));

        return;
      } else {
        UI0431_BarCodeScan.this.scannedCodes.add(scanText);
      }
      if (scanText.length() == UI0431_BarCodeScan.barcodeLength) {
        // Only the third read triggers verification; the first and second barcode reads just wait.
        if (UI0431_BarCodeScan.this.scanCount == requiredScanCount) {
          // 規定回数読み取った結果が一致するかを確認する
          UI0431_BarCodeScan.this.barcodeView.pause();
          UI0431_BarCodeScan.this.verifyRepeatedScans(UI0431_BarCodeScan.this.scannedCodes);
        }
      } else if (scanText.length() == UI0431_BarCodeScan.qrCodeLength) {

        // A QR code can only reach this branch on the first read, so index 0 of scannedCodes is
        // that QR text.
        UI0431_BarCodeScan.this.barcodeView.pause();

        UI0431_BarCodeScan.this.returnScanResult(UI0431_BarCodeScan.this.scannedCodes);

      } else {
        // 長さがいずれでもない場合、
        UI0431_BarCodeScan.this.barcodeView.pause();
        // Any other length, for example 30 characters, pauses decoding and shows the error. That
        // text has already been added to scannedCodes, and resetScan clears it.
        UI0431_BarCodeScan.this.showScanError(
            UI0431_BarCodeScan.this.getString(R.string.MSG_BARCODE_SCAN_ERROR));
      }

    }

    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
  };

  /**
   * 読み取った結果がすべて一致すれば、その結果を返して画面を閉じる
   * @param scannedCodes 読み取り結果の一覧
   */
  private void verifyRepeatedScans(ArrayList<String> scannedCodes) {

    AppLogger.logDebug("BarCode Scan: ", Integer.toString(scannedCodes.size()));

    // Compares neighbours 0 with 1, then 1 with 2, so any mismatch among the three reads shows the
    // error.
    for (int i = 1; i < requiredScanCount; i++) {
      if (!scannedCodes.get(i - 1).equals(scannedCodes.get(i))) {
        // バーコードスキャンエラー
        showScanError(getString(R.string.MSG_BARCODE_SCAN_ERROR));

        return;
      }
    }

    Intent intent = new Intent();
    intent.putExtra("SCAN_RESULT", scannedCodes.get(0));
    setResult(RESULT_OK, intent);
    finish();

  }

  /**
   * 最初の読み取り結果を返して画面を閉じる
   * @param scannedCodes 読み取り結果の一覧
   */
  private void returnScanResult(ArrayList<String> scannedCodes) {

    AppLogger.logDebug("BarCode Scan: ", Integer.toString(scannedCodes.size()));

    Intent intent = new Intent();
    intent.putExtra("SCAN_RESULT", scannedCodes.get(0));
    setResult(RESULT_OK, intent);
    finish();

  }

  /**
   * スキャンエラーダイアログ
   * @param msg メッセージ文字列
   */
  private void showScanError(String msg) {
    final Intent intent = new Intent(this, UI0431.class);
    final OneButtonDialog dialog = new OneButtonDialog(this);

    dialog.setMessage(msg);
    dialog.setButtonText(this.getString(R.string.str_common_ok));
    dialog.setCancelable(false);
    dialog.setOkClickListener(v -> resetScan(dialog, v));

    dialog.show();
  }

  /**
   * Clearing the list and the counter makes the next read count as the first, then decoding
   * resumes.
   */
  private void resetScan(OneButtonDialog dialog, View v) {
    dialog.dismiss();
    this.scannedCodes.clear();
    this.scanCount = 0;
    this.barcodeView.resume();
  }

  @Override
  protected void loadContent() {
    final NavigationState navi = NavigationHolder.current;
    navi.setRequestCode(0);
    navi.setTransition(0);
    navi.setFlags(0);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent ev) {
    switch (ev.getAction()) {
      case KeyEvent.ACTION_DOWN:
        // While navigation or this activity is finishing, key presses are consumed and ignored.
        if (NavigationHolder.current.getFinishing()) {
          return true;
        } else if (this.isFinishing()) {
          return true;
        }

        if (KeyEvent.KEYCODE_BACK == ev.getKeyCode()) {
          // バーコード戻るの処理
          if (NavigationHolder.current.getFlags() == 0) {
            this.openScreen(UI0430.class);
            return true;
          }
        }
        break;

      default:
        break;
    }

    return super.dispatchKeyEvent(ev);
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.actv_0431);

    this.barcodeView = this.findViewById(R.id.ui0431_barcode_view);
    this.barcodeView.setStatusText("");

    // Applies the scanner options that IntentIntegrator put into UI0431's launch intent.
    this.barcodeView.initializeFromIntent(getIntent());
    this.barcodeView.decodeContinuous(this.scanCallback);

    this.scannedCodes = new ArrayList<>();

    this.scanCount = 0;

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    barcodeView.pause();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The barcode view handles the key first, and the activity's own handling runs only if the
    // view does not consume it.
    return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Decoding stops while the screen is paused and restarts in onResume.
    barcodeView.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    barcodeView.resume();
  }

}
