/*
 * Runs the camera capture step of the document sending flow. onCreate takes the camera controller
 * from the shared session and sets its guide and hint; onStart and onStop add and remove the
 * controller listener, onResume puts the camera view into the root layout, and onPause releases
 * the camera and empties the layout. loadEkycData sizes the preview and fills the capture session
 * with one entry per current and forward document, summing their picture counts. When the
 * controller reports ready the screen opens UI0063 and passes on the parent flag; on stop or the
 * back key it finishes.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import jp.co.cynolia.idsend.framework.CameraController;
import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class UI0064 extends IdSendBaseActivity {

  private ViewGroup rootLayout;
  private int currentPictureNumber;
  private ViewGroup.LayoutParams rootLayoutParams;
  private CameraController idSendController;
  private CameraController.CameraListener controllerCallback;

  @Override
  protected void loadContent() {
    NavigationState state = NavigationHolder.current;
    // Writes request code, transition and flags into the shared navigation state for this screen.
    state.setRequestCode(52);
    state.setTransition(0);
    state.setFlags(6);
  }

  @Override
  protected void loadEkycData() throws IdSendException {
    CaptureSession session = idSendSession.getCaptureSession();
    ScreenState screenState = IdSendSessionManager.getInstance().getSessionInfo();
    DisplayMetrics metrics = AppContextHelper.getDisplayMetrics();
    // The preview covers the full display width and the height minus getDpSize() plus 30; e.g. a
    // 1080x1920 display with getDpSize() of 150 gives a rect of 1080x1740.
    session.setPreviewRect(new Rect(0, 0, metrics.widthPixels, metrics.heightPixels - (getDpSize() + 30)));
    session.setState(screenState.getStepIndex());

    ArrayList<IdSendBase> targets = new ArrayList<>();
    // Main and sub documents are captured as one sequence
    ArrayList documents = new ArrayList<>();
    documents.addAll(screenState.getCurrentItems());
    documents.addAll(screenState.getForwardItems());
    int totalPictureCount = 0;
    // Current items come before forward items, and each document adds exactly one entry, carrying
    // its label, in that order.
    for (IdSendData document : (ArrayList<IdSendData>) documents) {
      IdSendBase target = new IdSendBase();
      target.setLabel(document.getLabel());
      // A document already marked as selfie taken counts 0, so it adds no pictures; e.g. counts 2
      // and 1, with the second taken, give a total of 2.
      if (!document.isSelfieTaken()) {
        target.setCount(document.getCount());
      } else {
        target.setCount(0);
      }
      targets.add(target);
      totalPictureCount += target.getCount();
    }
    session.setImages(targets);
    // The summed picture count is stored as the session's result code.
    session.setResultCode(totalPictureCount);
    try {
      // The toast shows only when the controller is not ready and the image count differs from 3;
      // if either check throws, the screen reports a critical error instead.
      if (!idSendController.isReady() && session.getImageCount() != 3) {
        Toast.makeText(this, getString(R.string.TOAST_IDSEND_NOT_STANDARD), Toast.LENGTH_LONG).show();
      }
    } catch (IdSendException e) {
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_REBOOT));
    }
  }

  /**
   * Built once in onCreate and registered only between onStart and onStop, so these callbacks
   * reach the screen only while it is visible.
   */
  private CameraController.CameraListener createControllerCallback() {
    return new CameraController.CameraListener() {

      @Override
      public void onReady() {
        Intent intent = new Intent(UI0064.this, UI0063.class);
        // Forwards the parent flag unchanged; it is false when this screen was started without it.
        intent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG",
          UI0064.this.getIntent().getBooleanExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", false));
        UI0064.this.startScreen(intent);
      }

      @Override
      public void onStopped() {
        UI0064.this.finish();
      }

      @Override
      public void onError(IdSendException exception) {
        // Only shows a dialog; the screen stays open.
        showErrorDialog2(R.string.TITLE_ERROR, R.string.MSG_IDSEND_CRITICAL_REBOOT);
      }
    };
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // The back key releases the camera and then finishes through the same onStopped path the
    // controller uses; the event still goes on to super.
    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
      idSendController.release();
      controllerCallback.onStopped();
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_0064);
    idSendController = idSendSession.getCamera();
    idSendController.getParameters().setGuideVisible(true);
    try {
      String hint = idSendSession.getPreferences("extra").getString("UI_64/Hint");
      idSendController.getParameters().setHint(hint);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Defaults to 1 when absent; it sets the camera orientation in onResume and decides whether
    // onNewIntent restarts the screen.
    currentPictureNumber = getIntent().getIntExtra("CurrentPictureNumber", 1);
    rootLayout = (ViewGroup) findViewById(R.id.layout_root);
    rootLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT);
    controllerCallback = createControllerCallback();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    rootLayoutParams = null;
    rootLayout = null;
    controllerCallback = null;
    idSendController = null;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // For any picture number but 1, a new intent starts a fresh activity and closes this one; for
    // 1 only super handles it.
    if (1 != currentPictureNumber) {
      startActivity(intent);
      finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    idSendController.release();
    // Emptying the layout lets onResume add the controller's view again, since adding a view that
    // still has a parent throws.
    rootLayout.removeAllViews();
  }

  @Override
  protected void onResume() {
    super.onResume();
    try {
      // Placed at index 0 so the camera view lies beneath the layout's other children.
      rootLayout.addView(idSendController.getView(), 0, rootLayoutParams);
      idSendController.setOrientation(currentPictureNumber);
    } catch (IdSendException e) {
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_REBOOT));
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    idSendController.addListener(controllerCallback);
    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0064, R.string.channel_sendingdocument);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Paired with addListener in onStart, so the listener is not registered twice after a restart.
    idSendController.removeListener(controllerCallback);
  }
}
