/*
 * Base activity that the app's screens extend, with shared navigation, dialog, browser, image and
 * preference helpers. Every instance reads and writes the single NavigationHolder.state object.
 * That object holds the one current dialog, the finishing and animated input locks, the pending
 * intent, and the flags that choose back-key and options-menu behaviour. Lifecycle callbacks drive
 * the session checks: onResume loads content and then checks the session, onPause/onStop record a
 * reset time and onPostResume clears it. Screen starts go through startScreenForResult, which
 * merges a pending transition type, adds the transition extras and applies the matching animation.
 * Error dialogs are chosen by exception type and result code, and their buttons are wired through
 * ErrorDialogHelper listeners.
 */
package jp.co.cynolia.sapp_jre.base.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.co.cynolia.rakutenbank.ui.customize.DatePicker;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.ApplicationContext;
import jp.co.cynolia.sapp_jre.base.exception.ErrorDialogHelper;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.exception.ServiceException;
import jp.co.cynolia.sapp_jre.base.linker.SegmentBannerHandler;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.common.ServiceIntentHelper;
import jp.co.cynolia.sapp_jre.base.service.common.SfesIntentFactory;
import jp.co.cynolia.sapp_jre.base.service.common.TransitionConstants;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.PayloadEnvelope;
import jp.co.cynolia.sapp_jre.base.struct.RequestInfo;
import jp.co.cynolia.sapp_jre.base.util.BackgroundUtil;
import jp.co.cynolia.sapp_jre.base.util.DebugLogger;
import jp.co.cynolia.sapp_jre.base.util.DisplayUtil;
import jp.co.cynolia.sapp_jre.base.util.ImageNoteStore;
import jp.co.cynolia.sapp_jre.base.util.InputValidator;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.NUI0010;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.UI0025;
import jp.co.cynolia.sapp_jre.ui.component.common.LinkClickMovement;
import jp.co.cynolia.sapp_jre.ui.service.common.ServiceTransition;
import jp.co.cynolia.sapp_jre.ui.service.menu.NUI0022;

import org.xmlpull.v1.XmlPullParserException;

import action.ServiceAction;

