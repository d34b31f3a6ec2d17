/*
 * Tests the analytics SDK end to end through a local `AnalyticsServer` started for each test.
 * Before `initialize` is called, the manifest's endpoint meta-data is rewritten to that server's
 * URL. Each test then triggers tracking the way an app would: events, activity lifecycles, view
 * intents, a local broadcast, a custom parameter. `received` polls the server's batches until an
 * event matches. `ShadowAndroidId` supplies the device id the SDK reads. The tracker is a
 * `Companion` singleton reached through `getInstance`.
 */
package com.valvilio.tech.mobile.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.analytics.AnalyticsServer;

/** The SDK started as the app starts it: what it tracks reaches the endpoint stand-in in batches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowAndroidId.class)
public class AnalyticsTrackingTest {
    private AnalyticsServer server;
    private Application app;

    @Before
    public void startSdk() throws Exception {
        // Port 0 lets the system pick a free port; `url()` reports the one actually bound.
        server = new AnalyticsServer(0, null).start();
        app = RuntimeEnvironment.getApplication();
        // the manifest's endpoint, pointed at the stand-in's port
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.valvilio.tech.mobile.analytics.RATEndpoint", server.url());
        AnalyticsTracker.Companion.initialize(app, false);
    }

    @After
    public void stopEndpoint() {
        // Stopping the server after every test frees its port and thread before the next test
        // starts another one.
        server.stop();
    }

    /** The first event received that matches, or null after 20 s. */
    private JSONObject received(Predicate<JSONObject> match) throws Exception {
        // 400 rounds with 50 ms sleeps give the 20 s limit. Each round idles the main looper so
        // posted SDK work runs, then rescans every batch received so far. A match is therefore
        // found in any batch, and the first one in batch order wins.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String batch : server.batches()) {
                JSONArray events = new JSONArray(batch);
                for (int j = 0; j < events.length(); j++) {
                    if (match.test(events.getJSONObject(j))) return events.getJSONObject(j);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private JSONObject received(String etype) throws Exception {
        // `optString` returns an empty string for a missing `etype`, so events without one never
        // match a non-empty type.
        return received(e -> etype.equals(e.optString("etype")));
    }

    @Test
    public void trackedEventIsDeliveredAsBatch() throws Exception {
        new Event("no_prefix", null).d();
        Map<String, Object> params = new HashMap<>();
        params.put("pgn", "test_top");
        y_2.f("pv", params).d();

        // Matched by `pgn` instead of `etype`, so only the event carrying these params counts.
        JSONObject pv = received(e -> "test_top".equals(e.optString("pgn")));
        assertTrue(server.batches().toString(), pv != null);
        assertEquals("pv", pv.getString("etype"));
        assertEquals(1, pv.getInt("acc"));
        // the client id is the rp cookie the endpoint handed out
        assertTrue(pv.toString(), pv.getString("ckp").matches("[0-9a-f]{32}"));
        // the device's info: its OS and its ids
        assertEquals("Android " + Build.VERSION.RELEASE, pv.getString("mos"));
        // This is read through the same `Settings` call the shadow answers, so it equals the
        // random id for this run.
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
                pv.getJSONObject("deviceid_list").getString("android_id"));
        // a name with neither the "rat." nor the "_" prefix is not sent
        assertTrue(server.batches().toString(), !server.batches().toString().contains("no_prefix"));
    }

    @Test
    public void uidCookieCarriesClientIdForWebViews() throws Exception {
        y_2.f("pv", null).d();
        // The client id has to be read from a delivered event first; the cookie is compared
        // against it.
        String clientId = received("pv").getString("ckp");

        AnalyticsTracker.Companion.getInstance().setDebugMode(true);
        String cookie = CookieManager.getInstance().getCookie(".cookie-domain.example");
        // `Uri.encode` escapes `=` and `;`, so the two pairs `rat_uid` and `a_uid` travel as one
        // `ra_uid` cookie value.
        assertEquals("ra_uid=" + Uri.encode("rat_uid=" + clientId + ";a_uid=" + UidCookieManager.NIL_UUID), cookie);
    }

    @Test
    public void locationIsSentWhenEnabled() throws Exception {
        // Permission, an enabled passive provider and a simulated fix are all set before the event
        // is tracked, so a last known location exists when it is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.PASSIVE_PROVIDER);
        fix.setLatitude(35.68);
        fix.setLongitude(139.76);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);

        AnalyticsTracker.Companion.getInstance().setOptOut(true);
        y_2.f("pv", null).d();

        JSONObject loc = received("pv").getJSONObject("loc");
        // The 1e-6 tolerance lets the coordinates differ only by floating-point rounding.
        assertEquals(35.68, loc.getDouble("lat"), 1e-6);
        assertEquals(139.76, loc.getDouble("long"), 1e-6);
    }

    @Test
    public void openingActivityTracksLaunchAndVisit() throws Exception {
        // `setup` drives the activity through create, start and resume. Each `received` call below
        // polls on its own, so the order in which events arrived is not checked.
        Robolectric.buildActivity(Activity.class).setup();

        assertTrue(received("_rem_install") != null);
        // the SDK's own usage ping, from its second factory
        assertTrue(received("_rem_internal_install") != null);
        assertTrue(received("_rem_launch") != null);
        JSONObject visit = received("pv");
        assertEquals(Activity.class.getName(), visit.getString("pgn"));
        assertEquals("internal", visit.getJSONObject("cp").getString("ref_type"));
    }

    @Test
    public void referralLinkTracksExternalVisitAndDeeplink() throws Exception {
        // The `ref` and `campaign` parameters are expected on the page view. `ref_acc` and
        // `ref_aid` are expected as `acc` 5 and `aid` 6 on the deeplink event.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("demo://open?ref=com.example.other&ref_acc=5&ref_aid=6&campaign=spring"));
        Robolectric.buildActivity(Activity.class, intent).setup();

        JSONObject visit = received("pv");
        assertEquals("com.example.other", visit.getString("ref"));
        assertEquals("external", visit.getJSONObject("cp").getString("ref_type"));
        assertEquals("spring", visit.getJSONObject("cp").getString("campaign"));
        JSONObject deeplink = received("deeplink");
        assertEquals(5, deeplink.getInt("acc"));
        assertEquals(6, deeplink.getInt("aid"));
    }

    @Test
    public void loginBroadcastTracksLogin() throws Exception {
        // `LocalBroadcastManager` delivers through the main looper, which `received` idles, so the
        // login receiver runs inside the polling.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("com.valvilio.esd.sdk.events.user.login").putExtra("loginMethod", "password"));

        JSONObject login = received("_rem_login");
        assertEquals("password", login.getJSONObject("cp").getString("login_method"));
    }

    @Test
    public void pushConversionIsTracked() throws Exception {
        // The two strings are expected back as `push_request_id` and `push_cv_action` in the
        // conversion event's custom parameters.
        AnalyticsTracker.Companion.getInstance().setCustomParameter("request-7", "opened");

        JSONObject cv = received("_rem_push_cv");
        assertEquals("request-7", cv.getJSONObject("cp").getString("push_request_id"));
        assertEquals("opened", cv.getJSONObject("cp").getString("push_cv_action"));
    }
}
