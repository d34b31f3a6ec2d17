package jp.co.cynolia.sapp_jre.ui.service.atm;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.click;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.ui.NUI0008;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;

/**
 * ATM search as a user with a registered device runs it from the launcher: the quick log-in
 * screen's ATM button sends the GPS position, the map gets the ATMs the bank server stand-in found
 * around it, the list shows them nearest first and a row opens its details; the address search
 * goes down prefecture, city and town to the ATMs there, the station search from a station's name.
 * Far from every ATM the map says that none
 * was found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class AtmSearchJobTest extends BankStandInTest {

    @Test
    public void atmsAroundThePositionAreListedNearestFirstAndOpenTheirDetails() throws Exception {
        NUI0910 map = searchAround(35.681236, 139.767125);
        // Tokyo station: the two Marunouchi ATMs are within the 2000 m radius, Shinjuku is not.
        assertEquals(List.of("1", "2"), new ArrayList<>(AppContextHelper.getAppContext().getAtmService().getItems().keySet()));
        // The second marker's info window shows its own withdrawal fee.
        assertEquals("出金 110円", infoWindowFee(map, "m1"));

        click(map, R.id.btn_0910_atm_list);
        NUI0911 list = follow(map, NUI0911.class);
        ListView rows = list.findViewById(R.id.list_0911_atmInfoList);
        assertEquals(2, rows.getAdapter().getCount());
        // A free withdrawal is shown without the tax note.
        assertEquals("出金手数料:　0円", fee(rows, 0));
        assertEquals("出金手数料:　110円（税込）", fee(rows, 1));

        NUI0916 details = details(list);
        assertEquals("東京駅八重洲口ATM", text(details, R.id.txt_0916_atm_name));
        // All four hour rows, the note, card loan and both deposit fees.
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_0916_atm_opentime_holiday).getVisibility());
        assertEquals(details.getString(R.string.str_ui0916_title_holiday) + "9:00-17:00", text(details, R.id.txt_0916_atm_opentime_holiday));
        assertEquals("年末年始は休止", text(details, R.id.txt_0916_atm_opentime_comment));
        assertEquals("預入・引出　カードローン", text(details, R.id.txt_0916_atm_ableservice));
        assertEquals("0円", text(details, R.id.txt_0916_atm_out_commission_all));
        assertEquals("110円", text(details, R.id.txt_0916_atm_in_commission_overthree));
        assertEquals("2026/12/01", text(details, R.id.txt_0916_atm_lastupdate));
    }

    @Test
    public void addressAndStationSearchesLeadToTheAtmsThere() throws Exception {
        NUI0910 map = searchAround(35.690921, 139.700258);
        click(map, R.id.btn_ui0910_byaddress);
        NUI0913 prefectures = follow(map, NUI0913.class);
        // Row 0 is the current-location search; the server's prefectures follow in code order.
        NUI0914 cities = follow(tap(prefectures, R.id.address_prefecture_list_view, 1, "東京都"), NUI0914.class);
        NUI0915 towns = follow(tap(cities, R.id.address_city_list_view, 0, "千代田区"), NUI0915.class);
        NUI0911 list = follow(tap(towns, R.id.address_alias_list_view, 0, "丸の内"), NUI0911.class);
        assertEquals("東京都千代田区丸の内", AppContextHelper.getAppContext().getAtmService().getLabel());
        assertEquals(2, ((ListView) list.findViewById(R.id.list_0911_atmInfoList)).getAdapter().getCount());

        // The station search (next start) finds the station by name and maps the ATMs around it.
        map = openMap(35.681236, 139.767125);
        click(map, R.id.btn_ui0910_bystation);
        NUI0912 stations = follow(map, NUI0912.class);
        ((EditText) stations.findViewById(R.id.input_search_station_name)).setText("新宿");
        click(stations, R.id.btn_ui9120_search_station_name);
        ListView found = stations.findViewById(R.id.atm_list_view);
        AppDriver.waitFor("the stations", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        map = follow(stations, NUI0910.class);
        assertEquals(List.of("3"), new ArrayList<>(AppContextHelper.getAppContext().getAtmService().getItems().keySet()));

        // Its details: withdrawal only, with an hours comment, so no hour or deposit-fee rows show.
        click(map, R.id.btn_0910_atm_list);
        NUI0916 details = details(follow(map, NUI0911.class));
        for (int row : new int[] {R.id.txt_0916_atm_opentime_weekday, R.id.txt_0916_atm_opentime_saturday, R.id.txt_0916_atm_opentime_sunday,
                R.id.txt_0916_atm_opentime_holiday, R.id.txt_0916_atm_in_commission_underthree, R.id.txt_0916_atm_in_commission_overthree}) {
            assertFalse(details.getResources().getResourceEntryName(row), details.findViewById(row).isShown());
        }
        assertTrue(details.findViewById(R.id.txt_0916_atm_opentime_comment).isShown());
        assertTrue(text(details, R.id.txt_0916_atm_opentime_comment).startsWith("駅の営業時間に準じます\n始発から終電まで"));
    }

    @Test
    public void noAtmAroundThePositionIsToldOnTheMap() throws Exception {
        NUI0910 map = searchAround(43.068661, 141.350755);
        assertTrue(AppContextHelper.getAppContext().getAtmService().getItems().isEmpty());
        assertEquals(map.getString(R.string.MSG_ATM_NO_FOUND), AppDriver.waitForDialogMessage());
    }

    /** A location request that ends without an answer (interrupted) is told as refused on the quick log-in screen. */
    @Test
    public void anInterruptedLocationRequestIsToldAsRefused() throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        NUI0008 quick = follow(AppDriver.start(), NUI0008.class);
        click(quick, R.id.btn_ui0008_atm_search);
        quick.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(quick.getString(R.string.str_location_permission_check_error_message), AppDriver.waitForDialogMessage());
    }

    /** The location updates the ATM button asks for end with the quick log-in screen when no fix comes. */
    @Test
    public void locationUpdatesWithoutAFixEndWithTheScreen() throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NUI0008 quick = follow(AppDriver.start(), NUI0008.class);
        click(quick, R.id.btn_ui0008_atm_search);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        Map<Activity, ActivityController<?>> running = ReflectionHelpers.getStaticField(AppDriver.class, "RUNNING");
        running.get(quick).pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /** Registers the device, then searches from the quick log-in screen at the given GPS position. */
    private static NUI0910 searchAround(double latitude, double longitude) throws Exception {
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        return openMap(latitude, longitude);
    }

    /** Opens the map from the quick log-in screen's ATM button at the given GPS position. */
    private static NUI0910 openMap(double latitude, double longitude) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        NUI0008 quick = follow(AppDriver.start(), NUI0008.class);
        click(quick, R.id.btn_ui0008_atm_search);
        return follow(quick, NUI0910.class);
    }

    private static String fee(ListView rows, int position) {
        TextView fee = rows.getAdapter().getView(position, null, rows).findViewById(R.id.txt_atminfo_contents_commission);
        return fee.getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The fee in the info window the map fills for the marker when it is tapped. */
    private static String infoWindowFee(NUI0910 screen, String marker) {
        GoogleMap.InfoWindowAdapter adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "map"), "infoWindowAdapter");
        return ((TextView) adapter.getInfoWindow(new Marker(marker, null)).findViewById(R.id.atm_commission)).getText().toString();
    }

    /** Taps the ATM list's first row and returns the details screen it opens. */
    private static NUI0916 details(NUI0911 list) throws Exception {
        ListView rows = list.findViewById(R.id.list_0911_atmInfoList);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        idle();
        return follow(list, NUI0916.class);
    }

    /** Taps the list row at the position, after checking the text it shows. */
    private static Activity tap(Activity activity, int listId, int position, String text) {
        ListView list = activity.findViewById(listId);
        TextView row = list.getAdapter().getView(position, null, list).findViewById(R.id.atm_list_address_name);
        assertEquals(text, row.getText().toString());
        list.performItemClick(row, position, position);
        idle();
        return activity;
    }
}
