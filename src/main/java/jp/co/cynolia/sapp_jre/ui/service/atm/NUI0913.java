/*
 * Shows a list built from the AtmSummary entries of an AtmResponse passed in the
 * "AtmSearchLandInfo" extra, with a fixed current-location entry in front, and sends one of two
 * telegram requests from it. Tapping the first entry or pressing back reads a location fix and
 * requests a nearby-ATM list; buildIntent loads the result into the shared ATM service and opens
 * NUI0910. Tapping any other entry requests that entry's regions, which buildIntent parses into
 * landInfo before opening NUI0914. pendingCode is set just before each sendRequest call and picks
 * the branch in both dismissProgress and buildIntent. dismissProgress fills the static request
 * type and field values in TelegramCallback2, and buildIntent turns the record values into the
 * next screen's intent.
 */
package jp.co.cynolia.sapp_jre.ui.service.atm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse.AtmSummary;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;

public class NUI0913 extends BaseServiceActivity {

    private ListView listView;

    /**
     * Deserialized from the intent in onCreate. It supplies the list rows, holds the tapped
     * entry's request id and name, and is passed on to NUI0914 once the parsed regions are added.
     */
    private AtmResponse landInfo;

    /**
     * pendingCode value for the location-based search, as opposed to
     * R.id.address_prefecture_list_view, which marks a region lookup.
     */
    private static final int NO_ACTION = 109121;

    /**
     * Coordinates of the last accepted fix, copied from LocationHelper just before sendRequest so
     * that dismissProgress can send them. The value stays 0 until a fix has been read.
     */
    private double longitude = 0;

    private double latitude = 0;

    /**
     * Supplies landInfo's AtmSummary entries to the list as one row per entry, each showing the
     * entry's name.
     */
    private static class PrefectureAdapter extends ArrayAdapter<AtmSummary> {

        private final LayoutInflater inflater;

        public PrefectureAdapter(Context context,
                List<AtmSummary> items) {
            // The superclass gets no item list, and items are added one by one in order, so row
            // positions match the list the click handler indexes.
            super(context, R.layout.list_address);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (AtmSummary summary : items) {
                this.add(summary);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its TextView cached in a holder stored as the view's tag.
            // A recycled row supplies that tag instead, so every row made here must carry a
            // PrefectureViewHolder.
            PrefectureViewHolder holder = new PrefectureViewHolder();
            View row = convertView;

            if (row == null) {
                row = this.inflater.inflate(R.layout.list_address, parent, false);
                TextView addressNameTX = (TextView)row.findViewById(R.id.atm_list_address_name);
                holder.addressName = addressNameTX;
                // add the holder to the view
                row.setTag(holder);
            } else {
                holder = (PrefectureViewHolder) row.getTag();
            }

            AtmSummary address = (AtmSummary) getItem(position);
            holder.addressName.setText(address.getName());
            
            return row;
        }

    }

    private static class PrefectureViewHolder {

        TextView addressName;
    }

    /**
     * Turns the record values into the next screen's intent according to pendingCode. Any other
     * code returns null.
     */
    @Override
    public final Intent buildIntent(String[] recordValues, String textValue) {
        Intent intent = null;

        switch (pendingCode) {
            case NO_ACTION :
                // The service is cleared and paging set to page 0, index 0, so NUI0910 starts at
                // the first of the newly parsed ATMs.
                applicationContext.getAtmService().clear();
                applicationContext.getAtmService().setItems(
                        AtmUtils.parseAtmList(recordValues));
                applicationContext.getAtmService()
                .setPageCount(0);
                applicationContext.getAtmService()
                .setIndex(0);

                intent = new Intent(this, NUI0910.class);
                break;
            case R.id.address_prefecture_list_view :
                landInfo.clearRegions();
                List<jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse.Region> regions = 
                    new ArrayList<jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse.Region>();
                // Field 6 holds the region count, and each region takes two consecutive fields
                // starting at field 7. With a count of 2, fields 7 and 8 form the first region and
                // fields 9 and 10 the second, because idx advances twice per iteration.
                int size = TelegramFieldParser.getInt(recordValues, 6);
                int idx = 7;
                for (int i = 0; i < size; i++) {
                    // Region is an inner class of AtmResponse, so each one is created against
                    // landInfo. Java evaluates the arguments left to right, so the first field of
                    // each pair becomes the first constructor argument.
                    regions.add(landInfo.new Region(
                                    TelegramFieldParser.getTrimmedField(recordValues, idx++),
                                    TelegramFieldParser.getTrimmedField(recordValues, idx++)));
                }
                landInfo.setRegions(regions);

                intent = new Intent(this, NUI0914.class);
                intent.putExtra("AtmSearchLandInfo", landInfo);
                break;

            default :
                break;
        }
        return intent;
    }

    @Override
    protected void loadContent() {
        // Resetting flags to 0 puts the screen in the state dispatchKeyEvent needs before it
        // treats back as a location search.
        NavigationHolder.state.setRequestCode(2);
        NavigationHolder.state.setFlags(0);

    }

    @Override
    public final void dismissProgress() {

        switch (pendingCode) {
            case NO_ACTION :
                if (applicationContext.getContextState()
                        .isLoggedIn()) {
                    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7100);

                } else {
                    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7000);

                }

