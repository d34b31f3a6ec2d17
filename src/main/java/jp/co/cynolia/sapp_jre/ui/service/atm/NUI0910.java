/*
 * Shows ATMs from the application's ATM service as markers on a Google map and sends the user on
 * to list, station, address and detail screens. Once the MapView hands over the map through
 * onMapReady, refreshMap clears it, adds one marker per ATM record, caches one logo view per bank
 * code and moves the camera; onPostResume runs that refresh again whenever the map already exists.
 * Marker ids are mapped to records in atmByMarkerId, which both the info-window adapter and the
 * info-window click handler read. Button clicks arrive in onItemSelected2, while buildIntent and
 * dismissProgress act only when the static BaseServiceActivity.pendingCode is the address-search
 * button.
 */
package jp.co.cynolia.sapp_jre.ui.service.atm;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvilio.tech.mobile.analytics.y_2;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmRecord;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse;
import jp.co.cynolia.sapp_jre.base.struct.Banner;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.ui.IdSendActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppUtils;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NUI0910 extends IdSendActivity implements OnMapReadyCallback {
    /**
     * Records whose getPostalCode equals this value get the j-mark marker icon, and every other
     * record gets the r-mark icon.
     */
    private static final String ownBankCode = "009";
    /**
     * Set to a random entry in onPostResume and read when the banner is tapped, so a tap before
     * the first onPostResume would find it null.
     */
    private Banner banner;
    private LocationHelper locationHelper;
    /**
     * Lazily created cache of one ImageView per getPostalCode value, so each logo is requested
     * once; it is never cleared between refreshes.
     */
    private HashMap<String, ImageView> logoViewsByBankCode;
    private ImageLoader imageLoader;
    /**
     * Rebuilt on every refresh, because map.clear() removes the old markers and the new markers
     * get new ids.
     */
    private HashMap<String, AtmRecord> atmByMarkerId;
    /**
     * Null until onMapReady runs, which is why onPostResume checks it before refreshing.
     */
    private GoogleMap map;
    private int lastSearchMode;

    /**
     * Makes the navigation visible again, then goes to the service main screen when logged in, or
     * to UI0001 otherwise.
     */
    private void navigateBack() {
        NavigationHolder.current.setVisible(true);
        if (applicationContext.getContextState().isLoggedIn()) {
            openServiceMainScreen();
        } else {
            startScreen(new Intent(this, UI0001.class));
        }
    }

    /**
     * Redraws every marker from the ATM service's current items, resets both listeners and picks a
     * camera centre. The centre is the service's own latitude and longitude when getEnabled is
     * true; otherwise it is the first record the loop yields, but only when getReady is true;
     * otherwise it is the device location when both coordinates are non-zero. If none of these
     * apply, the camera stays where it is.
     */
    private void refreshMap() {
        this.map.clear();
        // Map type 1 is the library's normal road map.
        this.map.setMapType(1);
        // The my-location layer is turned on only when a provider and GPS are enabled, both
        // coordinates are non-zero and requestLocationPermission returns true.
        if (this.locationHelper.isAnyProviderEnabled() && this.locationHelper.isGpsEnabled() && this.locationHelper.getLatitude() != 0.0d && this.locationHelper.getLongitude() != 0.0d && LocationHelper.requestLocationPermission(this)) {
            this.map.setMyLocationEnabled(true);
            this.map.getUiSettings().setMyLocationButtonEnabled(true);
        }
        // An empty result still draws the map; the alert passes back=false, so OK only closes it.
        if (applicationContext.getAtmService().getItems().size() == 0) {
            showAlert(getString(R.string.MSG_ATM_NO_FOUND), false);
        }
        BitmapDescriptor rMarkIcon = BitmapDescriptorFactory.fromResource(R.drawable.atm_r_mark);
        BitmapDescriptor jMarkIcon = BitmapDescriptorFactory.fromResource(R.drawable.atm_j_mark);
        this.atmByMarkerId = new HashMap();
        LatLng mapPoint = null;
        if (applicationContext.getAtmService().getEnabled()) {
            mapPoint = new LatLng(applicationContext.getAtmService().getLatitude(), applicationContext.getAtmService().getLongitude());
        }
        for (AtmRecord atm : applicationContext.getAtmService().getItems().values()) {
            LatLng coordinate = new LatLng(atm.getLatitude(), atm.getLongitude());
            // Only the first record can set the centre here, since mapPoint is non-null
            // afterwards.
            if (mapPoint == null && applicationContext.getAtmService().getReady()) {
                mapPoint = coordinate;
            }
            Marker marker;
            if (ownBankCode.equals(atm.getPostalCode())) {
                marker = this.map.addMarker(new MarkerOptions().position(coordinate).icon(jMarkIcon));
            } else {
                marker = this.map.addMarker(new MarkerOptions().position(coordinate).icon(rMarkIcon));
            }
            this.atmByMarkerId.put(marker.getId(), atm);
            if (this.logoViewsByBankCode == null) {
                this.logoViewsByBankCode = new HashMap();
            }
            // Logos are keyed by getPostalCode, so a second ATM with the same value reuses the
            // first ImageView and does not load again.
            if (this.logoViewsByBankCode.get(atm.getPostalCode()) == null) {
                String logoUrl = AtmUtils.getLogoUrl(atm.getPostalCode());
                ImageView logoImageView = new ImageView(this);
                this.imageLoader.displayImage(logoUrl, logoImageView);
                this.logoViewsByBankCode.put(atm.getPostalCode(), logoImageView);
            }
        }
        // Device coordinates are used only if neither is exactly 0.0; for example a latitude of
        // 35.68 with a longitude of 0.0 leaves mapPoint null and the camera unmoved.
        if (mapPoint == null && !(this.locationHelper.getLatitude() == 0.0d || this.locationHelper.getLongitude() == 0.0d)) {
            mapPoint = new LatLng(this.locationHelper.getLatitude(), this.locationHelper.getLongitude());
        }
        if (mapPoint != null) {
            // Zoom 16, with tilt and bearing 0, gives a flat, north-up street-level view.
            this.map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mapPoint, 16.0f, 0.0f, 0.0f)));
        }
        this.map.setInfoWindowAdapter(new AtmInfoWindowAdapter());
        this.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the library's default behaviour of centring on the marker
                // and opening its info window.
                return false;
            }
        });
        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The record is stored as selected and marked loaded before NUI0916 starts, so
                // that screen reads it from the ATM service and not from intent extras.
                if (NUI0910.this.atmByMarkerId != null) {
                    AtmRecord record = (AtmRecord) NUI0910.this.atmByMarkerId.get(marker.getId());
                    if (record != null) {
                        NUI0910.this.applicationContext.getAtmService().setSelected(record);
                        NUI0910.this.applicationContext.getAtmService().setLoaded(true);
                        startScreen(new Intent(NUI0910.this.applicationContext, NUI0916.class));
                    }
                }
            }
        });
    }

    /**
     * Shows a dialog with an empty title and only the OK label; back=true makes OK leave the
     * screen through navigateBack.
     */
    private void showAlert(String message, final boolean back) {
        showTwoButtonDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (back) {
                    NUI0910.this.navigateBack();
                }
            }
        }, "", message, getString(R.string.str_common_ok));
    }

    @Override
    protected void onItemSelected2(int pendingCode) {
        Intent intent;
        switch (pendingCode) {
            case R.id.btn_0910_atm_list:
                intent = new Intent(this.applicationContext, NUI0911.class);
                break;
            case R.id.btn_0910_button_logo_tap:
                intent = new Intent("android.intent.action.VIEW", Uri.parse(this.banner.getLinkUrl()));
                // Banner links open outside the app; this case depends on banner having been set
                // by onPostResume.
                openExternalLink(intent);
                return;
            case R.id.btn_ui0910_byaddress:
                // The address search is not opened as a screen here; it is sent as a request under
                // this same code, and buildIntent later checks that code.
                if (this.locationHelper.isAnyProviderEnabled()) {
                    sendRequestWithCode(pendingCode);
                    return;
                } else {
                    // With no provider available, OK on this alert leaves the whole screen through
                    // navigateBack.
                    showAlert(getString(R.string.MSG_NO_USE_LOCATION), true);
                    return;
                }
            case R.id.btn_ui0910_bystation:
                if (this.locationHelper.isAnyProviderEnabled()) {
                    intent = new Intent(this.applicationContext, NUI0912.class);
                    break;
                } else {
                    showAlert(getString(R.string.MSG_NO_USE_LOCATION), true);
                    return;
                }
            case R.id.layout_0910_browser_link:
                intent = new Intent("android.intent.action.VIEW", Uri.parse(applicationContext.getAppUpdateInfo().getViewAltteHowToUrl()));
                openExternalLink(intent);
                return;
            default:
                super.onItemSelected2(pendingCode);
                return;
        }
        startScreen(intent);
    }

    @Override
    public final Intent buildIntent(String[] values, String response) {
        // Only the address-search request produces an intent; for any other pending code this
        // returns null.
        if (BaseServiceActivity.pendingCode != R.id.btn_ui0910_byaddress) {
            return null;
        }
        // The parsed response goes to NUI0913 as the "AtmSearchLandInfo" extra, so the receiving
        // screen must read that key.
        AtmResponse atmRes = AtmUtils.parseAtmResponse(values);
        Intent intent = new Intent(this.applicationContext, NUI0913.class);
        intent.putExtra("AtmSearchLandInfo", atmRes);
        return intent;
    }

    @Override
    protected void loadContent() {
        NavigationState nav = NavigationHolder.current;
        // Flags are set to 0, and dispatchKeyEvent needs flags 0 before it handles the back key
        // itself.
        nav.setRequestCode(2);
        nav.setTransition(0);
        nav.setFlags(0);
    }

    @Override
    public final void dismissProgress() {
        applicationContext.getAppUpdateInfo();
        // For the address search, the telegram type depends on login state: T7110 when logged in
        // and T7010 otherwise.
        if (BaseServiceActivity.pendingCode == R.id.btn_ui0910_byaddress) {
            if (applicationContext.getContextState().isLoggedIn()) {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7110);
            } else {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7010);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Action 0 is key-down; key-up and other actions go to the base class unchanged.
        if (event.getAction() != 0) {
            return super.dispatchKeyEvent(event);
        }
        NavigationState nav = NavigationHolder.current;
        // While finishing, key-down events are consumed so that nothing starts a new transition.
        if (nav.getFinishing() || isFinishing()) {
            return true;
        }
        // Key code 4 is the back key; with navigation flags 0 it uses navigateBack instead of the
        // default finish.
        if (4 == event.getKeyCode() && nav.getFlags() == 0) {
            navigateBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0910);
        AppUpdateInfo updateInfo = applicationContext.getAppUpdateInfo();
        // Without update info the activity keeps its layout but returns before it creates the
        // location helper, the map or the image loader.
        if (updateInfo == null) {
            return;
        }
        this.locationHelper = new LocationHelper(this);
        MapsInitializer.initialize(this);
        MapView mapView = (MapView) findViewById(R.id.map);
        // MapView needs the activity's lifecycle forwarded to it; this call and the overrides
        // below pass on create, resume, pause, save, low memory and destroy.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        this.imageLoader = new ImageLoader(this.applicationContext);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0910, R.string.channel_atmsearch);
        try {
            LocationManager mlocManager = (LocationManager) getSystemService("location");
            // The analytics event is sent only when feature 14 is enabled, an mdasid preference is
            // stored and not empty, the gpsTrackingAgreed preference is exactly "1", and the GPS
            // provider is enabled.
            if (!updateInfo.isEnabled14() || "".equals(getPrefs().getString(getString(R.string.mdasid), "")) || !"1".equals(getPrefs().getString(getString(R.string.gpsTrackingAgreed), ""))) {
                return;
            }
            if (mlocManager.isProviderEnabled("gps")) {
                HashMap<String, Object> ratEventParam = new HashMap();
                ratEventParam.put("pgn", "bank_baas_jre_app_top");
                ratEventParam.put("ssc", "bank_baas_jre_app_top");
                // The customer id is the environment prefix followed directly by the stored
                // mdasid.
                ratEventParam.put("customerid", new StringBuilder().append(AppUtils.getEnvPrefix()).append(getPrefs().getString(getString(R.string.mdasid), "")).toString());
                ratEventParam.put("cp", new JSONObject().put("longitude", applicationContext.getAtmService().getLongitude()).put("latitude", applicationContext.getAtmService().getLatitude()).put("gps_time", AppUtils.getCurrentTimestamp()));
                y_2.f("async", ratEventParam).d();
            }
        } catch (JSONException e) {
            e.getStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        ((MapView) findViewById(R.id.map)).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        ((MapView) findViewById(R.id.map)).onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        refreshMap();
    }

    @Override
    protected void onPause() {
        ((MapView) findViewById(R.id.map)).onPause();
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Returns without doing anything when isSafe rejects the update info, which leaves the map
        // and the banner as they were.
        if (!isSafe(applicationContext.getAppUpdateInfo())) {
            return;
        }
        if (this.lastSearchMode != applicationContext.getAtmService().getPageCount()) {
            this.lastSearchMode = applicationContext.getAtmService().getPageCount();
        }
        if (this.map != null) {
            refreshMap();
        }
        // A non-zero page count shows the banner area and picks one banner from buildPages at
        // random; zero hides the area (8 is GONE).
        if (applicationContext.getAppUpdateInfo().getPageCount() != 0) {
            findViewById(R.id.btn_0910_button_logo_area).setVisibility(0);
            ImageView logoImageView = (ImageView) findViewById(R.id.btn_0910_button_logo);
            logoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            List<Banner> banners = applicationContext.getAppUpdateInfo().buildPages();
            this.banner = (Banner) banners.get(new Random().nextInt(banners.size()));
            this.imageLoader.displayImage(this.banner.getImageUrl(), logoImageView);
            // The banner tap gets its own listener here, because onStart and onStop do not
            // register or clear this view.
            findViewById(R.id.btn_0910_button_logo_tap).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(NUI0910.this.banner.getLinkUrl()));
                    openExternalLink(intent);
                }
            });
            return;
        }
        findViewById(R.id.btn_0910_button_logo_area).setVisibility(8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MapView) findViewById(R.id.map)).onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((MapView) findViewById(R.id.map)).onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The four buttons route clicks to this activity only while it is started; onStop removes
        // them again so that clicks in the background do nothing.
        if (isSafe(applicationContext.getAppUpdateInfo())) {
            findViewById(R.id.btn_0910_atm_list).setOnClickListener(this);
            findViewById(R.id.btn_ui0910_bystation).setOnClickListener(this);
            findViewById(R.id.btn_ui0910_byaddress).setOnClickListener(this);
            findViewById(R.id.layout_0910_browser_link).setOnClickListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        findViewById(R.id.btn_0910_atm_list).setOnClickListener(null);
        findViewById(R.id.btn_ui0910_bystation).setOnClickListener(null);
        findViewById(R.id.btn_ui0910_byaddress).setOnClickListener(null);
        findViewById(R.id.layout_0910_browser_link).setOnClickListener(null);
    }

    /**
     * Draws the whole info window itself by filling one view that it inflated once, so every
     * marker shares that view. Each branch must therefore set every logo and text it uses, or
     * values from the previously shown marker stay visible.
     */
    private class AtmInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View windowView;

        /**
         * Does nothing for markers that are not in atmByMarkerId. The logo is copied from the
         * drawable held by the cached view for the record's getPostalCode at this moment.
         */
        private void fillInfoWindow(Marker marker, View view) {
            if (NUI0910.this.atmByMarkerId == null) {
                return;
            }
            AtmRecord atm = (AtmRecord) NUI0910.this.atmByMarkerId.get(marker.getId());
            if (atm != null) {
                ImageView logoImage = (ImageView) view.findViewById(R.id.atmLogoImage);
                if (NUI0910.this.logoViewsByBankCode != null && NUI0910.this.logoViewsByBankCode.get(atm.getPostalCode()) != null) {
                    logoImage.setImageDrawable(((ImageView) NUI0910.this.logoViewsByBankCode.get(atm.getPostalCode())).getDrawable());
                }
                TextView titleText = (TextView) view.findViewById(R.id.atmTitle);
                TextView openTimeText = (TextView) view.findViewById(R.id.atm_open_time);
                TextView openTimeTitleText = (TextView) view.findViewById(R.id.atm_open_time_title);
                titleText.setText(atm.getPhone());
                TextView commissionText = (TextView) view.findViewById(R.id.atm_commission);
                TextView commissionTitleText = (TextView) view.findViewById(R.id.atm_commission_title);
                // The opening-time source depends on the street value: "4" reads getDistrict and
                // any other value reads getNetwork.
                openTimeTitleText.setText(NUI0910.this.getText(R.string.str_ui0916_title_opentime));
                // Only the first line of an opening-time text that contains "<br" is shown
                openTimeText.setText("4".equals(atm.getStreet()) ? atm.getDistrict().indexOf("<br") > -1 ? atm.getDistrict().split("<br")[0] : atm.getDistrict()
                        : atm.getNetwork().indexOf("<br") > -1 ? atm.getNetwork().split("<br")[0] : atm.getNetwork());
                // Notes 1 shows both the deposit-withdraw and card-loan logos, 2 shows only
                // deposit-withdraw, and 3 shows only card-loan. Notes 1 and 2 take the fee amount
                // from getOpeningHours, and 3 takes it from getWebsite.
                if ("1".equals(atm.getNotes())) {
                    commissionTitleText.setText("\u624b\u6570\u6599");
                    commissionText.setText("\u51fa\u91d1 " + atm.getOpeningHours() + "\u5186");
                    view.findViewById(R.id.atmServiceLogo_category_deposit_withdraw).setVisibility(0);
                    view.findViewById(R.id.atmServiceLogo_category_cardloan).setVisibility(0);
                } else if ("2".equals(atm.getNotes())) {
                    commissionTitleText.setText("\u624b\u6570\u6599");
                    commissionText.setText("\u51fa\u91d1 " + atm.getOpeningHours() + "\u5186");
                    view.findViewById(R.id.atmServiceLogo_category_deposit_withdraw).setVisibility(0);
                    view.findViewById(R.id.atmServiceLogo_category_cardloan).setVisibility(8);
                } else if ("3".equals(atm.getNotes())) {
                    commissionTitleText.setText("\u30ad\u30e3\u30c3\u30b7\u30f3\u30b0\u624b\u6570\u6599");
                    commissionText.setText(atm.getWebsite() + "\u5186");
                    view.findViewById(R.id.atmServiceLogo_category_deposit_withdraw).setVisibility(8);
                    view.findViewById(R.id.atmServiceLogo_category_cardloan).setVisibility(0);
                } else {
                    // Notes value 4 shows only the withdraw logo. Any value other than 1 to 4
                    // clears the commission texts and hides all service logos on the shared view.
                    if ("4".equals(atm.getNotes())) {
                        commissionTitleText.setText("\u624b\u6570\u6599");
                        commissionText.setText("\u51fa\u91d1 " + atm.getOpeningHours() + "\u5186");
                        view.findViewById(R.id.atmServiceLogo_category_deposit_withdraw).setVisibility(8);
                        view.findViewById(R.id.atmServiceLogo_category_cardloan).setVisibility(8);
                        view.findViewById(R.id.atmServiceLogo_category_withdraw).setVisibility(0);
                    } else {
                        commissionTitleText.setText("");
                        commissionText.setText("");
                        view.findViewById(R.id.atmServiceLogo_category_deposit_withdraw).setVisibility(8);
                        view.findViewById(R.id.atmServiceLogo_category_cardloan).setVisibility(8);
                        view.findViewById(R.id.atmServiceLogo_category_withdraw).setVisibility(8);
                    }
                    // Returning here skips the line below, so the withdraw logo that notes value 4
                    // made visible stays shown.
                    return;
                }
                // For notes values 1 to 3 the withdraw logo is hidden, since a previous marker
                // with value 4 may have shown it on the shared view.
                view.findViewById(R.id.atmServiceLogo_category_withdraw).setVisibility(8);
            }
        }

        public AtmInfoWindowAdapter() {
            this.windowView = NUI0910.this.getLayoutInflater().inflate(R.layout.actv_0910_atmwindow, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here is fine: getInfoWindow always returns a view, so the library
            // uses that view for the whole window.
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            fillInfoWindow(marker, this.windowView);
            return this.windowView;
        }
    }
}
