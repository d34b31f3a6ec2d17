package jp.co.cynolia.sapp_jre.ui;

import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.follow;
import static jp.co.cynolia.sapp_jre.ui.service.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.ShadowGooglePlayServices;
import jp.co.cynolia.sapp_jre.base.background.GpsTrackingService;
import jp.co.cynolia.sapp_jre.ui.service.AppDriver;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;
import jp.co.cynolia.sapp_jre.ui.service.common.NUISFESBrowser;
import jp.co.cynolia.sapp_jre.ui.service.menu.NUI0022;

/**
 * Settings jobs from the app's start against the bank stand-in: the location tracking the customer
 * agrees to after the log-in (the bank names the customer's tracking id, GpsTrackingService sends
 * the device's position to the analytics endpoint), started again by the next quick log-in, and
 * ended from the settings screen, which a push naming the wallpaper service opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGooglePlayServices.class)
public class SettingsJobTest extends BankStandInTest {

    @Test
    public void agreedLocationTrackingSendsThePositionUnderTheBanksId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.681236);
        here.setLongitude(139.767125);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // a customer logs in on a registered device at Tokyo station and agrees to the tracking the top page asks for
        AppDriver.registerDevice(server, "jiro03", "jiro9012");
        NUISFESBrowser top = (NUISFESBrowser) AppDriver.quickLogin("jiro9012");
        AppDriver.screenTag(top, AppDriver.page(top));  // the top page: once it is shown, the app asks for the agreement
        waitFor("the tracking agreement", () -> top.findViewById(R.id.layer_0012_gps_license_dialog).isShown());
        AppDriver.click(top, R.id.btn_ui0012_agree_button);
        assertEquals("1", prefs.getString(app.getString(R.string.gpsTrackingAgreed), null));
        // the user allows the location permission the app asks for, then the bank names the customer's tracking id
        String[] asked = shadowOf(top).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        top.onRequestPermissionsResult(0, asked, new int[] {0, 0});
        waitFor("the bank's tracking id", () -> "MD7430000003".equals(prefs.getString(app.getString(R.string.mdasid), "")));
        Intent started = startedTracking(app);
        assertNotNull(started);
        // the top page's segment request leaves no suffix on the shared type for the next telegram of the type
        waitFor("the top page's requests", BankStandInTest::requestsAnswered);
        assertNull(jp.co.cynolia.sapp_jre.base.telegram.TelegramType.T0230.getSuffixUpper());

        // the service (as Android runs it) sends the position, named by the bank's id, to the analytics endpoint
        GpsTrackingService service = Robolectric.buildService(GpsTrackingService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getSmallIcon());  // Android refuses a foreground notification without one
        Path batches = server.workDir().resolve("batches.log");
        waitFor("the position at the endpoint", () -> {
            try {
                return Files.exists(batches) && Files.readString(batches).contains("\"customerid\":\"MD7430000003\"");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        String sent = Files.readString(batches);
        assertTrue(sent, sent.contains("\"latitude\":\"35.681236\"") && sent.contains("\"longitude\":\"139.767125\""));

        // the next start's quick log-in starts the tracking again, unless GPS is off
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        follow(AppDriver.start(), NUI0008.class);
        assertNull(startedTracking(app));
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // this start is a push naming the wallpaper service, whose screen is the settings
        Intent push = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("rid", "push2").putExtra("dlcode", "WallPaper");
        NUI0008 quick = follow(AppDriver.open(UI0001.class, push), NUI0008.class);
        assertNotNull(startedTracking(app));
        ((EditText) quick.findViewById(R.id.input_0008_pw)).setText("jiro9012");
        AppDriver.click(quick, R.id.btn_ui0008_login);
        Activity settings = follow(quick, NUI0022.class);

        // turned off in the settings, the tracking ends at its next check
        AppDriver.click(settings, R.id.switch_0022_app_location);
        assertEquals("0", prefs.getString(app.getString(R.string.gpsTrackingAgreed), null));
        Thread tracking = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("ServiceStartArguments")).findFirst().get();
        tracking.interrupt();  // the ten minutes between two points are over
        waitFor("the tracking to end", () -> tracking.getState() == Thread.State.WAITING && shadowOf(service).isStoppedBySelf());
    }

    /** The tracking service's start among the services the app asked Android to start since the last look, or null. */
    private static Intent startedTracking(Application app) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(GpsTrackingService.class.getName())) {
                return i;
            }
        }
        return null;
    }
}
