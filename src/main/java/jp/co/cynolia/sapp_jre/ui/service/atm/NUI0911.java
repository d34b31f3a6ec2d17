/*
 * Lists ATMs for a search held in the shared ATM service and lets the user re-sort them by
 * distance or by cost, open the map screen, open a record's detail screen or follow a help link.
 * Each resume rebuilds the list from the service's stored item map and sort mode. A sort tap
 * checks for a location, stores the new mode and sends a request. dismissProgress fills the
 * request's telegram type and fields from the service state, and buildIntent parses the reply back
 * into the service map and the list.
 */
package jp.co.cynolia.sapp_jre.ui.service.atm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmRecord;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.component.common.AtmInfoAdapter;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;

/**
 * 最寄りのATMを検索画面のクラスです
 */
public class NUI0911 extends BaseServiceActivity implements AdapterView.OnItemClickListener {
	private static final String screenCode = "009";
	/**
	 * Nulled in onDestroy and set again in onPostResume, so it is only usable between those two
	 * points.
	 */
	private ListView atmListView;
	/**
	 * Holds the parsed records in display order; it stays empty when there were no results, even
	 * though the adapter then shows one placeholder row.
	 */
	private ArrayList<AtmRecord> atmList;
	private int listIndex;
	private ImageLoader imageLoader;
	/**
	 * Zero sorts by distance and one by cost; it is kept in the service through setPageCount so
	 * that a resume restores the same mode.
	 */
	private int sortMode;
	private AtmInfoAdapter atmAdapter;
	/**
	 * Created anew in each onStart; both sort taps and the current-location branch of
	 * dismissProgress read from it.
	 */
	private LocationHelper locationTracker;

	/**
	 * When logged in, this closes the screen to go back; otherwise it starts UI0001. In both cases
	 * the shared navigation state is made visible first.
	 */
	private void returnToPreviousScreen() {
		NavigationHolder.state.setVisible(true);
		if (applicationContext.getContextState().isLoggedIn()) {// login
			finish();
		} else {
			startScreen(new Intent(this, UI0001.class));
		}
	}

	private void updateSortButtons() {
		// In a station search the sort bar is hidden and the method returns early, so setPageCount
		// below is skipped and the stored mode stays as it was.
		if (applicationContext.getAtmService().getReady()) {// 駅を検索の場合
			findViewById(R.id.btn_0911_layout_sort).setVisibility(View.GONE);
			return;
		} else {
			findViewById(R.id.btn_0911_layout_sort).setVisibility(View.VISIBLE);
			switch (sortMode) {
			// The active mode's button gets the highlighted image and loses its listener, so
			// tapping it again sends nothing; the other button stays tappable. This runs after
			// onStart has set listeners on both buttons.
			case 0:
				((ImageView) findViewById(R.id.btn_0911_button_sort_select_distance)).setImageResource(R.drawable.sort_select_distance_on);
				((ImageView) findViewById(R.id.btn_0911_button_sort_select_cost)).setImageResource(R.drawable.sort_select_cost);
				findViewById(R.id.btn_0911_button_sort_select_distance).setOnClickListener(null);
				findViewById(R.id.btn_0911_button_sort_select_cost).setOnClickListener(this);
				break;
			case 1:
				((ImageView) findViewById(R.id.btn_0911_button_sort_select_distance)).setImageResource(R.drawable.sort_select_distance);
				((ImageView) findViewById(R.id.btn_0911_button_sort_select_cost)).setImageResource(R.drawable.sort_select_cost_on);
				findViewById(R.id.btn_0911_button_sort_select_distance).setOnClickListener(this);
				findViewById(R.id.btn_0911_button_sort_select_cost).setOnClickListener(null);
				break;
			}
		}
		// Any mode other than 0 or 1 leaves both images unchanged but is still stored here.
		applicationContext.getAtmService().setPageCount(sortMode);
	}

