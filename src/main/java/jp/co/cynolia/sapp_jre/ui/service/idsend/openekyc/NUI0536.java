/*
 * Shows three sample images for this ID-send step and offers a collapsible explanation panel.
 * onCreate sets the layout, binds views through ButterKnife and creates the ImageLoader that
 * loadEkycData needs, so loadEkycData must run after onCreate. loadContent writes navigation
 * settings into shared NavigationHolder state, and loadEkycData updates the step display and loads
 * the images from the session's "extra" preferences. The next button continues to NUI0537 and the
 * change button leaves for another send method, as on NUI0535.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI0536 extends IdSendOpenUIBase {

  private ImageLoader imageLoader;

  @BindView(R.id.csf1) ImageView csf1;
  @BindView(R.id.csf2) ImageView csf2;
  @BindView(R.id.csf3) ImageView csf3;


  @BindView(R.id.ui0536_explanation) View explanationView;
  @BindView(R.id.ui0536_explanation_btn) View explanationButton;
  @BindView(R.id.ui0536_explanation_arrow) ImageView explanationArrow;

  @Override protected void loadContent() {
    // Writes the same values as NUI0535 into the shared state: request code 52, transition 0,
    // flags 0.
    final NavigationState navigationState = NavigationHolder.navigationState;
    navigationState.setRequestCode(52);
    navigationState.setTransition(0);
    navigationState.setFlags(0);
  }

  @Override
  protected void onCreate(Bundle b) {
    super.onCreate(b);
    setContentView(R.layout.actv_0536);
    ButterKnife.bind(this);

    imageLoader = new ImageLoader(getApplicationContext());
  }

  @Override
  protected void onStart() {
    super.onStart();
    // PageTracking
    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0536, R.string.channel_sendingdocument);
  }

  @Override
  protected void loadEkycData() throws IdSendException {
    final PreferenceStore extra = IdSendBaseActivity.idSendSession.getPreferences("extra");

    // Passes 1 and false to updateStepUi before any image is requested.
    updateStepUi(1, false);

    // Each key feeds one image view; unlike NUI0535 the document label is not consulted, so the
    // same three keys are read for every document.
    imageLoader.displayImage(extra.getString("UI_536/CSF1"), csf1);
    imageLoader.displayImage(extra.getString("UI_536/CSF2"), csf2);
    imageLoader.displayImage(extra.getString("UI_536/CSF3"), csf3);
  }

  @OnClick(R.id.btn_next)
  void onClickNextButton(View v) {
    // Clicks rejected by isClickAllowed(500L) end here with no navigation.
    if (!BaseActivity.isClickAllowed(500L)) {
      return;
    }

    setNextActivity(NUI0537.class);
  }

  @OnClick(R.id.btn_ekyc_change)
  void onClickEkycChangeButton(View v) {
    if (!BaseActivity.isClickAllowed(500L)) {
      return;
    }

    // Same branching as NUI0535: NUI0522 by class when ekycThick is set, otherwise NUI0524 via an
    // Intent carrying the send-method-change extra as 1.
    if (ekycThick) {
      setNextActivity(NUI0522.class);
    } else {
      Intent intent = new Intent(this, NUI0524.class);
      intent.putExtra(getString(R.string.intent_ekyc_send_method_change), 1);
      setNextIntent(intent);
    }
  }

  /** 「説明」画面ボタン */
  @OnClick({R.id.ui0536_explanation_btn, R.id.ui0536_explanation_close})
  void OnClickExplanationButton(View v) {
    // Only GONE counts as closed; VISIBLE or INVISIBLE both collapse to GONE. Background and arrow
    // change together with visibility: bg_cell_6 and the hide arrow while open, bg_cell_4 and the
    // show arrow while closed.
    if (explanationView.getVisibility() == View.GONE) {
      explanationView.setVisibility(View.VISIBLE);
      explanationButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_cell_6));
      explanationArrow.setImageResource(R.drawable.icon_arrow_hide);
    } else {
      explanationView.setVisibility(View.GONE);
      explanationButton.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bg_cell_4));
      explanationArrow.setImageResource(R.drawable.icon_arrow_show);
    }
  }
}
