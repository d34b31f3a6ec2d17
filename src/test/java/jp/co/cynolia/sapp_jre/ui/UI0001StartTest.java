package jp.co.cynolia.sapp_jre.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;

/**
 * The app starts as the launcher starts it: the manifest's Application, then its MAIN/LAUNCHER
 * activity UI0001 up to resumed, showing its first screen with the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class UI0001StartTest {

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
        }
    }
}
