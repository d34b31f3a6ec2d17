/*
 * Shows the completion screen of the document sending flow. onCreate binds views with ButterKnife
 * and, when app update info is present, loads two images from its extra parameters; tapping the
 * first image records an analytics event and opens an external page. onStart wires the login
 * button, sends a request when canSendNow allows, and resets the picture session; onStop undoes
 * the button setup. loadEkycData fills the titles and body from the session's extra preferences
 * and splits off the description's first character as its bullet.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public class UI0067 extends IdSendBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_0067);
    // Binding must follow setContentView, since the bound fields and the click handler are looked
    // up in that layout.
    ButterKnife.bind(this);

    // Images load only when the update info exists; otherwise both image views stay empty.
    if (applicationContext != null && applicationContext.getAppUpdateInfo() != null) {
      String csf1 = applicationContext.getAppUpdateInfo().getExtraParam(
        getString(R.string.outer_url_documment_send_finish_Description));
      String csf2 = applicationContext.getAppUpdateInfo().getExtraParam(
        getString(R.string.outer_url_documment_send_finish_Img));

      // Each image view gets the URL read from the update info's extra parameter under the key
      // given by its string resource.
      ImageLoader imageLoader = new ImageLoader(applicationContext);
      imageLoader.displayImage(csf1, csfView1);
      imageLoader.displayImage(csf2, csfView2);
    }
  }

  @BindView(R.id.ui0067_csf1)
  protected ImageView csfView1;

  @OnClick(R.id.ui0067_csf1)
  protected void onCSFTapped() {
    // Analytics
    AnalyticsTracker.trackElementByResId(
      R.string.page_0067,
      R.string.channel_sendingdocument,
      13,
      "app_android_account_id_campaign_banner_app_ct");

    final Intent intent =
      new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-vendor.example/rd/smp/account/002_jre.html"));
    // The view intent for the page is handed to openExternalLink rather than started here
    // directly.
    openExternalLink(intent);
  }

  @BindView(R.id.ui0067_csf2)
  protected ImageView csfView2;

  @Override
  public Intent buildIntent(String[] params, String caller) {
    // Only resets the session; callers get no intent back from this screen.
    resetSession();
    return null;
  }

  @Override
  protected void loadContent() {
    NavigationState state = NavigationHolder.current;
    state.setRequestCode(51);
    state.setTransition(0);
    state.setFlags(6);
  }

  @Override
  protected void onStart() {
    super.onStart();
    setBackgroundResourceOfTile();
    // The button listener is set on each start and removed in onStop, so taps are handled only
    // while the screen is visible.
    findViewById(R.id.btn_login).setOnClickListener(this);
    // Cleared on each start so the pressed state set in onItemSelected2 does not remain when the
    // screen returns.
    findViewById(R.id.btn_login).setPressed(false);
    setBackgroundFromResource(R.id.btn_login, R.drawable.btn_top_hover);
    if (canSendNow()) {
      sendRequest();
    }
    ((PictureSession)idSendSession.getCaptureSession()).reset();
    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0067, R.string.channel_sendingdocument);
  }

  @Override
  protected void onStop() {
    super.onStop();
    findViewById(R.id.btn_login).setOnClickListener(null);
    clearBackground(R.id.btn_login);
    clearBackgroundImage();
  }

  @Override
  protected void onItemSelected2(int origin) {
    if (origin == R.id.btn_login) {
      // Shows the button as pressed before resumeOrRestart runs.
      findViewById(R.id.btn_login).setPressed(true);
      resumeOrRestart();
    }
  }

  @Override
  protected void loadEkycData() throws IdSendException {
    PreferenceStore p = idSendSession.getPreferences("extra");
    findTextView(R.id.title).setText(p.getString("UI_67/Title"));
    findTextView(R.id.info).setText(p.getString("UI_67/Body"));

    findTextView(R.id.title2).setText(p.getString("UI_67/Label"));
    String descriptionCombined = p.getString("UI_67/Description");
    // The first character becomes the bullet and the rest the text; e.g. "*Send by mail" gives "*"
    // and "Send by mail". Only the bullet passes through toDisplayText, and an empty description
    // makes substring(0, 1) throw StringIndexOutOfBoundsException.
    String descriptionBullet = StringUtils.toDisplayText(descriptionCombined.substring(0, 1));
    String description = descriptionCombined.substring(1, descriptionCombined.length());
    findTextView(R.id.info_description_bullet).setText(descriptionBullet);
    findTextView(R.id.info_description).setText(description);
  }

  @Override
  public void dismissProgress() {
    // Overridden to set the current request's telegram type to T5102.
    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5102);
  }
}