                // Latitude and longitude are sent as decimal strings of the stored fix. The search
                // range and ATM count come from the app update info.
                TelegramCallback2.pendingValues.put(TelegramField.LAT.getCode(), 
                        String.valueOf(latitude));
                TelegramCallback2.pendingValues.put(TelegramField.LNG.getCode(),
                        String.valueOf(longitude));
                TelegramCallback2.pendingValues.put(TelegramField.RADIUS.getCode(),
                        applicationContext.getAppUpdateInfo()
                                .getSearchRange());
                TelegramCallback2.pendingValues.put(TelegramField.U_LIMIT.getCode(),
                        applicationContext.getAppUpdateInfo()
                                .getSearchAtmCount());
                TelegramCallback2.pendingValues.put(TelegramField.ASD.getCode(), 
                        "2");
                TelegramCallback2.pendingValues.put(TelegramField.PRIORITY.getCode(), 
                        "1");

                break;
            case R.id.address_prefecture_list_view :
                if (applicationContext.getContextState()
                        .isLoggedIn()) {
                    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7111);

                } else {
                    TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7011);

                }
                // REGION carries the id of the tapped entry, which the click handler stores on
                // landInfo just before sendRequest.
                TelegramCallback2.pendingValues.put(TelegramField.REGION.getCode(), 
                        landInfo.getRequestId());

                break;
            default :
                break;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            NavigationState state = NavigationHolder.state;
            if (state.getFinishing() || isFinishing()) {
                return true;
            }

            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    && state.getFlags() == 0) {

                // get current location
                pendingCode = NO_ACTION;

                // The ATM service is reset before the provider check, so it is reset even when the
                // attempt then stops with an error dialog.
                applicationContext.resetAtmService();

                LocationHelper locationHelper = new LocationHelper(this);
                final String errorMessage = this
                        .getString(R.string.MSG_NO_USE_LOCATION);
                if (!locationHelper.isAnyProviderEnabled()) {
                    showErrorDialog(errorMessage);
                    return true;
                }

                locationHelper.startLocationUpdates();

                // A fix of exactly 0,0 counts as no location, so it ends in the error dialog
                // rather than a request.
                if (locationHelper.getLongitude() == 0
                        && locationHelper.getLatitude() == 0) {
                    showErrorDialog(errorMessage);
                    return true;
                }

                latitude = locationHelper.getLatitude();
                longitude = locationHelper.getLongitude();
                pendingCode = NO_ACTION;
                sendRequest();
                return true;

            }

        }
        // Do defaults
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0913);

        landInfo = (AtmResponse) getIntent().getSerializableExtra("AtmSearchLandInfo");
        // A fixed entry, whose id and name are the same literal, is put at index 0. The click
        // handler depends on it being at position 0 to start the current-location search instead
        // of a region lookup.
        landInfo.getAtms().add(0, landInfo.new AtmSummary("現在地周辺", "現在地周辺"));

        // Configure the list
        listView = (ListView) findViewById(R.id.address_prefecture_list_view);
        listView.setScrollingCacheEnabled(false);
        // The list stays hidden until onStart has attached the adapter and listener, and onStop
        // hides it again.
        listView.setVisibility(View.GONE);

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0913, R.string.channel_atmsearch);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // If this check fails, the method returns before the adapter is set, so the list stays
        // hidden.
        if (!isSafe(applicationContext.getAppUpdateInfo())) {
            return;
        }
        setPageHeaderBackground();
        // Fill data to adapter
        listView.setAdapter(new PrefectureAdapter(this, landInfo.getAtms()));
        // confirm event
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {


                LocationHelper locationHelper = new LocationHelper(NUI0913.this);
                final String errorMessage = NUI0913.this
                        .getString(R.string.MSG_NO_USE_LOCATION);
                // The provider check runs for every row, so region lookups are blocked too when no
                // location provider is enabled.
                if (!locationHelper.isAnyProviderEnabled()) {
                    showErrorDialog(errorMessage);
                    return;
                }

                if (position != 0) {
                    // Positions match landInfo.getAtms() because the adapter was filled from that
                    // list in the same order.
                    AtmResponse.AtmSummary summary = landInfo.getAtms()
                            .get(position);
                    // dismissProgress sends this id as REGION. The name is also stored on
                    // landInfo, which is passed on to NUI0914.
                    landInfo.setRequestId(summary.getId());
                    landInfo.setMessage(summary.getName());
                    pendingCode = R.id.address_prefecture_list_view;

                    sendRequest();
                } else {
                    // get current location
                    applicationContext.resetAtmService();
                    // Same sequence as the back key: reset the service, read the fix, reject 0,0,
                    // then request with NO_ACTION.
                    locationHelper.startLocationUpdates();
                    if (locationHelper.getLongitude() == 0
                            && locationHelper.getLatitude() == 0) {                        
                        showErrorDialog(errorMessage);
                        return;
                    }

                    latitude = locationHelper.getLatitude();
                    longitude = locationHelper.getLongitude();
                    pendingCode = NO_ACTION;
                    sendRequest();
                }
            }
        });

        // enable scrolling for listview
        setupScrollTouchListener();
        listView.setVisibility(View.VISIBLE);

    }

    /**
     * The listener calls goHome, so confirming the error leaves this screen. The dialog title is
     * empty.
     */
    private void showErrorDialog(String errorMessage) {
        showTwoButtonDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goHome();

            }
        }, "", errorMessage, getString(R.string.str_common_ok));
    }

    @Override
    protected void onStop() {
        // disable scrolling for list view.
        super.onStop();
        // Mirrors onStart: scroll touch handling is turned off and the list hidden until the next
        // start sets them up again.
        disableScrollTouch();
        listView.setVisibility(View.GONE);

    }

    /**
     * Navigation is marked visible first. Logged-in users then return to the service main screen,
     * and others go to UI0001.
     */
    private void goHome() {
        NavigationHolder.state.setVisible(true);

        if (applicationContext.getContextState()
                .isLoggedIn()) {
            openServiceMainScreen();
        } else {
            Intent intent = new Intent(NUI0913.this,
                    UI0001.class);
            startScreen(intent);
        }
    }
}