public abstract class BaseActivity extends FragmentActivity
        implements NavigationHolder, MenuItem.OnMenuItemClickListener, View.OnClickListener {
    /**
     * Static, so one timestamp is shared by every screen: a click allowed on one activity starts
     * the debounce window for all others.
     */
    private static long lastClickTime = 0;
    /**
     * Set by killApp on the matching device model and cleared by every onPause, so it stays true
     * only until the next activity pauses.
     */
    protected static boolean nexus7Flagged = false;
    /**
     * ApplicationContext
     */
    public ApplicationContext applicationContext;
    /**
     * Used as the log tag in AppLogger calls; it is the runtime subclass name, not BaseActivity.
     */
    protected String screenName = getClass().getSimpleName();
    protected ImageNoteStore dbHelper;
    /**
     * The date picker's confirm button writes the chosen year, month and day into this calendar as
     * well as into the target text view.
     */
    protected Calendar calendar = Calendar.getInstance();

    /**
     * Created in onCreate. It builds the click listeners and message strings for every error and
     * code dialog, so those dialogs must not be built before onCreate.
     */
    private ErrorDialogHelper errorHandler;
    /**
     * Holds the shared LinkClickMovement instance from onCreate; it is used as the movement method
     * for linkified text and set to null in onDestroy.
     */
    private LinkClickMovement dialogRegistry;
    /**
     * requestQueue and imageLoader are created lazily together in getRequestQueue and reused for
     * the life of the activity.
     */
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private int entryType;
    /**
     * Per-instance guard, so incrementLoginCount adds to the stored count at most once per
     * activity instance.
     */
    private boolean loginCountIncremented = false;

    /**
     * browserPackage and browserActivity are filled by resolveBrowser and read by
     * launchBrowserComponent. While either is empty, launchBrowserComponent starts nothing.
     */
    private String browserPackage = "";
    private String browserActivity = "";
    /**
     * Value 1 means no pending override. Any other value, set by openTarget or loadTransitionType,
     * replaces the transition type of the next start once and is then reset to 1.
     */
    private int transitionType = 1;

    /**
     * Refreshed by each browser query method from the application context rather than from this
     * activity.
     */
    private PackageManager packageManager;
    // true when onResume has been called but onPause has not
    private boolean resumed = false;
    /**
     * Set when resumeOrRestart is called while paused, so that onResume repeats the restart once
     * the activity is in front again.
     */
    private boolean pendingNavigation = false;

    public static boolean isNexus7() {
        return android.os.Build.MODEL.equals("Nexus 7");
    }

    /**
     * Returns false when the previous allowed click was less than duration ms ago, without moving
     * the timestamp. Example: duration 500, last allowed click at 1000, now 1300 gives 300 < 500,
     * so false; at 1600 it gives 600, so true and lastClickTime becomes 1600.
     */
    public static boolean isClickAllowed(long duration) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < duration) {//block if the time between clicking is shorter than duration
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    private static void ignoreReviewResult(Task<Void> task) {
    }

    /**
     * Completion handler for requestReviewFlow. The in-app review sheet is launched only when
     * obtaining ReviewInfo succeeded, and the outcome of the flow itself is not examined.
     */
    private void requestReviewFlow(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(BaseActivity::ignoreReviewResult);
        }
    }

    /**
     * Whether this device is Nexus 7 and has been flagged on killing the app.
     */
    public static boolean wasNexus7Flagged() {
        return android.os.Build.MODEL.equals("Nexus 7") && nexus7Flagged;
    }

    /**
     * Whether this device is running Android 4.1.2.
     */
    public static boolean isAndroid412() {
        return android.os.Build.VERSION.RELEASE.equals("4.1.2");
    }

    /**
     * Close current screen and animate transitioning to previous.
     *
     * @param transition transition
     */
    public final void finishWithTransition(int transition) {
        // finish() comes first so that the animation applied next overrides the exit animation of
        // this closing activity.
        finish();
        applyTransitionAnimation(transition);
    }

    /**
     * External browser
     *
     * @param intent intent
     */
    protected void openExternalLink(final Intent intent) {
        if (canOpenExternalBrowser()) {
            if (resolveBrowser() || !shouldShowBrowserWarning()) {
                launchBrowserComponent(intent);
            } else {
                // createConfirmBuilder puts OK on the negative button, so this listener runs for
                // OK; Cancel has no listener and only closes the dialog.
                final AlertDialog.Builder builder = createConfirmBuilder(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDontShowBrowserWarning();
                        launchBrowserComponent(intent);
                    }
                });
                builder.setMessage(applicationContext.getSession().getExternalBrowserWarningMessage());
                builder.show();
            }
        } else {
            final AlertDialog.Builder builder = createConfirmDialogBuilder();
            builder.setMessage(getString(R.string.MSG_BROWSER_NOT_INSTALLED));
            final Dialog alert = builder.create();
            // Registered in the shared state so that isDialogShowing blocks other dialogs and
            // input while it is visible.
            NavigationHolder.state.setDialog(alert);
            alert.show();
        }
    }

    /**
     * A pending transitionType other than 1 wins over the argument and is consumed. Example:
     * pending 16 with argument 0 resets the field to 1 and starts with type 16, for both the
     * extras and the animation.
     */
    protected void startActivityForTransition(Intent intent, int transition) {
        final int pendingType = transitionType;
        int type = transition;
        if (pendingType != 1) {
            resetTransitionType();
            type = pendingType;
        }
        putTransitionExtras(intent, type);
        startActivity(intent);
        applyTransitionAnimation(type);
    }

    /**
     * Decodes the image stored in the last row of the image table, downsampled for display. It
     * returns null when the table is empty or when any step throws, because exceptions are only
     * logged.
     */
    public Bitmap loadCachedBitmap() {
        Bitmap bmp = null;
        try {
            Cursor imgCursor = dbHelper.queryImages();
            // The cursor is handed to the activity's managed-cursor lifecycle instead of being
            // closed here.
            startManagingCursor(imgCursor);
            int boundary = 480;
            if (imgCursor.moveToFirst()) {
                byte[] blob = null;
                // Every row overwrites blob, so only the last row's image is decoded.
                do {
                    blob = imgCursor.getBlob(imgCursor.getColumnIndex("img"));
                } while (imgCursor.moveToNext());
                ByteArrayInputStream bis = new ByteArrayInputStream(blob);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The first pass reads only the dimensions into opts (no pixels), so the sample
                // size can be picked before the full decode.
                opts.inJustDecodeBounds = true;
                bmp = BitmapFactory.decodeStream(bis, null, opts);
                bis.close();

                AppLogger.logDebug(screenName, "before opts.outWidth = " + String.valueOf(opts.outWidth));
                AppLogger.logDebug(screenName, "before opts.outHeight = " + String.valueOf(opts.outHeight));

                // Integer division plus one gives the divisor that brings the image under 480x800.
                // Example: 1440x2560 gives max(3+1, 3+1) = 4. Even a 480-wide image gets 2,
                // because 480/480+1 = 2. BitmapFactory rounds non-power-of-two values down to a
                // power of two.
                opts.inSampleSize = Math.max(opts.outWidth / boundary + 1, opts.outHeight / 800 + 1);
                opts.inJustDecodeBounds = false;
                // A new stream is needed because the first decode consumed the previous one.
                bis = new ByteArrayInputStream(blob);
                bmp = BitmapFactory.decodeStream(bis, null, opts);
                bis.close();
                AppContextHelper.runGc();
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
        return bmp;
    }

    /**
     * Must run before loadCachedBitmap, which uses dbHelper without a null check. Calling it
     * repeatedly opens the store only once.
     */
    protected void ensureDbHelper() {
        if (dbHelper == null) {
            dbHelper = new ImageNoteStore(this);
            dbHelper.open();
        }
    }

    protected boolean getBooleanPref(String key) {
        // Missing keys read as false.
        return getPrefs().getBoolean(key, false);
    }

    protected final void clearBackgroundImage() {
        View v = findViewById(R.id.background_img);
        if (v != null) {
            // Dropping the background and drawing cache lets the bitmap be reclaimed. Unlike
            // clearBackground, a layout without this view is tolerated.
            v.setBackgroundDrawable(null);
            v.destroyDrawingCache();
        }
    }

    protected final Button findButton(int buttonId) {
        return (Button) findViewById(buttonId);
    }

    /**
     * Also detaches the click listener, so the view no longer holds a reference to this activity.
     * The view must exist in the current layout.
     */
    protected final void clearViewBackground(int viewId) {
        final View view = findViewById(viewId);
        view.setOnClickListener(null);
        view.setBackgroundDrawable(null);
        view.destroyDrawingCache();
    }

    @Override
    public boolean isAllowedToNavigate() {
        return true;
    }

    protected final void clearBackground(int viewId) {
        View view = findViewById(viewId);
        view.setBackgroundDrawable(null);
        view.destroyDrawingCache();
    }

    @Override
    public void onServiceRequested() {
        openServiceMainScreen();
    }

    /**
     * Parses a color-selector XML resource. It returns null after logging if parsing fails.
     */
    protected ColorStateList loadColorStateList(int resId) {
        ColorStateList colorStateList = null;
        try {
            XmlResourceParser parser = getResources().getXml(resId);
            colorStateList = ColorStateList.createFromXml(getResources(), parser);
        } catch (XmlPullParserException e) {
            DebugLogger.logException(e);
        } catch (IOException e) {
            DebugLogger.logException(e);
        }
        return colorStateList;
    }

    protected final void clearPageHeaderBackground() {
        View view = findViewById(R.id.page_header);
        if (view != null) {
            view.setBackgroundDrawable(null);
            view.destroyDrawingCache();
        }
    }

    protected AlertDialog.Builder createAlertDialogBuilder() {
        return createDialogBuilder(false);
    }

    protected final void clearImageView(int id) {
        ImageView img = (ImageView) findViewById(id);
        img.setImageDrawable(null);
        img.destroyDrawingCache();
    }

    /**
     * Picks the dialog by exception type: ServiceException, RetryException and IdSendException
     * each have their own builder; any other type yields null. It does nothing for null, while
     * another dialog is showing, or while finishing. Even with a null dialog it clears the pending
     * flag, stores null as the current dialog and hides the loading view.
     */
    protected void onError2(final Exception exception) {
        if (exception == null) {
            return;
        }
        if (isDialogShowing() || isFinishing()) {
            return;
        }
        Dialog dialog = null;
        if (exception instanceof ServiceException) {
            dialog = createServerErrorDialog((ServiceException) exception);
        } else if (exception instanceof RetryException) {
            dialog = createCodedErrorDialog((RetryException) exception);
        } else if (exception instanceof IdSendException) {
            dialog = createClientErrorDialog((IdSendException) exception);
        }
        final NavigationState state = NavigationHolder.state;
        state.setPending(false);
        state.setDialog(dialog);
        // onNoIntent hides the loading overlay and clears the finishing lock, so the dialog's
        // buttons and the screen accept input again.
        onNoIntent();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Builds a cancelable date dialog whose month argument is zero-based, as Calendar and the
     * picker expect.
     */
    private AlertDialog createDatePickerDialog(final int viewId,
                                               final int strId, int year, int month, int day) {
        final AlertDialog.Builder builder = createDialogBuilder(true);
        final DatePicker picker = new DatePicker(BaseActivity.this);
        picker.init(year, month, day, null);
        builder.setView(picker);
        builder.setTitle(getString(strId));
        builder.setPositiveButton(getString(R.string.BUTTON_CONFIRM),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // clearFocus makes the picker commit a value typed into its fields before
                        // the getters read it.
                        picker.clearFocus();
                        final int year = picker.getYear();
                        final int month = picker.getMonth();
                        final int day = picker.getDayOfMonth();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);

                        // Month goes back to one-based for display. Example: year 2001, month 2,
                        // day 9 gives "2001/03/09", the format showDatePicker parses back.
                        final String dateString = String.format("%4d/%02d/%02d",
                                year, month + 1, day);
                        findTextView(viewId).setText(dateString);
                    }
                });
        builder.setNegativeButton(getString(R.string.BUTTON_CANCEL), null);
        return builder.create();
    }

    /**
     * getBitmap always misses and putBitmap keeps nothing, so ImageLoader holds no in-memory
     * bitmaps and every load goes through the request queue.
     */
    private ImageLoader.ImageCache createImageCache() {
        return new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                // Do nothing
            }

        };
    }

    /**
     * Builds the dialog for a ServiceException from its result code. Only the codes in the switch
     * get a dialog; any other code returns null, which onError2 tolerates. Each button uses either
     * the ErrorDialogHelper listener for the result code or one of the two URL listeners below.
     */
    private AlertDialog createServerErrorDialog(final ServiceException exception) {
        DialogInterface.OnClickListener listener = errorHandler
                .createClickListener(exception.getResultCode());
        DialogInterface.OnClickListener browserListener = new DialogInterface.OnClickListener() {
            // Open the URL in Google Play; when that fails, open the web store page in a browser
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String openActionUrl = applicationContext.getSession().getUpdateUrl();
                // When navigation is not allowed, the click neither opens anything nor dismisses
                // the dialog through dismissDialog.
                if (isAllowedToNavigate()) {
                    openUrl:
                    {
                        // An empty update URL means there is nothing to open, so the app is
                        // restarted through killApp instead.
                        if (!"".equals(openActionUrl)) {
                            // URLs containing the store-app prefix are first tried as a direct
                            // VIEW intent. If no activity handles it, the prefix is swapped for
                            // the web-store prefix and the link goes to the browser flow below.
                            boolean isContainsPlay = openActionUrl.contains(getString(R.string.google_play_app));
                            if (isContainsPlay) {
                                try {
                                    Intent intentPlay = new Intent(Intent.ACTION_VIEW, Uri.parse(openActionUrl));
                                    startActivity(intentPlay);
                                    // Leaving the labelled block skips the browser fallback but
                                    // still reaches dismissDialog.
                                    break openUrl;
                                } catch (ActivityNotFoundException e) {
                                    String openActionUrlPath = openActionUrl.replace(getString(R.string.google_play_app), "");
                                    openActionUrl = getString(R.string.google_play_web) + openActionUrlPath;
                                }
                            }
                            Intent intent = buildBrowserIntent(openActionUrl);
                            openExternalLink(intent);
                        } else {
                            killApp();
                        }
                    }
                    dismissDialog(dialog);
                }
            }
        };
        DialogInterface.OnClickListener detailListener = new DialogInterface.OnClickListener() {
            // Open the URL directly; when that fails, open it in a browser
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the update listener, any URL is first tried as a direct VIEW intent; the
                // browser flow is only the fallback when no activity can handle it.
                String openActionUrl = exception.getDetail();
                if (isAllowedToNavigate()) {
                    openUrl:
                    {
                        if (!"".equals(openActionUrl)) {
                            boolean isContainsPlay = openActionUrl.contains(getString(R.string.google_play_app));
                            if (isContainsPlay) {
                                try {
                                    Intent intentPlay = new Intent(Intent.ACTION_VIEW, Uri.parse(openActionUrl));
                                    startActivity(intentPlay);
                                    break openUrl;
                                } catch (ActivityNotFoundException e) {
                                    String openActionUrlPath = openActionUrl.replace(getString(R.string.google_play_app), "");
                                    openActionUrl = getString(R.string.google_play_web) + openActionUrlPath;
                                }
                            } else {
                                try {
                                    Intent intentPlay = new Intent(Intent.ACTION_VIEW, Uri.parse(openActionUrl));
                                    startActivity(intentPlay);
                                    break openUrl;
                                } catch (ActivityNotFoundException e) {
                                    // fall back to the browser intent below
                                }
                            }
                            Intent intent = buildBrowserIntent(openActionUrl);
                            openExternalLink(intent);
                        } else {
                            killApp();
                        }
                    }
                    dismissDialog(dialog);
                }
            }
        };

        AlertDialog.Builder builder = null;
        // Example: code 10300 shows the session's update button text, wired to the store-link
        // listener, with a close button on the helper listener. Code 10500 uses the exception's
        // title as the label of the detail-link button. Code 15100 takes both title and message
        // from the exception's service error.
        switch (exception.getResultCode()) {
            case 10100:
            case 10200:
                builder = createAlertDialogBuilder().setTitle(
                        getString(R.string.TITLE_ERROR));
                builder = builder
                        .setMessage(exception.getMessage())
                        .setNeutralButton(
                                getString(R.string.BUTTON_CONFIRM),
                                listener);
                break;
            case 10300:
                builder = createAlertDialogBuilder()
                          .setMessage(exception.getMessage())
                          .setNegativeButton(applicationContext.getSession().getUpdateButtonName(), browserListener)
                          .setPositiveButton(getString(R.string.BUTTON_SHUT), listener);
                break;
            case 10400:
                builder = createAlertDialogBuilder()
                        .setTitle(getString(R.string.TITLE_ERROR))
                        .setMessage(exception.getMessage())
                        .setPositiveButton(getString(R.string.BUTTON_MAINMENU), listener);
                break;
            case 15100:
                // setting title
                builder = createAlertDialogBuilder().setTitle(exception.getServiceError().title);
                builder = builder
                          .setMessage(exception.getServiceError().buildMessage())
                          .setNeutralButton(
                                  getString(R.string.BUTTON_CONFIRM),
                                  listener);
                break;
            case 10500:
                builder = createAlertDialogBuilder()
                        .setMessage(exception.getMessage())
                        .setNegativeButton(exception.getTitle(), detailListener)
                        .setPositiveButton(getString(R.string.BUTTON_CANCEL), listener);
                break;
            default:
                return null;
        }
        return builder.create();
    }

    /**
     * Message text comes from the exception's error code, while the button listener comes from its
     * result code.
     */
    private AlertDialog createClientErrorDialog(IdSendException exception) {
        return createAlertDialogBuilder()
                .setTitle(getString(R.string.TITLE_ERROR))
                .setMessage(errorHandler.getDisplayString(exception.getErrorCode()))
                .setNeutralButton(getString(R.string.BUTTON_CONFIRM),
                        errorHandler.createClickListener(exception.getResultCode()))
                .create();
    }

    /**
     * Same scheme as the server dialogs, keyed by RetryException result codes. Code 20200 formats
     * its message with the sub code. Code 20300 puts retry and cancel on one listener, which has
     * to tell them apart by the button index. Unknown codes return null.
     */
    private AlertDialog createCodedErrorDialog(RetryException exception) {
        DialogInterface.OnClickListener listener = errorHandler
                .createClickListener(exception.getResultCode());
        AlertDialog.Builder builder = null;

        switch (exception.getResultCode()) {
            case 20100:
                builder = createAlertDialogBuilder()
                        .setTitle(getString(R.string.TITLE_ERROR))
                        .setMessage(errorHandler.getDisplayString(exception.getErrorCode()))
                        .setNeutralButton(getString(R.string.BUTTON_CONFIRM), listener);
                break;
            case 20400:
                builder = createAlertDialogBuilder().setTitle(
                        getString(R.string.TITLE_ERROR));
                builder = builder.setMessage(
                        errorHandler.getDisplayString(exception.getErrorCode()))
                                 .setNeutralButton(
                                         getString(R.string.BUTTON_CONFIRM),
                                         listener);
                break;
            case 20200:
                builder = createAlertDialogBuilder()
                        .setTitle(getString(R.string.TITLE_ERROR));
                builder = builder.setMessage(errorHandler.formatStringWithResource(
                        exception.getErrorCode(), exception.getSubCode()))
                                 .setNeutralButton(
                                         getString(R.string.BUTTON_CONFIRM),
                                         listener);
                break;
            case 20300:
                builder = createAlertDialogBuilder()
                        .setTitle(getString(R.string.TITLE_ERROR)).setMessage(
                                errorHandler.getDisplayString(exception.getErrorCode()))
                        .setPositiveButton(getString(R.string.BUTTON_RETRY),
                                listener)
                        .setNegativeButton(getString(R.string.BUTTON_CANCEL),
                                listener);
                break;
            default:
                return null;
        }
        return builder.create();
    }

    /**
     * Every dialog built here swallows the search key, so that key cannot act on the screen behind
     * the dialog; all other keys pass through.
     */
    protected AlertDialog.Builder createDialogBuilder(final boolean cancelable) {
        return new AlertDialog.Builder(this)
                .setCancelable(cancelable)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) {
                            return true;
                        }
                        return false;
                    }
                });
    }

    protected final void clearImageButton(int id) {
        ImageButton imgBtn = (ImageButton) findViewById(id);
        imgBtn.setOnClickListener(null);
        imgBtn.setBackgroundDrawable(null);
        imgBtn.setImageDrawable(null);
        imgBtn.destroyDrawingCache();
    }

    protected final EditText findEditText(int id) {
        return (EditText) findViewById(id);
    }

    /**
     * Restores the "no pending transition" value checked by startScreenForResult and
     * startActivityForTransition.
     */
    public void resetTransitionType() {
        transitionType = 1;
    }

    @Override
    public void navigateToLanding() {
        // Cookies are cleared before the landing screen starts, so it opens without the previous
        // session.
        clearSession();
        openScreen(UI0025.class);
    }

    protected void disableScrollTouch() {
        // Undoes setupScrollTouchListener; the layout must contain R.id.scroll_view.
        findViewById(R.id.scroll_view).setOnTouchListener(null);
    }

    public final void startScreen(Intent intent) {
        // Transition type 1 is the neutral value, so only a pending transitionType can change the
        // animation here.
        startScreenForResult(intent, 1);
    }

    public void restartApp() {
        // The session is reset before the entry screen starts, so that screen sees no leftover
        // session.
        AppContextHelper.resetSession();
        startActivity(new Intent(this, UI0001.class));
    }

    protected void saveCopyright(String copyright) {
        final SharedPreferences.Editor ed = getPrefs().edit();
        ed.putString(getString(R.string.tnm_copyright), copyright);
        // commit writes synchronously, so the value is stored before this method returns.
        ed.commit();
    }

    protected final ImageButton findImageButton(int id) {
        return (ImageButton) findViewById(id);
    }

    protected final void setBackgroundResourceOfTile() {
        View v = findViewById(R.id.background_img);
        v.setBackgroundResource(R.drawable.bg_common_tile);
    }

    @Override
    public void onEmptyEvent() {
    }

    protected final void setBackgroundImage(int id, int resId) {
        View img = findViewById(id);
        img.setBackgroundDrawable(AppContextHelper.getBitmapDrawable(resId));
    }

    /**
     * Despite the name, it hides the loading overlay and releases the finishing lock through
     * setProgressVisible(true).
     */
    public final void onNoIntent() {
        setProgressVisible(true);
    }

    /**
     * Listener that shows a loaded image at the ImageView's current width, keeping the bitmap's
     * aspect, and hides the view when loading fails.
     */
    protected ImageLoader.ImageListener createImageLoadListener(
            final ImageView imageView) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onResponse(
                    ImageLoader.ImageContainer response, boolean immediate) {
                if (response.getBitmap() != null) {
                    final Bitmap bmp = response.getBitmap();
                    final double origWidth = bmp.getWidth();
                    final double origHeight = bmp.getHeight();

                    final double screenWidth = imageView.getWidth();
                    // Example: a 1000px-wide view with a 500x250 bitmap gives height 1000/500*250
                    // = 500. A view not yet laid out has width 0, so both sizes become 0.
                    final int height = (int) (screenWidth / origWidth * origHeight);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) screenWidth, height);
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(bmp);
                    imageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imageView.setVisibility(View.GONE);
            }
        };
    }

    protected final ImageButton setupImageButton(int id, int bkgResId) {
        final ImageButton imgButton = (ImageButton) findViewById(id);
        imgButton.setOnClickListener(this);
        imgButton.setImageDrawable(AppContextHelper.getBitmapDrawable(bkgResId));
        return imgButton;
    }

    public final void showProgress() {
        // 0 means no message text; showLoadingWithMessage hides the text view in that case.
        showLoadingWithMessage(0);
    }

    protected final ImageView findImageView(int imageViewId) {
        return (ImageView) findViewById(imageViewId);
    }

    public void putBooleanPref(String key, boolean value) {
        final SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    /**
     * The id may name any TextView, EditText included; the view must exist.
     */
    protected final String getTextValue(int editTextId) {
        return findTextView(editTextId).getText().toString();
    }

    protected void saveWallPaperPref(boolean value) {
        final SharedPreferences.Editor ed = getPrefs().edit();
        // Stores true under the wallpaper-description key; setImageBitmap calls this before
        // showing an image.
        ed.putBoolean(getString(R.string.dontShowWallPaperDescript), value);
        ed.commit();
    }

    /**
     * Hook called by onClick with the clicked view's id; subclasses override it to handle their
     * buttons.
     */
    protected void onItemSelected2(int viewId) {
    }

    protected final void setBackgroundFromResource(int bgImageId, int resId) {
        View v = findViewById(bgImageId);
        v.setBackgroundDrawable(AppContextHelper.getDrawable(bgImageId, resId));
    }

    protected final int getIntResource(int resId) {
        // The string resource must hold a plain integer, otherwise NumberFormatException is
        // thrown.
        return Integer.parseInt(getString(resId));
    }

    protected final View setupClickableView(int id, int bkgResId) {
        final View imgButton = findViewById(id);
        imgButton.setOnClickListener(this);
        imgButton.setBackgroundDrawable(AppContextHelper.getDrawable(id, bkgResId));
        return imgButton;
    }

    /**
     * Reopens the login screen by explicit class name. CLEAR_TOP with SINGLE_TOP brings an
     * existing instance to the front instead of stacking a new one.
     */
    protected Intent createLoginIntent() {
        Intent intent = new Intent();
        intent.setClassName("jp.co.cynolia.sapp_jre",
                "jp.co.cynolia.sapp_jre.ui.UI0001");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("DIRECT_LOGIN_DISPLAY", true);

        NavigationState state = NavigationHolder.state;
        // Releases the finishing lock so the login screen accepts input after a loading state.
        state.setFinishing(false);

        return intent;
    }

    protected final ImageButton setupClickableImageButton(int id, int bkgResId) {
        ImageButton imgButton = (ImageButton) findViewById(id);
        imgButton.setOnClickListener(this);
        imgButton.setImageDrawable(AppContextHelper.getDrawable(id, bkgResId));
        return imgButton;
    }

    public int getEntryType() {
        return entryType;
    }

    protected final void setPageHeaderBackground() {
        View v = findViewById(R.id.page_header);
        if (v != null) {
            v.setBackgroundResource(R.drawable.dw_shape_bg_header);
        }
    }

    /**
     * Single-button notice dialog: OK sits on the negative slot and has no listener, so it only
     * closes the dialog; it cannot be cancelled by back or outside touch.
     */
    protected AlertDialog.Builder createConfirmDialogBuilder() {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.TITLE_CONFIRM))
                .setNegativeButton(getString(R.string.BUTTON_OK), null)
                .setCancelable(false);
    }

    protected final void setImageDrawableFromResource(int imageId, int imageResId) {
        ImageView view = (ImageView) findViewById(imageId);
        view.setImageDrawable(AppContextHelper.getBitmapDrawable(imageResId));
    }

    /**
     * Shows the image scaled to ratio times the screen width less marginDp, keeping its aspect.
     */
    protected final void setScaledImage(int imageId, int imageResId, int marginDp, float ratio) {
        ImageView view = (ImageView) findViewById(imageId);
        Drawable drawable = getResources().getDrawable(imageResId);
        view.setImageDrawable(drawable);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * ratio
                - marginDp * getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        if (drawable.getIntrinsicWidth() > 0) {
            params.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        }
        view.setLayoutParams(params);
    }

    /**
     * Hook for subclasses: a non-null listener is added to the shared LinkClickMovement in
     * onCreate.
     */
    protected LinkClickMovement.OnLinkClickListener createBaseListener() {
        return null;
    }

    protected void putIntPref(String key, int value) {
        final SharedPreferences.Editor ed = getPrefs().edit();
        ed.putInt(key, value);
        ed.commit();
    }

    public final SharedPreferences getPrefs() {
        // Every preference helper uses this one private file named after the app_name string.
        return getSharedPreferences(getString(R.string.app_name),
                Context.MODE_PRIVATE);
    }

    /**
     * Enter key-down hides the keyboard and clears focus; returning false lets the key still reach
     * the view.
     */
    protected final void setupEnterKeyListener(final int id) {
        View v = findViewById(id);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboardOn(v);

                    return false;
                }
                return false;
            }
        });
    }

    protected final int getDpSize() {
        // Converts 25dp to pixels, rounding up. Example: density 2.625 gives ceil(65.625) = 66.
        int pixelsize = 25;
        return (int) Math.ceil(getResources().getDisplayMetrics().density
                * pixelsize);
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    protected final TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * With backWard the text is replaced by the HTML string, with its img tags drawn by the icon
     * getter. Without it the existing text is kept. In both cases the regex resource is turned
     * into links handled by the shared LinkClickMovement.
     */
    protected TextView setupLinkifiedText(int textViewId, int htmlId,
                                          int regexId, boolean backWard) {
        final TextView txtView = (TextView) findViewById(textViewId);
        Html.ImageGetter ig = null;
        if (backWard) {
            ig = createImageGetter(R.drawable.icon_link_idpass);
            txtView.setText(Html.fromHtml(getText(htmlId)
                    .toString(), ig, null));
        }
        txtView.setMovementMethod(dialogRegistry);
        Linkify.addLinks(txtView, Pattern.compile(getText(regexId).toString()), null);
        return txtView;
    }

    protected AlertDialog.Builder createConfirmDialogWithListener(DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.TITLE_CONFIRM))
                .setNegativeButton(getString(R.string.BUTTON_OK),
                        listener)
                .setPositiveButton(getString(R.string.BUTTON_CANCEL), null)
                .setCancelable(false);
    }

    protected void fitListViewHeight(ListView listView) {
        fitListViewHeightWithSpacing(listView, 0);
    }

    /**
     * Same layout as createConfirmDialogWithListener: OK on the negative slot with the listener,
     * Cancel on the positive slot without one.
     */
    protected AlertDialog.Builder createConfirmBuilder(DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(this)
                .setTitle(getString(R.string.TITLE_CONFIRM))
                .setNegativeButton(getString(R.string.BUTTON_OK), listener)
                .setPositiveButton(getString(R.string.BUTTON_CANCEL), null)
                .setCancelable(false);
    }

    /**
     * Sets the list's height to the sum of all item heights, so a list inside a scroll view shows
     * every row. Example: 3 items of 40px, itemSpace 8 and divider 2 give 3*48 + 3*2 = 150. An
     * empty adapter gives 0.
     */
    protected void fitListViewHeightWithSpacing(ListView listView, int itemSpace) {

        ListAdapter listAdapter = listView.getAdapter();
        int itemCounts = listAdapter.getCount();
        int paddingSpace = (0 == itemCounts) ? 0 : itemSpace;
        int totalHeight = 0;
        for (int i = 0; i < itemCounts; i++) {
            View listItem = listView.getAdapter().getView(i, null, listView);
            // A freshly built item has measured width 0, so both specs are 0, which MeasureSpec
            // reads as UNSPECIFIED; the item reports its natural height.
            listItem.measure(listItem.getMeasuredWidth(), 0);
            totalHeight += listItem.getMeasuredHeight() + paddingSpace;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listView.getAdapter()
                .getCount()));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    protected void setupScrollTouchListener() {
        findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only movement hides the keyboard; returning false leaves scrolling and taps to
                // the view.
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    hideKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * Despite its name it returns the ImageLoader, creating the Volley queue on the application
     * context first, so the queue is not tied to this activity.
     */
    protected ImageLoader getRequestQueue() {
        if (imageLoader == null) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(applicationContext);
            }
            imageLoader = new ImageLoader(requestQueue,
                    createImageCache());
        }
        return imageLoader;
    }

    /**
     * Out-of-memory and other failures are only logged. GC runs even when bmp is null.
     */
    protected final void setBackgroundBitmap(int imageId, Bitmap bmp) {
        if (bmp != null) {
            try {
                BitmapDrawable bd = new BitmapDrawable(bmp);
                View view = findViewById(imageId);
                view.setBackgroundDrawable(bd);
            } catch (OutOfMemoryError e) {
                DebugLogger.logOutOfMemory(e);
            } catch (Exception e) {
                DebugLogger.logException(e);
            }
        }
        AppContextHelper.runGc();
    }

    /**
     * Asks the helper to check the context against the state's request code. Result 0 restarts
     * only when the session has timed out; -2 always restarts; -1 shows the context error dialog;
     * any other value does nothing. Restart goes through resumeOrRestart, so it waits until the
     * activity is resumed.
     */
    protected final void checkSessionTimeout() {
        int result = AppContextHelper.checkContext(NavigationHolder.state.getRequestCode());
        switch (result) {
            case 0:
                if (AppContextHelper.isTimedOut()) {
                    AppLogger.logDebug(screenName, "App Timeout");
                    break;
                }
                return;
            case -2:
                break;
            case -1:
                onError2(new IdSendException(
                        jp.co.cynolia.sapp_jre.R.string.MSG_ERROR_CTX));
                return;
            default:
                return;
        }
        resumeOrRestart();
    }

    protected String getScreenId() {
        return "";
    }

    protected final void setImageBitmap(int imageId, Bitmap bmp) {
        if (bmp != null) {
            try {
                // The wallpaper preference is set before the image, so it is stored even if
                // building the drawable fails.
                saveWallPaperPref(true);
                BitmapDrawable bd = new BitmapDrawable(bmp);
                ImageView view = (ImageView) findViewById(imageId);
                view.setImageDrawable(bd);
            } catch (OutOfMemoryError e) {
                DebugLogger.logOutOfMemory(e);
            } catch (Exception e) {
                DebugLogger.logException(e);
            }
        }
        AppContextHelper.runGc();
    }

    /**
     * Whether the navigation state is marked as resumed.
     *
     * @return true if resumed
     */
    @Override
    public final boolean isActive() {
        return NavigationHolder.state.getResumed();
    }

    public final void openScreen(Class<?> cls) {
        startScreen(new Intent(this, cls));
    }

    protected void openServiceMainScreen() {
        SfesIntentFactory factory = new SfesIntentFactory();
        Map<String, String> data = new HashMap<String, String>();
        data.put("actionCode", TransitionConstants.STATUS_CODE_00);
        // The main service screen is reached through an SFES intent for the fixed service id with
        // action code 00; the next three methods build the same intent with one extra.
        startScreen(factory.buildSfesIntent("0331", data));
    }

    @Override
    public void restartActivity() {
        finish();
        startActivity(getIntent());
    }

    public final void openScreenForResult(Class<?> cls, int requestCode) {
        // requestCode is passed on as the transition type, so it chooses the animation rather than
        // a result code.
        startScreenForResult(new Intent(this, cls), requestCode);
    }

    protected void openSessionCheckService() {
        SfesIntentFactory factory = new SfesIntentFactory();
        Map<String, String> data = new HashMap<String, String>();
        data.put("actionCode",
                TransitionConstants.STATUS_CODE_00);
        Intent intent = factory.buildSfesIntent(
                "0331", data);
        intent.putExtra("NeedsSessionCheck", true);
        startScreen(intent);
    }

    protected void openServiceWithErrorDialog() {
        SfesIntentFactory factory = new SfesIntentFactory();
        Map<String, String> data = new HashMap<String, String>();
        data.put("actionCode",
                TransitionConstants.STATUS_CODE_00);
        Intent intent = factory.buildSfesIntent(
                "0331", data);
        intent.putExtra("NeedsShowErrorDialog", true);
        startScreen(intent);
    }

    protected void openServiceWithAction(String actionCode) {
        SfesIntentFactory factory = new SfesIntentFactory();
        Map<String, String> data = new HashMap<String, String>();
        data.put("actionCode", actionCode);
        startScreen(factory.buildSfesIntent("0331", data));
    }

    protected Intent createServiceIntent(String actionCode) {
        SfesIntentFactory factory = new SfesIntentFactory();
        Map<String, String> data = new HashMap<String, String>();
        data.put("actionCode", actionCode);
        Intent intent = factory.buildSfesIntent(
                "0331", data);

        // Only action codes "98" and "175" get the PUSHDLCODE extra.
        if (actionCode.equals("98")
                || actionCode
                .equals("175")) {
            intent.putExtra("PUSHDLCODE", "TOPID");
        }

        return intent;
    }

    /**
     * Adds the transition type only for ServiceTransition and NUI0010 targets. For NUI0010 a type
     * already on the intent is kept. The intent must name an explicit component, because its class
     * name is read.
     */
    protected void putTransitionExtras(Intent intent, int transition) {
        final String serviceCls = ServiceTransition.class.getName();
        final String className = intent.getComponent().getClassName();
        if (serviceCls.equals(className)) {
            intent.putExtra(StringUtils.getResourceString(R.string.intent_for_transition_type),
                    transition);
        }
        String unstClsName = NUI0010.class.getName();
        if (unstClsName.equals(className)) {
            if (!intent.hasExtra(NUI0010.transitionTypeExtraKey)) {
                intent.putExtra(NUI0010.transitionTypeExtraKey, transition);
            }
        }
    }

    protected void openWebView(String title, String url) {
        Intent intent = new Intent(BaseActivity.this, NUI0010.class);
        intent.putExtra(NUI0010.titleExtraKey, title);
        intent.putExtra(NUI0010.urlExtraKey, url);
        startScreen(intent);
    }

    protected void openWebViewWithTransition(String title, String url, int transition) {
        Intent intent = new Intent(BaseActivity.this, NUI0010.class);
        intent.putExtra(NUI0010.titleExtraKey, title);
        intent.putExtra(NUI0010.urlExtraKey, url);
        // The type goes into the extra directly, so putTransitionExtras will not overwrite it for
        // NUI0010.
        intent.putExtra(NUI0010.transitionTypeExtraKey, transition);
        startScreenForResult(intent, transition);
    }

    /**
     * Start screen with animation.
     *
     * @param intent intent
     * @param transitionType transition type
     */
    public void startScreenForResult(Intent intent, int transitionType) {
        final String serviceCls = ServiceTransition.class.getName();
        final NavigationState state = NavigationHolder.state;
        if (!serviceCls.equals(state.getTitle())) {
            state.setTag(state.getTitle());
        }
        // On the checked device model only CLEAR_TOP is used; elsewhere SINGLE_TOP is added so an
        // existing top instance is reused.
        final int flags = isNexus7() ? Intent.FLAG_ACTIVITY_CLEAR_TOP : (Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(flags);
        final int pendingType = this.transitionType;
        if (pendingType != 1) {
            resetTransitionType();
            transitionType = pendingType;
        }
        putTransitionExtras(intent, transitionType);

        startActivity(intent);
        applyTransitionAnimation(transitionType);
    }

    protected void startActivityDirect(Intent intent) {
        startActivity(intent);
    }

    /**
     * Dismisses the shared dialog only while this activity is alive. When it is destroyed or
     * finishing, a Crashlytics report is recorded instead and the state keeps its dialog
     * reference.
     */
    public void dismissDialogOnDestroy() {
        if (isDialogShowing()) {
            if (isDestroyed() || isFinishing()) {
                FirebaseCrashlytics c = FirebaseCrashlytics.getInstance();
                c.recordException(new IllegalArgumentException());
                c.setCustomKey("UIBase", "Dismiss dialog when UIBase is destroyed");
            } else {
                final NavigationState state = NavigationHolder.state;
                state.getDialog().dismiss();
                state.setDialog(null);
            }
        }
    }

    public boolean isGpsServiceRunning() {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running services and matches by substring of the class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
        int size = services.size();
        for (int i = 0; i < size; i++) {
            if (services.get(i).service.getClassName().contains("GpsTrackingService")) {
                return true;
            }
        }
        return isServiceRunning;
    }

    protected void showCustomDialog(DialogInterface.OnClickListener listener,
                                    String title, View view, String okText, String cancelText) {
        // Refuses to stack a second dialog or show one on a finishing screen. Both buttons share
        // the listener, which sees the button index.
        if (!isDialogShowing() && !isFinishing()) {
            final Dialog dialog = createAlertDialogBuilder()
                    .setTitle(title)
                    .setView(view)
                    .setPositiveButton(okText,
                            listener)
                    .setNegativeButton(cancelText,
                            listener).create();
            final NavigationState state = NavigationHolder.state;
            state.setDialog(dialog);
            onNoIntent();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * The review request runs asynchronously; any exception from creating it is swallowed so a
     * review failure never affects the screen.
     */
    protected final void requestReview() {
        try {
            final ReviewManager manager = ReviewManagerFactory.create(this);
            final Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(requestTask -> requestReviewFlow(manager, requestTask));
        } catch (Exception e) {
        }
    }

    /**
     * Returns false only when obj is null and the helper reports no background time; any non-null
     * object, or a null one with background time, is treated as usable.
     */
    protected boolean isSafe(Object obj) {
        if (obj == null && AppContextHelper.isNoBackgroundTime()) {
            AppLogger.logDebug(screenName, "isUnsafe");
            return false;
        }
        return true;
    }

    protected void showTwoButtonDialog(DialogInterface.OnClickListener listener,
                                       String title, String message, String okText) {
        // Single positive button despite the name; the same guards as showCustomDialog apply.
        if (!isDialogShowing() && !isFinishing()) {
            final Dialog dialog = createAlertDialogBuilder()
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okText,
                            listener).create();
            final NavigationState state = NavigationHolder.state;
            state.setDialog(dialog);
            onNoIntent();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void dismissDialog(DialogInterface dialog) {
        // The state is cleared first so isDialogShowing becomes false even if dismiss throws.
        // Dismissing a dialog no longer attached to a window throws IllegalArgumentException,
        // which is recorded rather than propagated.
        NavigationHolder.state.setDialog(null);
        FirebaseCrashlytics c = FirebaseCrashlytics.getInstance();
        // Also clears the state's resumed flag, so isActive reports false after any dialog
        // dismissal.
        resetNavigationFlag();
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            c.recordException(new IllegalArgumentException());
        }
    }

    public void openBanner(RequestInfo adRequestInfo) {
        openBannerWithTransition(adRequestInfo, 0);
    }

    protected boolean shouldShowBrowserWarning() {
        // True until saveDontShowBrowserWarning has stored the opt-out.
        return !getPrefs().getBoolean(
                getString(R.string.dontShowAgainUnstandardBrowser), false);
    }

    protected void showThreeButtonDialog(DialogInterface.OnClickListener listener,
                                         String title, String message,
                                         String okText, String cancelText) {
        if (!isDialogShowing() && !isFinishing()) {
            final Dialog dialog = createAlertDialogBuilder()
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okText, listener)
                    .setNegativeButton(cancelText, listener)
                    .create();
            final NavigationState state = NavigationHolder.state;
            state.setDialog(dialog);
            onNoIntent();
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Stores a screenshot of the current screen in the user info before starting the banner
     * handler. The transition type travels inside the payload map, under its own key, within the
     * envelope extra.
     */
    public void openBannerWithTransition(RequestInfo adRequestInfo, int transition) {
        AppContextHelper.getAppContext().setUserInfoPair(null, "dummy");
        AppContextHelper.getAppContext().getUserInfo().setScreenshot(captureScreenBitmap());
        Intent intentAd = new Intent(getApplication(), SegmentBannerHandler.class);

        PayloadEnvelope appidObjEnv = new PayloadEnvelope(adRequestInfo);
        HashMap<String, Object> creditObjMap = new HashMap<String, Object>();
        creditObjMap.put("KEY_SEGMENTBANNER_TRANSITION_TYPE", transition);
        appidObjEnv.setPayload(creditObjMap);

        intentAd.putExtra("KEY_SEGMENTBANNER_ADINFO_PARAMS", appidObjEnv);
        startScreen(intentAd);
    }

    /**
     * Only one dialog is tracked: NavigationHolder.state is an interface field, hence static, and
     * shared by every activity.
     */
    protected boolean isDialogShowing() {
        final NavigationState state = NavigationHolder.state;
        Dialog dialog = state.getDialog();
        return dialog != null && dialog.isShowing();
    }

    protected final void showLoadingWithMessage(final int strId) {
        final NavigationState state = NavigationHolder.state;
        // Setting finishing blocks onClick, key, menu and trackball handling until
        // setProgressVisible(true) or createLoginIntent releases it.
        state.setFinishing(true);
        // The views are touched on the UI thread, so this can be called from a background
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (findViewById(R.id.loading_str) != null) {
                    if (strId != 0) {
                        findTextView(R.id.loading_str)
                                .setVisibility(View.VISIBLE);
                        findTextView(R.id.loading_str).setText(
                                getString(strId));
                    } else {
                        findTextView(R.id.loading_str).setVisibility(
                                View.GONE);
                    }
                }
                if (findViewById(R.id.loading) != null) {
                    findViewById(R.id.loading).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPrepare() {
    }

    public void openHome() {
        openDefaultScreen(1);
    }

    /**
     * Delegates to InputValidator; the result decides whether the string is treated as an
     * acceptable URL.
     */
    protected boolean isValidString(String url) {
        return InputValidator.isTrustedUrl(url);
    }

    public final void resetNavigationFlag() {
        NavigationHolder.state.setResumed(false);
    }

    public void openDefaultScreen(int transitionType) {
        openTarget(null, transitionType);
    }

    protected void sendScreenshot() {
        if (applicationContext.hasUserInfo()) {
            applicationContext.getUserInfo().setScreenshot(captureScreenBitmap());
        }
    }

    /**
     * Always hides the loading overlay. Only a true argument also clears the finishing lock, so
     * false hides the overlay but keeps input blocked.
     */
    public final void setProgressVisible(boolean visible) {
        final NavigationState state = NavigationHolder.state;
        if (visible) {
            state.setFinishing(false);
        }
        if (findViewById(R.id.loading) != null) {
            findViewById(R.id.loading).setVisibility(View.GONE);
        }
    }

    public void openTargetScreen(ServiceAction target) {
        openTarget(target, 1);
    }

    /**
     * Captures the decor view's drawing cache without the status-bar strip: the rows above the
     * visible frame's top are cropped. Example: a 1080x2340 root with frame.top 72 yields a
     * 1080x2268 bitmap.
     */
    protected Bitmap captureScreenBitmap() {
        Rect frame = new Rect();
        View view = getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        view.getWindowVisibleDisplayFrame(frame);
        final int top = frame.top;
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, top,
                view.getWidth(), view.getHeight() - top);
        view.setDrawingCacheEnabled(false);
        return bmp;
    }

    public final void startScreenNow(Intent intent) {
        // Only stores the intent; handlePendingIntent later opens it and clears the slot.
        NavigationHolder.state.setIntent(intent);
    }

    /**
     * A null target uses the helper's transition intent and a "Native" target its action intent.
     * Other target types produce no intent, and then nothing happens. The transition type is
     * stored as pending, so startScreenForResult consumes it and resets the field to 1.
     */
    public void openTarget(ServiceAction target, int transitionType) {
        try {
            Intent intent = null;
            if (target == null) {
                intent = ServiceIntentHelper.createTransitionIntent(this);
            } else if ("Native".equals(target.getType())) {
                intent = ServiceIntentHelper.createActionIntent(this, target);
            }
            if (intent != null) {
                this.transitionType = transitionType;
                intent.putExtra(
                        getString(R.string.intent_transition_source_class), this
                                .getClass().getName());
                startScreenForResult(intent, transitionType);
                applyTransitionAnimation(0);
            }
        } catch (ServiceException e) {
            // The in-progress flag is cleared before the error is shown, so the user info is not
            // left marked busy.
            if (applicationContext.getUserInfo() != null) {
                applicationContext.getUserInfo().setInProgress(false);
            }
            onError2(e);
        }
    }

    private int getIntPref(String key) {
        return getPrefs().getInt(key, 0);
    }

    protected final void incrementLoginCount() {
        if (!loginCountIncremented) {
            final String key = getString(R.string.loginCount);
            // The cap stops the count overflowing past Integer.MAX_VALUE.
            if (getIntPref(key) < Integer.MAX_VALUE) {
                putIntPref(key, getIntPref(key) + 1);
                loginCountIncremented = true;
            }
        }
    }

    @Override
    public void onErrorCode() {
        // Only service code 9000 leads to the main service screen; other codes are ignored here.
        if (AppContextHelper.getServiceCode() == 9000) {
            onServiceRequested();
        }
    }

    protected boolean canOpenExternalBrowser() {
        // Counts the activities that can view the base URL; this is how openExternalLink decides
        // whether any browser exists.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppContextHelper.getBaseUrl()));
        Context context = AppContextHelper.getContext();
        packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);
        //Check the number of browsers when open a URL
        if (list.size() <= 0) {
            return false;
        }
        return true;
    }

    protected void saveDontShowBrowserWarning() {
        final SharedPreferences.Editor ed = getPrefs().edit();
        ed.putBoolean(getString(R.string.dontShowAgainUnstandardBrowser), true);
        ed.commit();
    }

    public final void onSessionExpired() {
        NavigationHolder.state.setResumed(true);
    }

    /**
     * Uses MATCH_DEFAULT_ONLY, so with several browsers and no default the resolved package is the
     * system chooser and this returns false.
     */
    protected boolean isDefaultBrowser(String packageName) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppContextHelper.getBaseUrl()));
        Context context = AppContextHelper.getContext();
        packageManager = context.getPackageManager();

        ResolveInfo resolveInfo = packageManager.resolveActivity(browserIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null &&
                packageName.equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
            return true;
        }
        return false;
    }

    /**
     * A CLEAR_SID extra clears cookies before launching. The intent is then pinned to the browser
     * chosen by resolveBrowser; with either name empty nothing starts.
     */
    protected void launchBrowserComponent(Intent intent) {
        boolean clearSid = intent.getBooleanExtra("CLEAR_SID", false);
        if (clearSid) {
            clearSession();
        }
        boolean isPackageEmpty = browserPackage.compareTo("") != 0;
        boolean isClassEmpty = browserActivity.compareTo("") != 0;
        if (isPackageEmpty && isClassEmpty) {
            intent.setComponent(new ComponentName(browserPackage, browserActivity));
            startActivity(intent);
        }
    }

    protected final void clearSession() {
        applicationContext.getStore().clearCookies();
    }

    /**
     * Resets the session and reopens the entry screen with KILL_APP. On the checked device model
     * it also sets the static flag read by wasNexus7Flagged.
     */
    @Override
    public void killApp() {
        AppContextHelper.resetSession();
        Intent intent = new Intent(this, UI0001.class);
        intent.putExtra("KILL_APP", true);
        if (android.os.Build.MODEL.equals("Nexus 7")) {
            nexus7Flagged = true;
        }
        startScreen(intent);
    }

    /**
     * While paused, the request is only recorded, and onResume replays it. Otherwise the session
     * is reset and the entry screen opens.
     */
    @Override
    public void resumeOrRestart() {
        if (!resumed) {
            pendingNavigation = true;
            return;
        }
        pendingNavigation = false;
        AppContextHelper.resetSession();
        openScreen(UI0001.class);
    }

    @Override
    public void onNavigationEvent() {
    }

    /**
     * VIEW intents take the browser path with its whitelist and warning checks; all others start
     * as screens. The slot is cleared afterwards, so each pending intent runs once.
     */
    @Override
    public void handlePendingIntent() {
        final NavigationState state = NavigationHolder.state;
        Intent intent = state.getIntent();
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                openExternalLink(intent);
            } else {
                startScreen(intent);
            }
            state.setIntent(null);
        }
    }

    /**
     * Chooses the browser for launchBrowserComponent and reports whether it is on the session's
     * whitelist. If the default handler is missing or is the system chooser (package "android"),
     * the first whitelisted handler wins, else the first handler listed, returning false.
     * Otherwise the default is taken and checked against the whitelist. Callers reach this after
     * canOpenExternalBrowser found at least one handler.
     */
    protected boolean resolveBrowser() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppContextHelper.getBaseUrl()));
        Context context = AppContextHelper.getContext();
        packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);

        ArrayList<String> packageList = applicationContext.getSession().getExternalBrowserInformation();
        if (resolveInfo == null || resolveInfo.activityInfo.applicationInfo.packageName.equals("android")) {
            List<ResolveInfo> list = packageManager.queryIntentActivities(browserIntent, 0);
            int flag = 0;
            for (ResolveInfo ri : list) {
                for (int j = 0; j < packageList.size(); j++) {
                    if (packageList.get(j).equals(ri.activityInfo.applicationInfo.packageName)) {
                        browserPackage = ri.activityInfo.applicationInfo.packageName;
                        browserActivity = ri.activityInfo.name;
                        flag = 1;
                        // This break only leaves the inner whitelist loop; the flag check below
                        // ends the search.
                        break;
                    }
                }
                if (flag == 1) {
                    return true;
                }
            }
            //If no browser is in the whitelist, open the first browser from the list
            browserPackage = list.get(0).activityInfo.applicationInfo.packageName;
            browserActivity = list.get(0).activityInfo.name;
            return false;
        }

        browserPackage = resolveInfo.activityInfo.applicationInfo.packageName;
        browserActivity = resolveInfo.activityInfo.name;

        for (int i = 0; i < packageList.size(); i++) {
            if (packageList.get(i).equals(browserPackage)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(final View view) {
        NavigationState state = NavigationHolder.state;
        if (state.getFinishing() || state.getAnimated() || isDialogShowing()) {
            return;
        }
        state.setAnimated(true);
        AppContextHelper.hideKeyboard(view);
        onItemSelected2(view.getId());
        state.setAnimated(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            NavigationState state = NavigationHolder.state;
            if (state.getFinishing() || isFinishing()) {
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                if (state.getFinishing() || isFinishing()) {
                    return true;
                }
                // Marks the state visible before acting; onResume resets it to false.
                state.setVisible(true);

                int statusCode = state.getFlags();
                if (statusCode == 11) {
                    finish();
                    return true;
                }
                switch (statusCode) {
                    case 1:
                        showErrorDialog(40500, R.string.MSG_CONFIRM_CLOSE);
                        return true;
                    case 2:
                        onServiceRequested();
                        return true;
                    case 3:
                        openScreen(NUI0022.class);
                        return true;
                    case 4:
                        navigateToLanding();
                        return true;
                    case 5:
                        onErrorCode();
                        return true;
                    case 6:
                    case 7:
                        return true;
                    case 8:
                        String message = state.getMessage();
                        showDialogByCode(
                                40900,
                                StringUtils.isNullOrEmpty(message) ? getString(R.string.MSG_CONFIRM_RESTART)
                                        : message);
                        return true;
                    default:
                        break;
                }
            } else if (KeyEvent.KEYCODE_SEARCH == event.getKeyCode()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Display metrics are refreshed here and in onCreate, so sizes computed afterwards match
        // the current orientation.
        DisplayUtil.refreshMetrics();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FirebaseCrashlytics.getInstance().log(
                "onCreate: " + NavigationHolder.state.getTitle());
        // Fields are filled only when null, so a subclass may set them before calling
        // super.onCreate.
        if (applicationContext == null) {
            applicationContext = AppContextHelper.getAppContext();
        }
        if (errorHandler == null) {
            errorHandler = new ErrorDialogHelper(this);
        }
        if (dialogRegistry == null) {
            dialogRegistry = LinkClickMovement.getInstance();
        }
        LinkClickMovement.OnLinkClickListener listener = createBaseListener();
        if (listener != null) {
            dialogRegistry.addListener(listener);
        }
        DisplayUtil.refreshMetrics();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the shared state for this class on every start, before onResume reads it.
        NavigationHolder.state.reset(getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed must be true before the pending restart is replayed, or resumeOrRestart would
        // only defer it again.
        resumed = true;
        if (pendingNavigation) {
            resumeOrRestart();
        }
        FirebaseCrashlytics.getInstance().log(
                "onResume: " + NavigationHolder.state.getTitle());
        // Content loads before the session check, so a restart triggered by the check happens
        // after the screen has been filled.
        loadContent();
        checkSessionTimeout();
        onPrepare();
        NavigationHolder.state.setVisible(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseCrashlytics.getInstance().log(
                "onPause: " + NavigationHolder.state.getTitle());
        onPrepare();
        // Clears the device flag set by killApp, so wasNexus7Flagged is true only until the next
        // pause.
        nexus7Flagged = false;
        resumed = false;

        // On API 30 and below, the reset time is recorded when the top activity is no longer the
        // state's class, meaning another screen or app covered this one. Above API 30 onStop
        // records it when the app is in the background. onPostResume clears it.
        if (android.os.Build.VERSION.SDK_INT <= 30
                && !NavigationHolder.state.getClassName().equals(
                AppContextHelper.getTopActivity().getClassName())) {
            AppContextHelper.recordResetTime();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (android.os.Build.VERSION.SDK_INT > 30 && !BackgroundUtil.isForeground()) {
            AppContextHelper.recordResetTime();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogRegistry = null;
        // A pending state means an error dialog may still be attached; onError2 clears the flag
        // when it shows one.
        if (NavigationHolder.state.getPending()) {
            dismissDialogOnDestroy();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (AppContextHelper.isInForeground()) {
            final String storeDeviceContactList = getString(R.string.store_device_contacts_list);
            if (applicationContext.hasExtra(storeDeviceContactList)) {
                applicationContext.removeExtra(storeDeviceContactList);
            }
        }
        AppContextHelper.clearResetTime();
        // The loading overlay is hidden unless a load is in progress or a dialog is up.
        if (!NavigationHolder.state.getFinishing() && !isDialogShowing()) {
            onNoIntent();
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification whose id is the app_name string resource id.
        notificationManager.cancel(R.string.app_name);
    }

    /**
     * Called from onResume to load the screen's content.
     */
    protected abstract void loadContent();

    /**
     * A filled field must hold "yyyy/MM/dd": the month is made zero-based, so "2001/03/09" opens
     * at 2001, 2, 9. An empty field uses the default resources as is, so their month must already
     * be zero-based. Other text makes parsing throw.
     */
    private void showDatePicker(final int strId,
                                final int viewId) {
        onPrepare();
        final String dateStr = findTextView(viewId).getText().toString();
        final int year;
        final int month;
        final int day;
        Dialog dialog;
        if (!StringUtils.isNullOrEmpty(dateStr)) {
            // Date has already been selected; initialize calendar with it
            String[] ymd = dateStr.split("/", -1);
            year = Integer.parseInt(ymd[0]);
            month = Integer.parseInt(ymd[1]) - 1;
            day = Integer.parseInt(ymd[2]);
            dialog = createDatePickerDialog(viewId, strId, year, month, day);
        } else {
            // No date selected; initialize calendar to default
            year = getIntResource(R.string.default_calendar_year);
            month = getIntResource(R.string.default_calendar_month);
            day = getIntResource(R.string.default_calendar_day);
            dialog = createDatePickerDialog(viewId, strId, year, month, day);
        }
        NavigationState state = NavigationHolder.state;
        state.setDialog(dialog);
        dialog.show();
    }

    protected final void showBirthdayPicker(int birthdayViewId) {
        showDatePicker(R.string.TITLE_BIRTHDAY, birthdayViewId);
    }

    protected final void showErrorDialog(int flag, int msgResId) {
        // The message comes from the resource id through ErrorDialogHelper, and the flag picks the
        // dialog layout in showDialogByCode.
        showDialogByCode(flag, errorHandler.getDisplayString(msgResId));
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        NavigationState state = NavigationHolder.state;
        if (state.getFinishing()) {
            return true;
        }
        Intent intent = null;

        switch (item.getItemId()) {
            case R.id.menu_main:
                SfesIntentFactory factory = new SfesIntentFactory();
                Map<String, String> data = new HashMap<String, String>();
                data.put("actionCode", TransitionConstants.STATUS_CODE_00);
                intent = factory.buildSfesIntent("0331", data);
                break;
            case R.id.menu_settings:
                intent = new Intent(this, NUI0022.class);
                break;
            case R.id.menu_info:
            case R.id.menu_help:
                intent = new Intent(this, NUI0010.class);
                intent.putExtra(getString(R.string.intent_for_webview), item.getItemId());
                break;
            default:
                intent = new Intent(this, UI0025.class);
                break;
        }
        startScreen(intent);
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        NavigationState state = NavigationHolder.state;
        if (state.getFinishing()) {
            return true;
        }
        return super.onTrackballEvent(event);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        switch (NavigationHolder.state.getTransition()) {
            case 1:
                inflater.inflate(R.menu.menu_before, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                menu.getItem(1).setOnMenuItemClickListener(this);
                return true;
            case 2:
                inflater.inflate(R.menu.menu_after, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                menu.getItem(1).setOnMenuItemClickListener(this);
                menu.getItem(2).setOnMenuItemClickListener(this);
                return true;
            case 3:
                inflater.inflate(R.menu.menu_setting, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                menu.getItem(1).setOnMenuItemClickListener(this);
                return true;
            case 4:
                inflater.inflate(R.menu.menu_help, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                return true;
            case 5:
                inflater.inflate(R.menu.menu_info, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                return true;
            default:
                return false;
        }
    }

    /**
     * The same icon is returned for every img source, scaled to 75% of its intrinsic size; for
     * example 40x40 becomes 30x30.
     */
    private Html.ImageGetter createImageGetter(final int resId) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = getResources().getDrawable(resId);
                drawable.setBounds(0, 0,
                        (int) (drawable.getIntrinsicWidth() * 0.75),
                        (int) (drawable.getIntrinsicHeight() * 0.75));
                return drawable;
            }
        };
    }

    /**
     * Shows a dialog for the given menu id. The logout layout gets a confirm dialog that locks the
     * context, clears the token and cookies and opens UI0025. The two action menus get item lists
     * whose first entry acts and second dismisses. Any other id shows an empty dialog titled
     * "select".
     */
    protected void showMenuDialog(final int menuId) {

        getString(R.string.ITEM_MAIN_MENU);
        final String resLogour = getString(R.string.ITEM_LOGOUT);
        final String resCancel = getString(R.string.ITEM_CANCEL);
        String resIdSend = null;

        switch (menuId) {
            case R.id.action_menu_idsend:
                resIdSend = getString(R.string.ITEM_SERVICE_CANCEL_IDSEND);
                break;
            default:
                break;
        }
        AlertDialog.Builder builder = createDialogBuilder(false);
        builder.setTitle(getString(R.string.TITLE_SELECT));

        switch (menuId) {
            case R.id.logout_layout:
                // This replaces the builder built above, so the logout dialog has no title and
                // cannot be cancelled.
                builder = createAlertDialogBuilder().setMessage(
                        getString(R.string.str_0012_logoutconfirm));
                builder.setPositiveButton(getString(R.string.BUTTON_OK),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                applicationContext.setLocked(true);
                                applicationContext.setDirectTransferUnavailable(false);
                                IdSendSessionManager.getInstance().setToken("");
                                clearSession();
                                openScreen(UI0025.class);
                            }
                        });
                builder.setNegativeButton(getString(R.string.BUTTON_CANCEL),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.action_menu_idsend_attr:
                builder.setItems(new CharSequence[]{resLogour, resCancel},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        IdSendSessionManager.getInstance().setToken("");
                                        clearSession();
                                        openScreen(UI0025.class);
                                        return;
                                    default:
                                        dialog.dismiss();
                                        return;
                                }
                            }
                        });
                break;
            case R.id.action_menu_idsend:
                builder.setItems(new CharSequence[]{resIdSend, resCancel},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0:
                                        // The first item goes through resumeOrRestart, so it waits
                                        // until the activity is resumed.
                                        resumeOrRestart();
                                        return;
                                    default:
                                        dialog.dismiss();
                                        return;
                                }
                            }
                        });
                break;
            default:
                break;
        }

        final Dialog dialog = builder.create();
        final NavigationState state = NavigationHolder.state;
        state.setDialog(dialog);
        dialog.show();
    }

    protected final void hideKeyboard() {
        // With no focused view there is nothing to hide.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            hideKeyboardOn(currentFocus);
        }
    }

    protected final void hideKeyboardFor(int id) {
        hideKeyboardOn(findViewById(id));
    }

    protected final void hideKeyboardOn(View view) {
        // Clearing focus first keeps the field from reopening the keyboard.
        view.clearFocus();
        AppContextHelper.hideKeyboard(view);
    }

    protected final void clearKeyListener(int id) {
        findViewById(id).setOnKeyListener(null);
    }

    /**
     * Swaps the image while the view is pressed.
     */
    protected final void setTouchImageSwap(View view, final ImageView imageView,
                                           final int releasedResId, final int pressedResId) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imageView.setImageResource(pressedResId);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    imageView.setImageResource(releasedResId);
                }
                return false;
            }
        });
    }

    /**
     * Sizes the image to a share of the screen width minus the side margins, keeping its aspect ratio.
     */
    protected final void fitImageToWidth(int imageViewId, int resId, int marginDp, float ratio) {
        BitmapDrawable drawable = AppContextHelper.getBitmapDrawable(resId);
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        float density = applicationContext.getResources().getDisplayMetrics().density;
        float width = (defaultDisplay.getWidth() - marginDp * density * 2.0F) * ratio;
        View view = (ImageView) findViewById(imageViewId);
        LinearLayout.LayoutParams currentParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        view.setLayoutParams(new LinearLayout.LayoutParams((int) width,
                (int) (width / intrinsicWidth * intrinsicHeight)));
        ((ImageView) findViewById(imageViewId)).setImageDrawable(drawable);
    }

    /**
     * The incoming extra becomes the pending type for the next start; 1 (none) when the extra is
     * absent.
     */
    protected void loadTransitionType() {
        transitionType = getIntent().getIntExtra(
                StringUtils.getResourceString(R.string.intent_for_transition_type), 1);
    }

    /**
     * Maps transition codes in steps of 16 to slide and fade animation pairs: 0 disables
     * animation, and any unlisted value leaves the system default.
     */
    protected final void applyTransitionAnimation(int transition) {
        switch (transition) {
            case 0:
                overridePendingTransition(0, 0);
                break;
            case 16:
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case 32:
                overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_left);
                break;
            case 48:
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_from_left);
                break;
            case 64:
                overridePendingTransition(R.anim.slide_in_to_left, R.anim.slide_out_to_right);
                break;
            case 80:
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                break;
            case 96:
                overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case 112:
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case 128:
                overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_left);
                break;
            default:
                break;
        }
    }

    @Override
    public void clearInputFields() {
        // Clears the password, passcode and birth-date fields of several screens; only those
        // present in the current layout are touched.
        clearTextFields(new int[]{
                R.id.input_0008_pw,
                R.id.edit_ui0002_enter_password,
                R.id.edit_ui0141_passcode,
                R.id.txt_ui0141_birth_date_input
        });
    }

    protected void clearTextFields(int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            TextView editText = findTextView(ids[i]);
            if(editText != null){
                editText.setText("");
                editText.clearFocus();
            }
        }
    }

    /**
     * The type chooses title and buttons: one confirm/OK button, OK+Cancel for 40400/40500/40900,
     * or Set/Later for 41100. Every button uses the helper listener for that type. An unknown type
     * shows nothing, but still clears the shared dialog and hides the loading overlay. Does
     * nothing while a dialog is showing or the screen is finishing.
     */
    protected final void showDialogByCode(int type, String message) {
        if (isDialogShowing() || isFinishing()) {
            return;
        }
        final Dialog dialog;
        AlertDialog.Builder builder = null;
        DialogInterface.OnClickListener listener = errorHandler
                .createClickListener(type);
        int msgId = R.string.TITLE_ANOUNCE;
        switch (type) {
            case 40100:
            case 40200:
            case 41000:
                builder = createAlertDialogBuilder()
                        .setTitle(getString(msgId)).setMessage(message)
                        .setNeutralButton(getString(R.string.BUTTON_CONFIRM),
                                listener);
                dialog = builder.create();
                break;
            case 40110:
                builder = createAlertDialogBuilder()
                        .setTitle(getString(R.string.TITLE_ANOUNCE))
                        .setMessage(message)
                        .setNeutralButton(getString(R.string.BUTTON_OK),
                                listener);
                dialog = builder.create();
                break;
            case 40120:
                builder = createAlertDialogBuilder()
                        .setMessage(message)
                        .setNeutralButton(getString(R.string.BUTTON_OK),
                                listener);
                dialog = builder.create();
                break;
            case 40300:
                msgId = R.string.TITLE_ERROR;
                dialog = createAlertDialogBuilder().setTitle(getString(msgId)).setMessage(message)
                        .setNeutralButton(getString(R.string.BUTTON_CONFIRM),
                                listener).create();
                break;
            case 40400:
            case 40500:
            case 40900:
                builder = createAlertDialogBuilder()
                        .setTitle(getString(R.string.TITLE_CONFIRM))
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.BUTTON_OK),
                                listener)
                        .setNegativeButton(getString(R.string.BUTTON_CANCEL),
                                listener);
                dialog = builder.create();
                break;
            case 40600:
                builder = createAlertDialogBuilder()
                        .setMessage(message)
                        .setNeutralButton(getString(R.string.BUTTON_CONFIRM),
                                listener);
                dialog = builder.create();
                break;
            case 40700:
                msgId = R.string.TITLE_ONETIME_COMPLETE;
                dialog = createAlertDialogBuilder().setTitle(getString(msgId)).setMessage(message)
                        .setNeutralButton(getString(R.string.BUTTON_CONFIRM),
                                listener).create();
                break;
            case 40800:
                msgId = R.string.TITLE_CAUTION_CHECK;
                dialog = createAlertDialogBuilder().setTitle(getString(msgId)).setMessage(message)
                        .setNeutralButton(getString(R.string.BUTTON_CONFIRM),
                                listener).create();
                break;
            case 41100:
                builder = createAlertDialogBuilder().setMessage(message)
                        .setPositiveButton(getString(R.string.BUTTON_SET), listener)
                        .setNegativeButton(getString(R.string.BUTTON_LATER), listener);
                dialog = builder.create();
                break;
            default:
                dialog = null;
                break;

        }
        NavigationState state = NavigationHolder.state;
        state.setDialog(dialog);
        onNoIntent();
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Construct the browser intent according to forward url.
     */
    protected Intent buildBrowserIntent(String openActionUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openActionUrl));

        String tempKey = getString(R.string.str_base_browser_tempkey);
        ArrayList<String> packageList = applicationContext.getSession().getExternalBrowserInformation();
        if (isDefaultBrowser(packageList.get(0)) && openActionUrl.contains(tempKey)) {
            Uri uri = Uri.parse(openActionUrl);
            String tempMap = tempKey + "=" + uri.getQueryParameter(tempKey);
            if (openActionUrl.contains("?" + tempKey)) {
                openActionUrl = openActionUrl.replace(tempMap, "").replaceFirst("\\?&", "?");
            } else {
                openActionUrl = openActionUrl.replace("&" + tempMap, "");
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openActionUrl));
            Bundle headers = new Bundle();
            headers.putString("x-rb-smp-tk", uri.getQueryParameter(tempKey));
            intent.putExtra("create_new_tab", true);
            intent.putExtra("com.android.browser.headers", headers);
            intent.putExtra("com.android.browser.post_data", tempMap.getBytes());
        }
        return intent;
    }

    protected String getCopyright() {
        // Returns the empty string until saveCopyright has stored a value.
        return getPrefs().getString(getString(R.string.tnm_copyright), "");
    }

}
