/*
 * Lists the regions carried in an AtmResponse passed from NUI0913 and requests the groups for the
 * tapped one. A tap stores the region on that AtmResponse as cursor and previous cursor, then
 * sends a request. dismissProgress fills the telegram type and the REGION and CITY fields from
 * those stored values. buildIntent parses the record values into option groups and opens NUI0915
 * with the updated object. Pressing back instead clears the cursors and regions and reopens
 * NUI0913 with the same object.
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
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse.Region;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;

/************************************************************************************************/
/**
 * NUI0914 is a subclass of {@link BaseServiceActivity} listing the cities for the ATM search.
 */
/************************************************************************************************/
public class NUI0914 extends BaseServiceActivity {

    private ListView listView;

    /**
     * Re-read from the launching intent on each onStart rather than in onCreate, so the key
     * handler and click listener use whatever object the last start read.
     */
    private AtmResponse landInfo;

    /**
     * Created once in onCreate, before onStart attaches the click listener that uses it.
     */
    LocationHelper locationHelper;

    /**
     * Rows show each Region's code, while the click handler sends the region's name as the cursor.
     */
    private static class CityAdapter extends ArrayAdapter<Region> {

        private final LayoutInflater inflater;

        public CityAdapter(Context context,
                List<Region> items) {
            // Items are added in order into the adapter's own list, so row positions match
            // landInfo.getRegions().
            super(context, R.layout.list_address);
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (Region summary : items) {
                this.add(summary);
            }
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its TextView cached as the view's tag. A recycled row
            // supplies that tag, so every row made here must carry a CityViewHolder.
            CityViewHolder holder = new CityViewHolder();
            View row = convertView;

            if (row == null) {
                row = this.inflater.inflate(R.layout.list_address, parent, false);
                TextView addressNameTX = (TextView)row.findViewById(R.id.atm_list_address_name);
                holder.addressName = addressNameTX;
                // add the holder to the view
                row.setTag(holder);
            } else {
                holder = (CityViewHolder) row.getTag();
            }

            Region address = (Region) getItem(position);
            holder.addressName.setText(address.getCode());
            
            return row;
        }

    }

    private static class CityViewHolder {

        TextView addressName;
    }


    @Override
    public final Intent buildIntent(String[] recordValues, String textValue) {
        Intent intent = null;

        switch (pendingCode) {
        case R.id.address_city_list_view :
            landInfo.clearGroups();
            List<jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse.OptionGroup> groups = 
                new ArrayList<jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse.OptionGroup>();
            // Uses the same layout as the region list in NUI0913: field 6 holds the count, and
            // each group takes two consecutive fields from field 7 on.
            int size = TelegramFieldParser.getInt(recordValues, 6);
            int idx = 7;
            for (int i = 0; i < size; i++) {
                AtmResponse.OptionGroup group = landInfo.new OptionGroup(
                        TelegramFieldParser.getTrimmedField(recordValues, idx++),
                        TelegramFieldParser.getTrimmedField(recordValues, idx++));
                // Groups with an empty value are dropped, so the stored list can be shorter than
                // the count. With a count of 3 and the second value empty, only two groups reach
                // setGroups, although all six fields are still read.
                if (!group.getValue()
                        .equals("")) {
                    groups.add(group);
                }
            }
            landInfo.setGroups(groups);
            intent = new Intent(this, NUI0915.class);
            intent.putExtra("AtmSearchLandInfo", landInfo);
            break;

        default :
            break;
        }

        return intent;
    }

    @Override
    protected void loadContent() {
        NavigationHolder.state.setRequestCode(2);
        NavigationHolder.state.setTransition(0);
        // Flags of 0 let dispatchKeyEvent handle back.
        NavigationHolder.state.setFlags(0);
    }
    
    @Override
    protected void onItemSelected2(int index) {

    }

    @Override
    public final void dismissProgress() {

        switch (pendingCode) {
        case R.id.address_city_list_view :
            if (applicationContext.getContextState()
                    .isLoggedIn()) {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7112);

            } else {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7012);

            }

            TelegramCallback2.pendingValues.put(TelegramField.REGION.getCode(), 
                    landInfo.getRequestId());

            TelegramCallback2.pendingValues.put(TelegramField.CITY.getCode(), 
                    landInfo.getCursor());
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

            // With flags 0, back reopens NUI0913 rather than finishing. Cursors and regions are
            // cleared first, so NUI0913 receives the object without this screen's selection.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
                    && state.getFlags() == 0) {

                landInfo.clearCursors();
                landInfo.clearRegions();
                Intent intent = new Intent(this, NUI0913.class);
                intent.putExtra("AtmSearchLandInfo", landInfo);
                startScreen(intent);
                return true;

            }

        }
        // Do defaults
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0914);

        // Configure the list
        listView = (ListView) findViewById(R.id.address_city_list_view);
        listView.setScrollingCacheEnabled(false);
        // The list stays hidden until onStart attaches the adapter, and onStop hides it again.
        listView.setVisibility(View.GONE);
        
        locationHelper = new LocationHelper(this);

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0914, R.string.channel_atmsearch);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If this check fails, the method returns before landInfo and the adapter are set.
        if (!isSafe(applicationContext.getAppUpdateInfo())) {
            return;
        }

        landInfo = (AtmResponse) getIntent().getSerializableExtra("AtmSearchLandInfo");
        listView.setAdapter(new CityAdapter(this, landInfo.getRegions()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Location providers are checked even though this request sends no coordinates.
                // With none enabled, the dialog sends the user home.
                if (!locationHelper.isAnyProviderEnabled()) {
                    showErrorDialog(NUI0914.this.getString(R.string.MSG_NO_USE_LOCATION));
                    return;
                }
                Region addr = landInfo.getRegions()
                        .get(position);
                // dismissProgress sends the name as the CITY field. The code, which the row
                // displays, is kept as the previous cursor.
                landInfo.setCursor(addr.getName());
                landInfo.setPreviousCursor(addr.getCode());
                pendingCode = R.id.address_city_list_view;
                sendRequest();
            }
        });

        // enable scrolling for listview
        setupScrollTouchListener();
        listView.setVisibility(View.VISIBLE);

        setPageHeaderBackground();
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
            Intent intent = new Intent(NUI0914.this,
                    UI0001.class);
            startScreen(intent);
        }
    }

}
