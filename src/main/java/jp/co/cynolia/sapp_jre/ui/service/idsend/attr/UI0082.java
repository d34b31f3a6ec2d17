/*
 * Lets the user pick which identity document type to photograph, then moves on to UI0083. Document
 * keys come from a string-array resource. Each key's name, description, image key and counts are
 * read from the "extra" preference store under "Define/<key>/...". The spinner itself is
 * invisible: tapping the entry text sets entryChosen and opens it. Its listener fills the static
 * IdSendDetail.current, which refreshEntryView and the next screen read. The check-box area
 * appears only for the third key, and its state is handed to the session manager when the user
 * proceeds.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * 【UI_82】 本人確認書類の種類選択（本人確認書類の送信（撮影）） <br>
 * Document attribute selection screen.
 */
public class UI0082 extends IdSendBaseActivity {

  /**
   * Display names that line up by index with attrKeys. They are filled in onCreate from each key's
   * Name entry and form the spinner adapter's items.
   */
  private String[] attrNames;

  /** 選択された項目 */
  private String selectedKey;

  /**
   * A hidden spinner that is opened programmatically from the entry text; it is nulled in
   * onDestroy.
   */
  private Spinner entrySpinner;

  /**
   * Becomes true on the first tap of the entry text and is never reset in this class. Until then,
   * selections update IdSendDetail.current but leave the screen unchanged.
   */
  private boolean entryChosen = false;

  /**
   * Created in onCreate only when extras exist, attached in onStart and detached in onStop;
   * otherwise it stays null.
   */
  private OnItemSelectedListener itemListener;

  private ImageLoader imageLoader;

  /**
   * Document-type keys from the attr_array_key resource; index 2 is the key that enables the
   * check-box area.
   */
  private String[] attrKeys;

  @BindView(R.id.img_82_arrow_show_img) ImageView arrowImage;

  @BindView(R.id.btn_82_agreements) RelativeLayout agreementsBtn;

  @BindView(R.id.cb_82_mynum_checkBox) CheckBox mynumCheckBox;

  @BindView(R.id.img_82_agreements_img) ImageView agreementsImage;

  @BindView(R.id.tv_82_mynum_label1) TextView mynumLabel1;

  @BindView(R.id.tv_82_mynum_label2) TextView checkBoxError;

  @BindView(R.id.ll_82_mynum_area) LinearLayout layoutMynumArea;

  @BindView(R.id.ll_82_agreements_img) LinearLayout layoutAgreementsImage;

