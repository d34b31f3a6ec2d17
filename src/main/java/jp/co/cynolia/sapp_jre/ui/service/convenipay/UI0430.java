/*
 * Shows the ConveniPay top screen and sends each tap to the right next step. onStart loads five
 * remote images, whose URLs come from extra parameters in the app update info, and attaches the
 * click listeners; onStop removes them again. The barcode button checks the camera runtime
 * permission. It goes straight on when granted, and otherwise asks for it and continues in
 * onRequestPermissionsResult. Both paths end in checkCameraAndOpenScanner, which opens UI0431 only
 * when device policy has not disabled the camera. The pay-easy button starts a flow built by
 * SfesIntentFactory when isEnabled18 is true, and otherwise reports a ServiceException filled from
 * the update info.
 */
package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

/**
 * <h1>Top ConveniPay</h1>
 * ConveniPay サービストップ画面(UI0430)。
 */
public class UI0430 extends BaseActivity {
  /** ImageLoaderインスタンス。 */
  private ImageLoader imageLoader;

  /** ダイアログOKイベントリスナ。 */
  private static void ignoreDialogClick(DialogInterface d, int id) {
    // DO NOTHING
  }

  /**
   * エラーダイアログ
   *
   * @param msg
   *            メッセージ文字列
   */
  private void showCameraErrorDialog(final String msg) {
    // The click listener does nothing, so pressing the single confirm button leaves the user on
    // this screen.
    this.showTwoButtonDialog(
        (d, id) -> ignoreDialogClick(d, id), "", msg, this.getString(R.string.BUTTON_CONFIRM));
  }

