package jp.co.cynolia.sapp_jre;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Robolectric creates the Application from the manifest and launches the launcher activity, or the
 * activity named by -Dstart.activity, with the intent data of -Dstart.data; it follows the screens
 * the app starts, runs each until it starts the next (or -Dstart.wait ms pass) and saves a PNG of the last window to -Dstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowGooglePlayServices.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        String data = System.getProperty("start.data", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW).setClassName(context, name);
        if (!data.isEmpty()) {
            intent.setData(Uri.parse(data));
        }
        Activity activity = null;
        for (int screen = 0; intent != null && screen < Integer.getInteger("start.screens", 5); screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getName() + " " + intent);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // The app's requests run on background threads: wait for the next screen up to start.wait ms.
            long until = System.currentTimeMillis() + Long.getLong("start.wait", 5000);
            do {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            } while (intent == null && System.currentTimeMillis() < until);
            if (intent != null && intent.getComponent() == null) {
                System.out.println("start: leaves the app with " + intent);
                intent = null;
            }
        }
        save(activity, System.getProperty("start.png", "start.png"));
    }

    /** Saves the PNG of the activity's window, or of the dialog it shows (the job tests' drivers save their screens with it too). */
    public static void save(Activity activity, String path) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: saved " + width + "x" + height + " window to " + path);
    }
}
