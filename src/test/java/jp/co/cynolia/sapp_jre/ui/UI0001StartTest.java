package jp.co.cynolia.sapp_jre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.util.PlistMessageParser;
import jp.co.cynolia.sapp_jre.ui.service.BankStandInTest;
import stubs.server.BankServer;

/**
 * The app starts as the launcher starts it: the manifest's Application, then its MAIN/LAUNCHER
 * activity UI0001 up to resumed, showing its first screen with the app's version; the page view it
 * tracks reaches the analytics endpoint (the bank stand-in's /rat/) in a batch the SDK built.
 */
@RunWith(RobolectricTestRunner.class)
public class UI0001StartTest extends BankStandInTest {

    @Test
    public void launcherIntentStartsUI0001WithItsFirstScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof ApplicationContext);
        assertEquals(context, AppContextHelper.getAppContext());

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(UI0001.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

        try (ActivityController<UI0001> controller = Robolectric.buildActivity(UI0001.class, launch).setup()) {
            UI0001 activity = controller.get();
            assertFalse(activity.isFinishing());
            assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());

            TextView version = activity.findViewById(R.id.txt_ui0001_version);
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            assertTrue(version.isShown());
            assertTrue(version.getText().toString().contains(versionName));

            Path batches = server.workDir().resolve("batches.log");
            for (int i = 0; i < 200 && !(Files.exists(batches) && Files.readString(batches).contains("bank_baas_jre_app_top")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue("no batch with UI0001's page view", Files.exists(batches) && Files.readString(batches).contains("\"pgn\":\"bank_baas_jre_app_top\""));

            // the version plist and the start-up telegram's answer route a device with no user to the quick log-in screen
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
            assertEquals(NUI0007.class.getName(), next.getComponent().getClassName());
        }
    }

    /** A later start that reaches the running NUI0007 (single top) is forwarded with its own extras, not the first start's. */
    @Test
    public void aLaterStartThroughNUI0007IsForwardedWithItsOwnIntent() {
        String from = RuntimeEnvironment.getApplication().getString(R.string.intent_from_0001);
        try (ActivityController<NUI0007> controller = Robolectric.buildActivity(NUI0007.class, new Intent().putExtra(from, "1")).setup()) {
            shadowOf(controller.get()).getNextStartedActivity();  // the first start's forward
            controller.newIntent(new Intent().putExtra(from, "2"));
            assertEquals("2", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(from));
        }
    }

    /** A referral text without its Message (no campaign running) is the parser's error, which the start passes over. */
    @Test(expected = IdSendException.class)
    public void referralTextWithoutAMessageIsAnError() throws Exception {
        PlistMessageParser.getMessage("<plist version=\"1.0\"><dict><key>Title</key><string>紹介</string></dict></plist>");
    }

    @Test
    public void unreachableServerEndsInTheRetryDialog() throws Exception {
        server.stop();
        try (ActivityController<UI0001> controller = Robolectric.buildActivity(UI0001.class).setup()) {
            // two failures retry at once; the third shows the dialog with the error label
            for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("<AE70"));
            assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
        } finally {
            server = BankServer.startAtBankHosts();
        }
    }
}