	private void showLocationError(String message) {
		// Whichever button is pressed, the dialog's listener leaves the screen through
		// returnToPreviousScreen.
		showTwoButtonDialog(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				returnToPreviousScreen();
			}
		}, "", message, getString(R.string.str_common_ok));
	}

	@Override
	public void onItemSelected2(int requestCode) {
		switch (requestCode) {
		case R.id.btn_0911_atm_map:
			startScreen(new Intent(this, NUI0910.class));
			break;
		case R.id.btn_0911_button_sort_select_cost:
			// Without a location fix, no new mode is set and no request is sent.
			if ( ! locationTracker.hasLocation()) {
				showLocationError(getString(R.string.MSG_NO_USE_LOCATION));
				return;
			}
			sortMode = 1;
			updateSortButtons();
			sendRequestWithCode(R.id.btn_0911_button_sort_select_cost);
			break;
		case R.id.btn_0911_button_sort_select_distance:
			if ( ! locationTracker.hasLocation()) {
				showLocationError(getString(R.string.MSG_NO_USE_LOCATION));
				return;
			}
			sortMode = 0;
			updateSortButtons();
			sendRequestWithCode(R.id.btn_0911_button_sort_select_distance);
			break;
		case R.id.layout_0910_browser_link:
			openExternalLink(new Intent(Intent.ACTION_VIEW, Uri.parse(applicationContext.getAppUpdateInfo().getViewAltteHowToUrl())));
			break;
		}
	}

	/*
	 * ATMリストを設定
	 */
	public void setAtmList(ArrayList<AtmRecord> atmList) {
		// 結果は0件時
		if (atmList.size() == 0) {
			// Only the local parameter is replaced, so the caller's list keeps size zero.
			// onItemClick relies on this to ignore taps on the single empty placeholder row.
			atmList = new ArrayList<AtmRecord>();
			atmList.add(new AtmRecord());
		}
		// The adapter reports its own clicks back through onItemSelected2, the same dispatcher the
		// buttons use.
		atmAdapter = new AtmInfoAdapter(this::onItemSelected2, atmList, applicationContext.getAtmService());
		atmListView.setAdapter(atmAdapter);
	}

	@Override
	public final Intent buildIntent(String[] args, String tag) {
		switch (pendingCode) {
		case R.id.btn_0911_button_sort_select_cost:
		case R.id.btn_0911_button_sort_select_distance: {
			// The old rows are cleared before parsing. Station and area results come in one layout.
			atmAdapter.clear();
			// parseAtmList returns a LinkedHashMap, so the list keeps the order of the reply.
			LinkedHashMap<String, AtmRecord> atmMap = null;
			if (applicationContext.getAtmService().getReady()) {// 駅を検索の場合
				atmMap = AtmUtils.parseAtmList(args);
			} else {
				atmMap = AtmUtils.parseAtmList(args);
			}
			applicationContext.getAtmService().setItems(atmMap);
			atmList = new ArrayList<AtmRecord>(atmMap.values());
			setAtmList(atmList);
			break;
		}
		}
		// Returning null means no screen is started after a reply.
		return null;
	}

	@Override
	protected void loadContent() {
		NavigationState navInfo = NavigationHolder.state;
		// This sets flags to 0, which is the value dispatchKeyEvent needs before Back opens
		// NUI0910.
		navInfo.setRequestCode(2);
		navInfo.setTransition(0);
		navInfo.setFlags(0);
	}

	@Override
	public final void dismissProgress() {
		AppUpdateInfo atmSearch = applicationContext.getAppUpdateInfo();
		switch (pendingCode) {
		case R.id.btn_0911_button_sort_select_cost:
		case R.id.btn_0911_button_sort_select_distance: {
			// The login state and the station flag choose one of four telegram types. Only the
			// station types send the service label as ADDRESS.
			if (applicationContext.getContextState().isLoggedIn()) {// login
				if ( ! applicationContext.getAtmService().getReady()) {// 駅で検索しない場合
					TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7100);
				} else {
					TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7113);
					TelegramCallback2.pendingValues.put(TelegramField.ADDRESS.getCode(), applicationContext.getAtmService().getLabel());
					TelegramCallback2.pendingValues.put(TelegramField.ASD.getCode(), "2");
					TelegramCallback2.pendingValues.put(TelegramField.U_LIMIT.getCode(), applicationContext.getAppUpdateInfo().getSearchAtmCount());
				}
			} else {
				if (!applicationContext.getAtmService().getReady()) {// 駅で検索しない場合
					TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7000);
				} else {
					TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7013);
					TelegramCallback2.pendingValues.put(TelegramField.ADDRESS.getCode(), applicationContext.getAtmService().getLabel());
				}
			}
			// A stored or station position is reused as it is. Otherwise the current fix is sent
			// and also copied into the service, so later requests send the same point.
			if ( applicationContext.getAtmService().getEnabled() || applicationContext.getAtmService().getReady()) {// 現在地ではで検索しない時
				TelegramCallback2.pendingValues.put(TelegramField.LAT.getCode(), String.valueOf(applicationContext.getAtmService().getLatitude()));
				TelegramCallback2.pendingValues.put(TelegramField.LNG.getCode(), String.valueOf(applicationContext.getAtmService().getLongitude()));
			} else {
				TelegramCallback2.pendingValues.put(TelegramField.LAT.getCode(), String.valueOf(locationTracker.getLatitude()));
				TelegramCallback2.pendingValues.put(TelegramField.LNG.getCode(), String.valueOf(locationTracker.getLongitude()));
				applicationContext.getAtmService().setLatitude(locationTracker.getLatitude());
				applicationContext.getAtmService().setLongitude(locationTracker.getLongitude());
			}
			// These puts run for every type. They overwrite the U_LIMIT and ASD values set in the
			// logged-in station branch with the same values.
			TelegramCallback2.pendingValues.put(TelegramField.RADIUS.getCode(), atmSearch.getSearchRange());
			TelegramCallback2.pendingValues.put(TelegramField.U_LIMIT.getCode(), atmSearch.getSearchAtmCount());
			TelegramCallback2.pendingValues.put(TelegramField.ASD.getCode(), "2");
			// The stored mode is shifted by one: distance (0) sends "1" and cost (1) sends "2".
			TelegramCallback2.pendingValues.put(TelegramField.PRIORITY.getCode(), String.valueOf(applicationContext.getAtmService().getPageCount() + 1));
			break;
		}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// 電文送信中は何もしない
			if ( NavigationHolder.state.getFinishing() ) {
				return true;
			}
			// アプリ終了中は何もしない
			if (isFinishing()) {
				return true;
			}
			// Backキーのイベント処理
			if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && NavigationHolder.state.getFlags() == 0) {
				startScreen(new Intent(applicationContext, NUI0910.class));
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actv_0911);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a second destroy, or a destroy before any resume, from dereferencing
		// null.
		if (atmListView != null) {
			atmListView.removeAllViewsInLayout();
			atmListView.setOnScrollListener(null);
			atmListView = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (atmList.size() != 0) {
			Intent i = new Intent(this, NUI0916.class);
			// The selected record and the loaded flag are passed to NUI0916 through the shared
			// service rather than through Intent extras.
			applicationContext.getAtmService().setLoaded(false);
			applicationContext.getAtmService().setSelected(atmList.get(index));
			startScreen(i);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The list is rebuilt from the stored map on every resume, so getItems() must not be null
		// here.
		atmList = new ArrayList<AtmRecord>(applicationContext.getAtmService().getItems().values());
		listIndex = applicationContext.getAtmService().getIndex();
		sortMode = applicationContext.getAtmService().getPageCount();
		atmListView = (ListView) findViewById(R.id.list_0911_atmInfoList);
		atmListView.setScrollingCacheEnabled(false);
		atmListView.setOnItemClickListener(this);
		setAtmList(atmList);
		// Sort buttons are refreshed after onStart's listeners are set, so the active mode's
		// listener is removed again on each resume.
		updateSortButtons();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// These listeners are removed again in onStop, so clicks are only handled while the screen
		// is started.
		findViewById(R.id.btn_0911_atm_map).setOnClickListener(this);
		findViewById(R.id.btn_0911_button_sort_select_cost).setOnClickListener(this);
		findViewById(R.id.btn_0911_button_sort_select_distance).setOnClickListener(this);
		findViewById(R.id.layout_0910_browser_link).setOnClickListener(this);
		imageLoader = new ImageLoader(applicationContext);
		// 画像を設定
		String url = AtmUtils.getLogoUrl("009");
		imageLoader.displayImage(url, (ImageView) findViewById(R.id.img_0910_view_altte));
		locationTracker = new LocationHelper(this);
		AnalyticsTracker.trackPageByResIdOnly(R.string.page_0911, R.string.channel_atmsearch);
	}

	@Override
	protected void onStop() {
		super.onStop();
		/* リスナー解除 */
		findViewById(R.id.btn_0911_atm_map).setOnClickListener(null);
		findViewById(R.id.btn_0911_button_sort_select_cost).setOnClickListener(null);
		findViewById(R.id.btn_0911_button_sort_select_distance).setOnClickListener(null);
		findViewById(R.id.layout_0910_browser_link).setOnClickListener(null);
	}

}
