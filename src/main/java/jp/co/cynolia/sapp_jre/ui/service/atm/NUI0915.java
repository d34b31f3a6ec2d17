/*
 * Shows the address groups carried in an AtmResponse as a tappable list, then turns a tapped
 * address into an ATM search request. onStart reads the response from the "AtmSearchLandInfo"
 * extra and fills the list. A tap checks for location providers, copies the group's label and
 * value into the response, sets pendingCode and calls sendRequest. dismissProgress and buildIntent
 * act only while pendingCode names the list. dismissProgress builds the request fields from the
 * response, and buildIntent loads the parsed ATMs into the shared ATM service and opens NUI0911.
 * The back key returns the response, with its titles and groups cleared, to NUI0914.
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

import java.util.HashMap;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse;
import jp.co.cynolia.sapp_jre.base.service.atm.AtmResponse.OptionGroup;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AtmUtils;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.component.common.LocationHelper;

/**
 * NUI0915: ATM search address list screen.
 */
public class NUI0915 extends BaseServiceActivity {
    private static final int REQUEST_CODE = 109121;

    private ListView listView;
    /**
     * Set only in onStart. The click handler, dismissProgress, buildIntent and the back key all
     * read or change this same object.
     */
    private AtmResponse searchLandInfo;
    LocationHelper locationChecker;

    private static class ViewHolder {
        TextView nameView;
    }

    /**
     * Row order matches the list passed in, so a row's position is also that group's index in the
     * response's group list.
     */
    private static class AddressAdapter extends ArrayAdapter<OptionGroup> {
        private final LayoutInflater inflater;

        public AddressAdapter(Context context, List<OptionGroup> items) {
            super(context, R.layout.list_address);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The super constructor gets no list, so the adapter holds its own entries, added here
            // one by one in the caller's order.
            for (OptionGroup item : items) {
                add(item);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so the TextView lookup runs only
            // when a new row is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_address, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.atm_list_address_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OptionGroup item = getItem(position);
            holder.nameView.setText(item.getValue());
            return convertView;
        }
    }

    /**
     * Makes navigation visible again, then goes to the service main screen when logged in, or to
     * UI0001 when not.
     */
    private void goHome() {
        NavigationHolder.AppNavigationState.setVisible(true);
        if (applicationContext.getContextState().isLoggedIn()) {
            openServiceMainScreen();
        } else {
            startScreen(new Intent(this, UI0001.class));
        }
    }