  /*
   * 「ConnveniPay・払込票支払い」
   * （non-Javadoc）
   * @see jp.co.cynolia.sapp_jre.base.ui.BaseActivity#onItemSelected2(int)
   */
  @Override
  protected void onItemSelected2(int viewId) {
    // Returns without acting when BaseActivity.isClickAllowed(500L) is false, so a rejected tap
    // opens no screen and requests no permission.
    if (!BaseActivity.isClickAllowed(500L)) {
      return;
    }
    switch (viewId) {
      case R.id.btn_0430_barcode_read:
        // With the camera permission already granted it goes straight to the device-policy check.
        // Otherwise the system prompt is requested with request code 0, and the flow resumes in
        // onRequestPermissionsResult.
        if (PackageManager.PERMISSION_GRANTED
            == ContextCompat.checkSelfPermission(this.getApplicationContext(),
                Manifest.permission.CAMERA)) {
          checkCameraAndOpenScanner();
        } else {
          ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 0);
        }
        return;

      case R.id.btn_0430_pay_easy:
        // isEnabled18 gates this flow. When it is false, the same update info supplies the
        // message, button name and URL for the ServiceException passed to onError2.
        if (this.applicationContext.getAppUpdateInfo().isEnabled18()) {

          SfesIntentFactory sfesIntentFactory = new SfesIntentFactory();
          // Holds a single entry, actionCode "16", which buildSfesIntent receives together with
          // "0331".
          Map actionCodeMap = new HashMap<>();
          actionCodeMap.put("actionCode", "16");

          // Request code 48 is the same one used by every other screen opened from this switch.
          startScreenForResult(sfesIntentFactory.buildSfesIntent("0331",
              actionCodeMap), 48);

        } else {
          onError2(
              new ServiceException(this.getString(R.string.error_code_ae_warning),
                  this.applicationContext.getAppUpdateInfo().getErrorMessage18(),
                  this.applicationContext.getAppUpdateInfo().getUpdateButtonName18(),
                  this.applicationContext.getAppUpdateInfo().getAppUpdateUrl18()));
        }
        return;

      case R.id.img_0430_top_csf_01:
        openScreenForResult(UI0438.class, 48);
        return;

      case R.id.img_0430_top_csf_02:
        // Both web links read their URL from getExtraParam keyed by a string resource, so the
        // target comes from the update info rather than from this code.
        this.openWebViewWithTransition(this.getString(R.string.btn_0430_available_companies),
            this.applicationContext.getAppUpdateInfo().getExtraParam(
                this.getString(R.string.outer_url_ConveniPay_Available_Companies)),
            48);
        return;

      case R.id.txt_0430_fqg_button:
        this.openWebViewWithTransition(this.getString(R.string.title_0430_service_method),
            this.applicationContext.getAppUpdateInfo().getExtraParam(
                this.getString(R.string.outer_url_ConveniPay_Service_Method)),
            48);
        return;

      default:
        // Ids not handled here fall through to the base class handling.
        super.onItemSelected2(viewId);
        return;
    }
  }

  @Override
  protected void loadContent() {
    // Resets the shared NavigationState request code, transition and flags to 0.
    // UI0431_BarCodeScan's back-key handling checks getFlags() == 0.
    final NavigationState navi = NavigationHolder.current;
    navi.setRequestCode(0);
    navi.setTransition(0);
    navi.setFlags(0);
  }

  /**
   * カメラが無効化されていないことを確認のうえでバーコードスキャナーを開く
   */
  protected void checkCameraAndOpenScanner() {
    DevicePolicyManager dpm =
        (DevicePolicyManager) this.getSystemService(Context.DEVICE_POLICY_SERVICE);
    // Passing null asks whether any device admin has disabled the camera. A granted runtime
    // permission still leads to the error dialog when policy blocks the camera.
    boolean disabled = dpm.getCameraDisabled(null);

    if (disabled) {
      this.showCameraErrorDialog(this.getResources()
          .getString(R.string.str_0430_camera_permission_check_error_message));
    } else {
      // Opens UI0431 with a plain intent and no request code; that screen starts the scanner
      // itself.
      this.startScreen(new Intent(this, UI0431.class));
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.actv_0430);

    // 画面情報を送信する
    AnalyticsTracker.trackPageByNameOnly(
        this.getString(R.string.page_0430), R.string.channel_conveni_pay);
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
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Any request code is handled the same way. An empty grantResults array, as when the prompt is
    // interrupted, counts as a denial.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      checkCameraAndOpenScanner();

      // The page name gets a "_yes" or "_no" suffix so grants and denials are tracked separately.
      AnalyticsTracker.trackPageByNameOnly(
          this.getString(R.string.page_0430) + "_yes", R.string.channel_conveni_pay);
    } else {
      this.showCameraErrorDialog(this.getResources()
          .getString(R.string.str_0430_camera_permission_check_error_message));

      AnalyticsTracker.trackPageByNameOnly(
          this.getString(R.string.page_0430) + "_no", R.string.channel_conveni_pay);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();

    // When isSafe rejects the update info, no images load and no listeners are attached, so the
    // buttons stay inert until a later onStart passes the check.
    if (!isSafe(this.applicationContext.getAppUpdateInfo())) {
      return;
    }

    // Created once and reused across later onStart calls.
    if (this.imageLoader == null) {
      this.imageLoader = new ImageLoader(this.applicationContext);
    }

    this.imageLoader.displayImage(
        this.applicationContext.getAppUpdateInfo()
            .getExtraParam(this.getString(R.string.outer_url_ConveniPay_Kanban_Img)),
        this.findImageView(R.id.img_0430_kanban_csf));

    this.imageLoader.displayImage(
        this.applicationContext.getAppUpdateInfo()
            .getExtraParam(this.getString(R.string.outer_url_ConveniPay_Top01_Img)),
        this.findImageView(R.id.img_0430_top_csf_01));
    this.imageLoader.displayImage(
        this.applicationContext.getAppUpdateInfo()
            .getExtraParam(this.getString(R.string.outer_url_ConveniPay_Top02_Img)),
        this.findImageView(R.id.img_0430_top_csf_02));
    this.imageLoader.displayImage(
        this.applicationContext.getAppUpdateInfo()
            .getExtraParam(this.getString(R.string.outer_url_ConveniPay_Top03_Img)),
        this.findImageView(R.id.img_0430_top_csf_03));
    this.imageLoader.displayImage(
        this.applicationContext.getAppUpdateInfo()
            .getExtraParam(this.getString(R.string.outer_url_ConveniPay_PayEasy_Img)),
        this.findImageView(R.id.img_0430_pay_easy_csf));

    // Listeners are attached here and removed in onStop, so clicks are handled only while the
    // screen is started. img_0430_top_csf_03 gets an image but no listener.
    this.findViewById(R.id.img_0430_top_csf_01).setOnClickListener(this);
    this.findViewById(R.id.img_0430_top_csf_02).setOnClickListener(this);
    this.findViewById(R.id.btn_0430_pay_easy).setOnClickListener(this);
    this.findViewById(R.id.txt_0430_fqg_button).setOnClickListener(this);

    this.findViewById(R.id.btn_0430_barcode_read).setOnClickListener(this);

  }

  @Override
  protected void onStop() {
    super.onStop();

    // Mirrors the five listeners set in onStart.
    this.findViewById(R.id.img_0430_top_csf_01).setOnClickListener(null);
    this.findViewById(R.id.img_0430_top_csf_02).setOnClickListener(null);
    this.findViewById(R.id.btn_0430_pay_easy).setOnClickListener(null);
    this.findViewById(R.id.txt_0430_fqg_button).setOnClickListener(null);

    this.findViewById(R.id.btn_0430_barcode_read).setOnClickListener(null);
  }

}
