/*
 * Shows a step screen that leads to NUI0540. onCreate inflates the layout and binds views, and
 * onStart records a page view. loadContent writes navigation settings into shared state,
 * loadEkycData updates the step display, and the next button moves on to NUI0540.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI0539 extends IdSendOpenUIBase {
  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    this.setContentView(R.layout.actv_0539);
    // Binding must follow setContentView, because the binder looks up views in the layout inflated
    // there.
    ButterKnife.bind(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0539, R.string.channel_sendingdocument);
  }

  @Override
  protected void loadContent() {
    final NavigationState navigationState = NavigationHolder.state;
    // These setters change the single shared NavigationHolder.state object, so anything else that
    // reads it afterwards sees these values.
    navigationState.setRequestCode(52);
    navigationState.setTransition(0);
    navigationState.setFlags(7);
  }

  @Override
  protected void loadEkycData() throws IdSendException {
    // This screen reads nothing from the "extra" store; the later screens fetch it themselves.
    IdSendBaseActivity.idSendSession.getPreferences("extra");
    updateStepUi(1, true);
  }

  @OnClick(R.id.btn_next)
  void onClickNextButton(View view) {

    // 2度押し防止
    if (!BaseActivity.isClickAllowed(500L)) {
      // Returns without navigating when isClickAllowed rejects the tap as falling inside the 500
      // ms window.
      return;
    }

    // NUI0540へ遷移する.
    this.setNextActivity(NUI0540.class);
  }
}