    private void showErrorDialog(String text) {
        // The click listener sends the user home through goHome, so the error also ends this
        // screen's flow.
        showTwoButtonDialog(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goHome();
            }
        }, "", text, getString(R.string.str_common_ok));
    }

    /**
     * Not used on this screen.
     * 
     * @param position
     *            index of selection
     */
    @Override
    protected void onItemSelected2(int position) {
    }

    /**
     * Builds the intent of the next screen from the server response.
     * 
     * @param message
     *            response data
     * @param methodName
     * @return intent Next activity's intent.
     */
    @Override
    public final Intent buildIntent(String[] message, String methodName) {
        Intent intent = null;

        // Only the address request set by the click handler yields an intent. For any other
        // pendingCode the method returns null.
        switch (pendingCode) {
        case R.id.address_alias_list_view:
            // Resets the shared ATM service before loading the new results: it is cleared, the
            // page count goes to 0, ready is set true and enabled false, then the items parsed
            // from the message are stored.
            applicationContext.getAtmService().clear();
            applicationContext.getAtmService().setPageCount(0);
            applicationContext.getAtmService().setReady(true);
            applicationContext.getAtmService().setEnabled(false);
            applicationContext.getAtmService().setItems(AtmUtils.parseAtmList(message));
            intent = new Intent(this, NUI0911.class);
            // Reset comes after the label was built from this response in dismissProgress.
            searchLandInfo.reset();
            break;
        default:
            break;
        }
        return intent;
    }

    /**
     * Sets the navigation state for this screen.
     */
    @Override
    protected void loadContent() {
        NavigationHolder.AppNavigationState.setRequestCode(2);
        NavigationHolder.AppNavigationState.setTransition(0);
        NavigationHolder.AppNavigationState.setFlags(0);
    }

    @Override
    public final void dismissProgress() {
        switch (pendingCode) {
        case R.id.address_alias_list_view:
            // The telegram type depends on login state: T7113 when logged in, T7013 otherwise.
            if (applicationContext.getContextState().isLoggedIn()) {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7113);
            } else {
                TelegramCallback2.currentRequest.setTelegramType(TelegramType.T7013);
            }
            // The address label joins message, previous cursor and subtitle with no separator. For
            // example "A", "B" and the tapped group's value "C" give "ABC".
            applicationContext.getAtmService().setLabel(searchLandInfo.getMessage()
                    + searchLandInfo.getPreviousCursor() + searchLandInfo.getSubtitle());
            // Writes into the shared static pendingValues map: ADDRESS is the label, ASD is "2",
            // and U_LIMIT is the search count from the app update info.
            HashMap<String, String> values = TelegramCallback2.pendingValues;
            values.put(TelegramField.ADDRESS.getCode(), applicationContext.getAtmService().getLabel());
            values.put(TelegramField.ASD.getCode(), "2");
            values.put(TelegramField.U_LIMIT.getCode(), applicationContext.getAppUpdateInfo().getSearchAtmCount());
            break;
        default:
            break;
        }

    }

    /**
     * Called when the hardware key event
     * 
     * @param event
     *            hardware key event
     * @return true if the event was consumed
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // ignore events while finishing
            if (NavigationHolder.AppNavigationState.getFinishing() || isFinishing()) {
                return true;
            }

            // check if back key pressed
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                // The back key is handled here only while the navigation flags are 0, the value
                // loadContent sets. Otherwise the event goes to super.
                boolean isNotStartedAnimation = (NavigationHolder.AppNavigationState.getFlags() == 0);
                if (isNotStartedAnimation) {
                    // Titles and groups are cleared before the response is handed back to NUI0914.
                    searchLandInfo.clearTitles();
                    searchLandInfo.clearGroups();
                    Intent intent = new Intent(this, NUI0914.class)
                            .putExtra("AtmSearchLandInfo", searchLandInfo);
                    startScreen(intent);
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0915);
        listView = (ListView) findViewById(R.id.address_alias_list_view);
        listView.setScrollingCacheEnabled(false);
        // The list stays hidden until onStart gives it an adapter.
        listView.setVisibility(View.GONE);
        locationChecker = new LocationHelper(this);
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0915, R.string.channel_atmsearch);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the settings check fails, the list gets no adapter from this start and stays hidden.
        if (!isSafe(applicationContext.getAppUpdateInfo())) {
            return;
        }
        searchLandInfo = (AtmResponse) getIntent().getSerializableExtra("AtmSearchLandInfo");
        listView.setAdapter(new AddressAdapter(this, searchLandInfo.getGroups()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no location provider enabled, the error dialog is shown and no request is
                // sent.
                boolean isLocationServiceDisabled = !locationChecker
                        .isAnyProviderEnabled();
                if (isLocationServiceDisabled) {
                    showErrorDialog(getString(R.string.MSG_NO_USE_LOCATION));
                    return;
                }

                // The position indexes the response's groups directly, which relies on the
                // adapter's matching row order.
                OptionGroup item = searchLandInfo.getGroups().get(position);
                searchLandInfo.setTitle(item.getLabel());
                searchLandInfo.setSubtitle(item.getValue());
                // pendingCode must be set before sendRequest, or dismissProgress and buildIntent
                // fall to their default branches.
                pendingCode = R.id.address_alias_list_view;
                sendRequest();
            }
        });
        // The height is fitted after the adapter is set and before the list becomes visible.
        fitListViewHeight(listView);
        listView.setVisibility(View.VISIBLE);
        setupScrollTouchListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        disableScrollTouch();
        // The list is hidden on stop, and the next onStart sets a new adapter and shows it again.
        listView.setVisibility(View.GONE);
    }

}
