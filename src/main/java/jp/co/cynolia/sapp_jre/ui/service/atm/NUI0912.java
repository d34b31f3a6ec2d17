/*
 * Runs the station-name ATM search screen, plus a nearby-ATM search triggered by the back key. A
 * button tap, a list tap or the back key stores an action code in pendingCode and calls
 * sendRequest. dismissProgress then writes that action's request type and fields into the shared
 * TelegramCallback2 state. buildIntent reads the response: for the two nearby searches it loads
 * the ATM service and returns an intent to NUI0910, and for the station search it fills atmList
 * and shows it in this screen's list. A location check guards all three actions.
 */
package jp.co.cynolia.sapp_jre.ui.service.atm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmDetail;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;
import jp.co.cynolia.sapp_jre.ui.component.common.OneButtonDialog;

/**
 * ATM駅名検索画面
 */
public class NUI0912 extends BaseServiceActivity
{
  /** コードが存在しない時 */
  private static final int REQUEST_NONE = 999999;

  /** Input of Searching station name */
  private EditText stationNameInput;

  /** Watcher class of input of Searching station name */
  private TextWatcher textWatcher;

  /** ATM Detail list */
  private List<AtmDetail> atmList;

  /** ATM List Item View */
  private ListView atmListView;

  /** 選択したATM */
  private AtmDetail selectedAtm;

  /** 位置情報(緯度) */
  private double latitude = 0.0;

  /** 位置情報(経度) */
  private double longitude = 0.0;

  /**
   * Static, so one dialog is shared across instances of this screen; onResume dismisses any that
   * is still open.
   */
  private static OneButtonDialog dialog;

  /**
   * Created in onCreate; hasLocation gates every search action.
   */
  LocationHelper locationProvider;


  /**
   * Makes navigation visible, then opens the service main screen if the user is logged in,
   * otherwise UI0001.
   */
  private void openTopOrLogin()
  {
    NavigationHolder.state.setVisible(true);
    if (applicationContext.getContextState().isLoggedIn()) {
      openServiceMainScreen();
    } else {
      startScreen(new Intent(this, UI0001.class));
    }
  }

  /**
   * List APapter for ATM list view
   */
  private static class StationAdapter extends ArrayAdapter<AtmDetail> {

    private final LayoutInflater inflater;

    /**
     * The items are added one by one into the adapter's own storage, so clearing atmList later
     * does not change an adapter that already exists; setupListClick builds a new adapter after
     * each search.
     */
    public StationAdapter(Context context, List<AtmDetail> atmList) {
      super(context, R.layout.list_atm);
      inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (AtmDetail atm : atmList) {
        add(atm);
      }
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
      final ViewHolder holder;
      // Inflates and caches the two TextViews in a ViewHolder only for a new row; recycled rows
      // reuse the holder from the view tag.
      if (view == null) {
        holder = new ViewHolder();
        view = inflater.inflate(R.layout.list_atm, parent, false);
        holder.stationNameView = (TextView) view.findViewById(R.id.atm_list_station_name);
        holder.addressView = (TextView) view.findViewById(R.id.atm_list_station_address);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      final AtmDetail atmDetail = getItem(position);
      holder.stationNameView.setText(atmDetail.getName());
      holder.addressView.setText(atmDetail.getAddress());

      view.getLayoutParams().height = holder.stationNameView.getHeight() + holder.addressView.getHeight();
      return view;
    }
  }

  private static class ViewHolder {
    TextView stationNameView;
    TextView addressView;
  }

