/*
 * Shows a preview image of the document type chosen on UI0082 and, on the button tap, opens the
 * camera screen UI0084. The preview bytes are read on a worker thread from the "extra" store,
 * using the key that UI0082 put in IdSendDetail.current's phone slot. They are decoded there and
 * handed back to the main thread through a Handler. The camera opens only when the CAMERA
 * permission is granted and device policy does not disable the camera; otherwise an error dialog
 * is shown.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

/**
 * 【UI_83】 本人確認書類の送信（撮影） <br>
 * Document submission screen: document taking.
 */
public class UI0083 extends IdSendBaseActivity {

  /**
   * Recycled and nulled in onDestroy.
   */
  private ImageView previewImage;

  private void loadPreviewImage() {
    try {
      // A loading indicator is shown before the worker starts; onNoIntent runs first in the posted
      // callback.
      showLoadingWithMessage(R.string.str_loading);

      final PreferenceStore store = idSendSession.getPreferences("extra");
      // Created on the calling main thread, so the posted work runs back on the UI thread, where
      // views may be touched.
      Handler handler = new Handler();
      new Thread(new Runnable() {
        @Override
        public void run() {
          byte[] imageData;

          try {
            // Reads the bytes under the key UI0082 stored through setPhone.
            imageData = store.getBytes(IdSendDetail.current.getPhone());
          } catch (IdSendException e) {
            showErrorDialog2(R.string.TITLE_ERROR, R.string.MSG_IDSEND_CRITICAL_RESTART);
            return;
          }

          // decodeByteArray returns null for undecodable data, which the width check below treats
          // as an error.
          final Bitmap preImageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
          handler.post(new Runnable() {
            @Override
            public void run() {
              onNoIntent();
              // An image 20 pixels wide or less, or one that cannot be decoded, is reported as a
              // maintenance error instead of being shown.
              if (preImageBitmap != null && preImageBitmap.getWidth() > 20) {
                previewImage.setImageBitmap(preImageBitmap);
              } else {
                onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_MAINTENANCE));
              }
            }
          });
        }
      }).start();

    } catch (IdSendException e1) {
      // Failure to open the preference store reports a restart error, and no worker is started.
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
    }
  }

  private void showCameraError(String messageBody) {
    // The button's listener is empty, so tapping it takes no further action; the dialog title is
    // an empty string.
    showTwoButtonDialog(new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
      }
    }, "", messageBody, getString(R.string.BUTTON_CONFIRM));
  }

  @Override
  protected void onItemSelected2(int id) {
    switch (id) {
      case R.id.ui_83_Button:
        // With the permission already granted, the camera screen opens at once; otherwise the
        // system is asked with request code 0, and onRequestPermissionsResult continues.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED) {
          openCameraScreen();
        } else {
          ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 0);
        }

        break;

      default:
        super.onItemSelected2(id);
        break;
    }
  }

  @Override
  protected void loadContent() {
    NavigationState navigationState = NavigationHolder.current;
    navigationState.setRequestCode(52);
    navigationState.setTransition(0);
    navigationState.setFlags(0);
  }

  @Override
  protected void loadEkycData() throws IdSendException {
    PreferenceStore store = idSendSession.getPreferences("extra");
    findTextView(R.id.ui_83_Title).setText(store.getString("UI_83/Title"));
    findButton(R.id.ui_83_Button).setText(store.getString("UI_83/Button"));
  }

  protected void openCameraScreen() {
    DevicePolicyManager manager =
        (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
    // A null admin asks whether any device admin has disabled the camera; if so, the error dialog
    // replaces the camera screen.
    boolean isDisabledCamera = manager.getCameraDisabled(null);
    if (isDisabledCamera) {
      showCameraError(getResources().getString(R.string.str_camera_permission_check_error_message));
    } else {
      startActivity(new Intent(this, UI0084.class));
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_0083);

    previewImage = (ImageView) findViewById(R.id.ui_83_Image);
    // Loading the preview needs the extras; without them the image stays empty.
    if (IdSendBaseActivity.hasExtra) {
      loadPreviewImage();
    }
  }

  @Override protected void onDestroy() {
    // The bitmap is released before super.onDestroy runs.
    IdSendBaseActivity.recycleImage(previewImage);
    previewImage = null;

    super.onDestroy();
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    // 要求が中断された場合は結果が空になる
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      openCameraScreen();
    } else {
      showCameraError(getResources().getString(R.string.str_camera_permission_check_error_message));
    }
  }

  @Override protected void onStart() {
    super.onStart();
    setBackgroundResourceOfTile();
    // The click listener lives from onStart to onStop.
    findViewById(R.id.ui_83_Button).setOnClickListener(this);
    setBackgroundFromResource(R.id.ui_83_Button, R.drawable.button_green);
    AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0083), R.string.channel_sendingdocument);
  }

  @Override protected void onStop() {
    super.onStop();
    findViewById(R.id.ui_83_Button).setOnClickListener(null);
    clearBackground(R.id.ui_83_Button);
    clearBackgroundImage();
  }
}