  /**
   * 本人確認書の属性選択のItem情報を作成します。<br>
   * 選択されたときに呼び出されます。
   *
   * @param spinner スピナーのView
   * @return 選択された項目の属性情報
   */
  private IdSendDetail loadAttribute(AdapterView<?> spinner) {
    int position = spinner.getSelectedItemPosition();
    // selectedKey is updated even when the result is null, so the check-box visibility test always
    // compares against the latest pick.
    selectedKey = attrKeys[position];

    // An empty key yields null, which makes the listener skip every view update.
    if (StringUtils.isEmpty(selectedKey)) {
      return null;
    }
    IdSendDetail detail = new IdSendDetail();
    try {
      PreferenceStore store = idSendSession.getPreferences("extra");

      // Each value is read under "Define/<key>/..."; for key K the name comes from
      // "Define/K/Name". The Description text goes into the first-name slot, which the listener
      // and refreshEntryView render as HTML.
      detail.setDisplayName(store.getString("Define/" + selectedKey + "/Name"));
      detail.setFirstName(store.getString("Define/" + selectedKey + "/Description"));
      detail.setLastName(store.getString("Define/" + selectedKey + "/PreviewDescription1"));
      detail.setFurigana(store.getString("Define/" + selectedKey + "/PreviewDescription2"));
      // The key itself, not the image, is kept in the phone slot; UI0083 passes getPhone() back to
      // getBytes to load the preview bytes.
      final String imageKey = "Define/" + selectedKey + "/Image";
      detail.setPhone(imageKey);
      detail.setAddressLine(store.getString(imageKey));
      detail.setEmail(store.getString("Define/" + selectedKey + "/DocumentCode"));
      detail.setCount(store.getInt("Define/" + selectedKey + "/DocumentSize"));
      detail.setIndex(store.getInt("Define/" + selectedKey + "/NumberOfPhotos"));

      // Reads the same image key on a worker thread and discards the result. Failures are ignored,
      // so the selection neither waits on this read nor fails because of it.
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            store.getBytes(imageKey);
          } catch (IdSendException ignored) {
          }
        }
      }).start();
      return detail;

    } catch (IdSendException | NullPointerException e) {
      return null;
    }
  }

  /**
   * アイテムの選択ハンドラを生成します。
   *
   * @return アイテムの選択ハンドラ
   */
  private OnItemSelectedListener createItemSelectedListener() {
    return new OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions past the end of attrKeys, which would otherwise throw inside
        // loadAttribute.
        if (attrKeys.length <= parent.getSelectedItemPosition()) {
          return;
        }
        // 属性情報取得
        IdSendDetail.current = loadAttribute(parent);

        // IdSendDetail.current is assigned before this check, so a pick made before the first
        // entry tap is kept and shown later by refreshEntryView.
        if (!entryChosen || IdSendDetail.current == null) {
          return;
        }

        // 選択文言の変更
        findTextView(R.id.ui_82_EntryChange).setText(attrNames[position]);

        // 画像選択時説明文書のフェードイン
        AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
        // Fades the description in over 500 ms, from fully transparent to opaque.
        ani.setDuration(500);
        TextView descView = findTextView(R.id.ui_82_descHtml);
        descView.setText(Html.fromHtml(IdSendDetail.current.getFirstName()));
        descView.setVisibility(View.VISIBLE);
        descView.startAnimation(ani);

        // ボタンの表示
        findViewById(R.id.ui_82_Button).setVisibility(View.VISIBLE);
        // Shows the check-box area only when the third key is selected and the session is not
        // using the first send method; refreshEntryView repeats this rule.
        if (!attrKeys[2].equals(selectedKey) || IdSendSessionManager.getInstance().isFirstSendMethod()) {
          layoutMynumArea.setVisibility(View.GONE);
        } else {
          layoutMynumArea.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
        // 選択しない
      }
    };
  }

  /**
   * Redraws the selected-entry state from IdSendDetail.current, which must be non-null; both
   * callers check this first.
   */
  private void refreshEntryView() {
    findTextView(R.id.ui_82_Message).setVisibility(View.GONE);

    // 選択文言の変更
    findTextView(R.id.ui_82_EntryChange).setText(attrNames[entrySpinner.getSelectedItemPosition()]);

    findTextView(R.id.ui_82_descHtml).setText(Html.fromHtml(IdSendDetail.current.getFirstName()));
    findViewById(R.id.ui_82_descHtml).setVisibility(View.VISIBLE);

    // ボタンの表示
    findViewById(R.id.ui_82_Button).setVisibility(View.VISIBLE);

    // Collapses the agreements image and resets the arrow to the show icon, matching the collapsed
    // branch of the toggle in onItemSelected2.
    layoutAgreementsImage.setVisibility(View.GONE);
    arrowImage.setImageResource(R.drawable.icon_arrow_show);

    if (!attrKeys[2].equals(selectedKey) || IdSendSessionManager.getInstance().isFirstSendMethod()) {
      layoutMynumArea.setVisibility(View.GONE);
    } else {
      layoutMynumArea.setVisibility(View.VISIBLE);
    }

    // The error label is the inverse of the check box. Since onResume unchecks the box, the label
    // is visible after every resume.
    if (mynumCheckBox.isChecked()) {
      checkBoxError.setVisibility(View.GONE);
    } else {
      checkBoxError.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected String getBaseUrl() {
    // Without update info, the base-class URL is used.
    AppUpdateInfo appUpdateInfo = applicationContext.getAppUpdateInfo();
    if (appUpdateInfo != null) {
      String baseUrl;

      // Debug mode takes the domain from an extra parameter; otherwise the app-wide base URL is
      // used.
      if (appUpdateInfo.isDebugMode()) {
        baseUrl = appUpdateInfo.getExtraParam(getString(R.string.outer_url_TestDomain));
      } else {
        baseUrl = AppContextHelper.getBaseUrl();
      }

      // The server path parameter is appended only when the domain is a valid URL; an invalid one
      // falls back to super.getBaseUrl().
      if (InputValidator.isValidUrl(baseUrl)) {
        baseUrl += appUpdateInfo.getExtraParam(getString(R.string.outer_url_Server));

        return baseUrl;
      }
    }

    return super.getBaseUrl();
  }

  @Override
  protected void onItemSelected2(int id) {
    switch (id) {
      // The visible entry text stands in for the invisible spinner. The first tap marks the entry
      // as chosen and shows any pick already loaded, and every tap then opens the dropdown.
      case R.id.ui_82_EntryChange:
        if (!entryChosen) {
          entryChosen = true;
          if (IdSendDetail.current != null) {
            refreshEntryView();
          }
        }
        entrySpinner.performClick();
        break;

      case R.id.ui_82_Button:
        // With no network, a RetryException is reported and the screen does not advance.
        if (!AppContextHelper.isNetworkConnected()) {
          RetryException retryException = new RetryException(R.string.MSG_ERR_NETWORK);
          onError2(retryException);
        } else {
          // The telegram is sent only in select mode or when an ID send was requested. In either
          // case the check-box state is stored before UI0083 opens.
          if (applicationContext.isIdSendSelectMode() || applicationContext.isIdSendRequested()) {
            sendTelegram();
          }
          IdSendSessionManager.getInstance().setLoggedIn(this.mynumCheckBox.isChecked());
          openScreen(UI0083.class);

        }
        break;

      // Toggles the agreements image and flips the arrow icon to match.
      case R.id.btn_82_agreements:
        if (this.layoutAgreementsImage.getVisibility() == View.GONE) {
          this.layoutAgreementsImage.setVisibility(View.VISIBLE);
          this.arrowImage.setImageResource(R.drawable.icon_arrow_hide);
        } else {
          this.layoutAgreementsImage.setVisibility(View.GONE);
          this.arrowImage.setImageResource(R.drawable.icon_arrow_show);
        }
        break;

      // Keeps the error label in step with the check box on each tap.
      case R.id.cb_82_mynum_checkBox:
        if (this.mynumCheckBox.isChecked()) {
          this.checkBoxError.setVisibility(View.GONE);

        } else {
          this.checkBoxError.setVisibility(View.VISIBLE);
        }
        break;

      default:
        super.onItemSelected2(id);
        break;
    }
  }

  @Override
  protected void loadContent() {
    // Sets request code 52 and flags 0 on the shared navigation state; flags of 0 is what lets
    // dispatchKeyEvent handle the back key on this screen.
    NavigationState navigationState = NavigationHolder.current;
    navigationState.setRequestCode(52);
    navigationState.setTransition(0);
    navigationState.setFlags(0);
  }

  @Override
  protected void loadEkycData() throws IdSendException {
    // Fills the screen texts from "UI_82/..." entries; any read failure propagates to the caller
    // as IdSendException.
    PreferenceStore preferenceStore = idSendSession.getPreferences("extra");
    findTextView(R.id.ui_82_Title).setText(preferenceStore.getString("UI_82/Title"));
    findTextView(R.id.ui_82_Body).setText(preferenceStore.getString("UI_82/Body"));
    findTextView(R.id.ui_82_Message).setText(Html.fromHtml(preferenceStore.getString("UI_82/Message")));
    findButton(R.id.ui_82_Button).setText(preferenceStore.getString("UI_82/Button"));

    mynumLabel1.setText(preferenceStore.getString("UI_82/Label1"));
    checkBoxError.setText(preferenceStore.getString("UI_82/Label2"));
    // ImageLoader fills the agreements image from the value stored under UI_82/Description1.
    imageLoader.displayImage(preferenceStore.getString("UI_82/Description1"), agreementsImage);

    String select = preferenceStore.getString("UI_82/Select");
    findTextView(R.id.ui_82_EntryChange).setHint(select);
    entrySpinner.setPrompt(select);

    // Both optional areas start hidden; a selection reveals the check-box area, and the toggle
    // button reveals the agreements image.
    layoutMynumArea.setVisibility(View.GONE);
    layoutAgreementsImage.setVisibility(View.GONE);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only key-down events are intercepted; all other events go straight to super.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      NavigationState navigationState = NavigationHolder.current;
      // While the screen is finishing, every key-down is swallowed.
      if (navigationState.getFinishing() || isFinishing()) {
        return true;
      }

      int keyCode = event.getKeyCode();
      // With flags 0 and not in select mode, back opens UI0088 and is consumed. In select mode it
      // opens the main service screen, clears the mode and still passes the event to super.
      if ((KeyEvent.KEYCODE_BACK == keyCode) && (navigationState.getFlags() == 0)) {
        if (!applicationContext.isIdSendSelectMode()) {
          navigationState.setVisible(true);
          openScreen(UI0088.class);
          return true;

        } else {
          openServiceMainScreen();
          applicationContext.setIdSendSelectMode(false);
        }
      }
    }

    return super.dispatchKeyEvent(event);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ui_0082);
    ButterKnife.bind(this);

    imageLoader = new ImageLoader(getApplicationContext());

    attrKeys = getResources().getStringArray(R.array.attr_array_key);
    // Sized to attrKeys so that adapter positions and key indexes line up.
    attrNames = new String[attrKeys.length];

    entrySpinner = (Spinner) findViewById(R.id.ui_82_Spinner);
    // The spinner stays invisible; the entry text opens it.
    entrySpinner.setVisibility(View.INVISIBLE);

    // Spinnerの内容設定
    if (IdSendBaseActivity.hasExtra) {
      try {
        for (int i = 0; i < attrKeys.length; i++) {
          attrNames[i] = idSendSession.getPreferences("extra").getString("Define/" + attrKeys[i] + "/Name");
        }
      } catch (IdSendException e) {
        // A failed read reports a restart error through onError2, and the loop stops at the
        // failing key.
        onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
      }

      ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item);
      for (String attrName : attrNames) {
        adapter.add(attrName);
      }
      entrySpinner.setAdapter(adapter);

      // リスナー生成
      itemListener = createItemSelectedListener();
    }
  }

  @Override protected void onStart() {
    super.onStart();
    setBackgroundResourceOfTile();

    // Listeners are attached here and removed in onStop, so the screen reacts only while started.
    findViewById(R.id.ui_82_EntryChange).setOnClickListener(this);
    findViewById(R.id.ui_82_Button).setOnClickListener(this);
    mynumCheckBox.setOnClickListener(this);
    agreementsBtn.setOnClickListener(this);

    setBackgroundFromResource(R.id.ui_82_Button, R.drawable.button_jre_green);

    entrySpinner.setOnItemSelectedListener(itemListener);

    AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0082), R.string.channel_sendingdocument);
  }

  @Override protected void onStop() {
    super.onStop();

    entrySpinner.setOnItemSelectedListener(null);
    findViewById(R.id.ui_82_EntryChange).setOnClickListener(null);
    findViewById(R.id.ui_82_EntryChange).setOnTouchListener(null);
    findViewById(R.id.ui_82_Button).setOnClickListener(null);
    mynumCheckBox.setOnClickListener(null);
    agreementsBtn.setOnClickListener(null);

    clearBackground(R.id.ui_82_Button);
    clearBackgroundImage();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The check box is cleared on every resume, so the user must tick it again after leaving the
    // screen.
    mynumCheckBox.setChecked(false);
    // Restores the selected-entry view only after the user has opened the list and a detail is
    // loaded.
    if (IdSendBaseActivity.hasExtra && entryChosen && IdSendDetail.current != null) {
      refreshEntryView();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Destroying this screen always clears select mode.
    applicationContext.setIdSendSelectMode(false);

    // Releases the adapter, listener and spinner references; entrySpinner is null afterwards.
    entrySpinner.setAdapter(null);
    itemListener = null;

    entrySpinner = null;
  }
}