  /**
   * Called after each successful station search, so the adapter and the click handler always match
   * the current atmList contents.
   */
  private void setupListClick()
  {
    atmListView.setAdapter(new StationAdapter(this, atmList));
    atmListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> list, View view, int index, long id)
      {
        // 位置情報チェック
        if (!locationProvider.hasLocation()) {
          showAlertDialog(getString(R.string.MSG_NO_USE_LOCATION), true);
          return;
        }

        // The clicked index maps straight into atmList because the adapter was built from the same
        // list in the same order.
        final AtmDetail atm = atmList.get(index);

        selectedAtm = atm;

        // Records the list-tap action so dismissProgress and buildIntent take the atm_list_view
        // branch for this request.
        pendingCode = R.id.atm_list_view;
        sendRequest();
      }
    });
  }

  /**
   * ボタン活性化、非活性化の処理<br>
   */
  private void updateSearchButton()
  {
    // Any non-empty text enables the button, including text that is only spaces; onItemSelected2
    // rejects that case with the trim check.
    if (stationNameInput.getText().toString().length() == 0) {
      final View searchStationNameButton =
              findViewById(R.id.btn_ui9120_search_station_name);
      searchStationNameButton.setEnabled(false);
    } else {
      final View searchStationNameButton =
              findViewById(R.id.btn_ui9120_search_station_name);
      searchStationNameButton.setEnabled(true);
    }
  }


  /**
   * MessageダイアログFG表示処理<br>
   * @param message メッセージ
   */
  private void showMessageDialog(final String message, final boolean finish)
  {
    // Replaces the static dialog reference each time. With finish true, OK leaves this screen
    // through openTopOrLogin; with false it only closes the dialog.
    dialog = new OneButtonDialog(this);
    dialog.setMessage(message);
    dialog.setButtonText(getString(R.string.str_common_ok));
    dialog.setOkClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dialog.dismiss();
        if (finish) {
          openTopOrLogin();
        }
      }
    });

    dialog.show();
  }

  private void showAlertDialog(String message, boolean isFinish)
  {
    // Two-button dialog with an empty title; with isFinish true the click sends the user to the
    // top or login screen.
    showTwoButtonDialog(new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialogInterface, int i)
              {
                if (isFinish) {
                  openTopOrLogin();
                }
              }
            }, "", message, getString(R.string.str_common_ok));
  }

  @Override
  protected void onItemSelected2(int id)
  {
    // pendingCode is set before the switch, so ids passed on to the superclass are recorded too.
    pendingCode = id;
    switch (id)
    {
      case R.id.btn_ui9120_search_station_name:
        // ◆[駅名から探す]ボタン押下の場合
        if (!locationProvider.hasLocation()) {
          showAlertDialog(getString(R.string.MSG_NO_USE_LOCATION), true);
        } else {
          final String stationName = stationNameInput.getText().toString();
          // Also rejects input that is only whitespace, because the length check alone would let "
          // " through.
          if (stationName.length() == 0 || StringUtils.trim(stationName).length() == 0) {
            // 駅名が未入力のためメッセージを表示する
            showMessageDialog(getResources().getString(R.string.MSG_ATM_STATION_LIST_INPUT_E), false);
          } else {
            sendRequest();
          }
        }
        break;

      default:
        super.onItemSelected2(id);
        break;
    }
  }

  @Override
  public final void dismissProgress()
  {
    // Fills the request type and field values for the action stored in pendingCode. Being logged
    // in selects T7100/T7120; otherwise T7000/T7020 is used.
    switch (pendingCode) {

      // 地図用ATM検索の場合
      case REQUEST_NONE:
        TelegramCallback2.currentRequest.setTelegramType(applicationContext.getContextState().isLoggedIn()
                ? TelegramType.T7100 : TelegramType.T7000);
        // The coordinates come from the fields set by dispatchKeyEvent; they remain 0.0 if no
        // back-key search has read a location.
        TelegramCallback2.pendingValues.put(TelegramField.LAT.getCode(), String.valueOf(latitude));
        TelegramCallback2.pendingValues.put(TelegramField.LNG.getCode(), String.valueOf(longitude));
        TelegramCallback2.pendingValues.put(TelegramField.RADIUS.getCode(), applicationContext.getAppUpdateInfo().getSearchRange());
        TelegramCallback2.pendingValues.put(TelegramField.ASD.getCode(), "2");
        TelegramCallback2.pendingValues.put(TelegramField.U_LIMIT.getCode(), applicationContext.getAppUpdateInfo().getSearchAtmCount());
        TelegramCallback2.pendingValues.put(TelegramField.PRIORITY.getCode(), "1");
        break;

      // ATMリストの項目がクリックされた場合の処理
      case R.id.atm_list_view:
        TelegramCallback2.currentRequest.setTelegramType( applicationContext.getContextState().isLoggedIn() ?
                TelegramType.T7100 : TelegramType.T7000 );
        // These two values must hold numeric text, because buildIntent passes the same getters to
        // Double.parseDouble.
        TelegramCallback2.pendingValues.put(TelegramField.LAT.getCode(), selectedAtm.getPhone());
        TelegramCallback2.pendingValues.put(TelegramField.LNG.getCode(), selectedAtm.getHours());
        TelegramCallback2.pendingValues.put(TelegramField.RADIUS.getCode(), applicationContext.getAppUpdateInfo().getSearchRange());
        TelegramCallback2.pendingValues.put(TelegramField.ASD.getCode(), "2");
        TelegramCallback2.pendingValues.put(TelegramField.U_LIMIT.getCode(), applicationContext.getAppUpdateInfo().getSearchAtmCount());
        TelegramCallback2.pendingValues.put(TelegramField.PRIORITY.getCode(), "1");
        break;

      // ATMメニューの[駅名で探す]の場合
      case R.id.btn_ui9120_search_station_name:
        TelegramCallback2.currentRequest.setTelegramType(applicationContext.getContextState().isLoggedIn()
                ? TelegramType.T7120 : TelegramType.T7020);
        System.out.println(stationNameInput.getText().toString());
        System.out.println(applicationContext.getAppUpdateInfo().getSearchRange());
        // Sends the raw input text, not the trimmed text that was validated.
        TelegramCallback2.pendingValues.put(TelegramField.S_NAME.getCode(), stationNameInput.getText().toString());
        TelegramCallback2.pendingValues.put(TelegramField.U_LIMIT.getCode(), applicationContext.getAppUpdateInfo().getSearchStationCount());
        break;
    }
  }

  @Override
  public final Intent buildIntent(final String[] params, final String code)
  {
    Intent intent = null;
    // Nearby search: resets the ATM service state, stores the parsed list and opens NUI0910 with
    // enabled false. The list-tap branch does the same but sets enabled true and stores the tapped
    // entry's coordinates.
    if (pendingCode == REQUEST_NONE) {
      applicationContext.getAtmService().clear();
      applicationContext.getAtmService().setItems(AtmUtils.parseAtmList(params));

      applicationContext.getAtmService().setPageCount(0);
      applicationContext.getAtmService().setIndex(0);
      applicationContext.getAtmService().setReady(false);
      applicationContext.getAtmService().setEnabled(false);
      intent = new Intent(this, NUI0910.class);

    } else {
      switch (pendingCode) {
        case R.id.atm_list_view:

          applicationContext.getAtmService().clear();
          applicationContext.getAtmService().setItems(AtmUtils.parseAtmList(params));
          applicationContext.getAtmService().setPageCount(0);
          applicationContext.getAtmService().setIndex(0);
          applicationContext.getAtmService().setReady(false);
          applicationContext.getAtmService().setEnabled(true);
          applicationContext.getAtmService().setLatitude(Double.parseDouble(selectedAtm.getPhone()));
          applicationContext.getAtmService().setLongitude(Double.parseDouble(selectedAtm.getHours()));
          intent = new Intent(this, NUI0910.class);
          break;

        case R.id.btn_ui9120_search_station_name:

          // ATM一覧を取得する処理
          int count = TelegramFieldParser.getInt(params, 6);

          // 最大値超過の場合エラー処理
          if (count >= Integer.parseInt(applicationContext.getAppUpdateInfo().getSearchStationCount())) {
            String message = getResources().getString(R.string.MSG_ATM_STATION_LIST_OVER_F)
              + applicationContext.getAppUpdateInfo().getSearchStationCount() + getResources().getString(R.string.MSG_ATM_STATION_LIST_OVER_A);

            showMessageDialog(message, false);

            break;
          }

          // 検索数0エラーの場合エラー処理
          if (count == 0) {
            String message = getResources().getString(R.string.MSG_ATM_STATION_LIST_NOT_FOUND);
            showMessageDialog(message, false);
          } else {
            // Each hit takes four consecutive fields starting at 7. For example, a count of 2
            // reads fields 7–10 for the first entry and 11–14 for the second.
            int index = 7;

            // Clears results from the previous search so the list shows only this response.
            atmList.clear();
            for (int i = 0; i < count; i++) {
              final AtmDetail atmResponse = new AtmDetail(
                      TelegramFieldParser.getTrimmedField(params, index++),
                      TelegramFieldParser.getTrimmedField(params, index++),
                      TelegramFieldParser.getTrimmedField(params, index++),
                      TelegramFieldParser.getTrimmedField(params, index++)
              );

              // 画面の項目にデータをセットする
              atmList.add(atmResponse);
            }

            // ATMリストを表示させる
            setupListClick();
            fitListViewHeight(atmListView);
            atmListView.setVisibility(View.VISIBLE);
          }
          break;
      }
    }
    // The result is null for the station-search branch, which shows either the list or a dialog on
    // this screen instead of opening another.
    return intent;
  }

  /**
   * Create TextWatcher<br>
   * ATM駅名検索ロジック 検索文字入力インスタンス生成
   * @return Watcher object
   */
  protected TextWatcher createTextWatcher()
  {
    // Returns the cached instance, so onStart adds, and onStop removes, the very same watcher; a
    // new instance would not be removed.
    if(textWatcher!=null){
      return textWatcher;
    }
    return textWatcher = new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        updateSearchButton();
      }

      @Override
      public void afterTextChanged(Editable s)
      {

      }
    };
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.actv_0912 );

    stationNameInput = (EditText)findViewById(R.id.input_search_station_name);
    textWatcher =createTextWatcher();
    // ATM一覧テーブルの初期化
    atmListView = (ListView) findViewById(R.id.atm_list_view);
    atmListView.setScrollingCacheEnabled(false);
    // The list stays hidden until a station search returns at least one hit.
    atmListView.setVisibility(View.GONE);
    atmList = new ArrayList<AtmDetail>();

    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0912,
            R.string.channel_atmsearch);

    locationProvider = new LocationHelper(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  @Override
  protected void loadContent()
  {
    final NavigationState st = NavigationHolder.state;
    // Flags are set to 0 here, and dispatchKeyEvent's back-key search runs only while the flags
    // are 0.
    st.setRequestCode(2);
    st.setTransition(0);
    st.setFlags(0);
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    // If isSafe fails, the watcher and click listener are not attached, so the search button does
    // nothing.
    if (!isSafe(applicationContext.getAppUpdateInfo())) {
      return;
    }

    // 入力チェックを設定する
    final EditText searchStationNameText = findEditText(R.id.input_search_station_name);
    searchStationNameText.addTextChangedListener(textWatcher);

    // [駅名から探す]ボタンを有効化させる
    View searchStationNameButton = findViewById(R.id.btn_ui9120_search_station_name);
    searchStationNameButton.setOnClickListener(this);

    setupScrollTouchListener();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Undoes each registration made in onStart, so listeners do not outlive the visible screen.
    disableScrollTouch();

    // [駅名から探す]ボタンを無効化させる
    View searchStationNameButton = findViewById(R.id.btn_ui9120_search_station_name);
    searchStationNameButton.setOnClickListener(null);

    // 入力チェックを解除する
    final EditText searchStationNameText = findEditText(R.id.input_search_station_name);
    searchStationNameText.removeTextChangedListener(textWatcher);
  }

  @Override
  public boolean dispatchKeyEvent(final KeyEvent event)
  {
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      final NavigationState st = NavigationHolder.state;

      // While the screen is finishing, key-down events are consumed and never reach super.
      if (st.getFinishing() || isFinishing()) {
        return true;
      }

      // 戻るキー押下時は現在地周辺のATMを検索する
      if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && st.getFlags() == 0) {

        // Without a location, the alert leaves the screen when dismissed, and the back event is
        // consumed.
        if (!locationProvider.hasLocation()) {
          showAlertDialog(getString(R.string.MSG_NO_USE_LOCATION), true);
          return true;
        } else {
          locationProvider.startLocationUpdates();
          // The coordinates are read right after startLocationUpdates and kept in the fields that
          // dismissProgress sends.
          latitude = locationProvider.getLatitude();
          longitude = locationProvider.getLongitude();

          pendingCode = REQUEST_NONE;
          sendRequest();
        }
      }
    }
    // After the nearby request is sent, the back event still goes on to super.dispatchKeyEvent.
    return super.dispatchKeyEvent(event);
  }
}
