/*
 * Runs a settings screen with three switches: push notifications, biometric sign-in and agreement
 * to location tracking. Push changes go through a server request: sendRequestWithCode records the
 * code in pendingCode. dismissProgress then uses that code to fill TelegramCallback2.pendingValues
 * with PFLG and DID and to set telegram type T0260. buildIntent reads the reply's flag at field 6,
 * stores it as the pushFlag preference and shows it on the switch. The biometric row may wait for
 * a black list fetched in the background. The location switch writes "1" or "0" to the
 * gpsTrackingAgreed preference.
 */
package jp.co.cynolia.sapp_jre.ui.service.menu;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import java.lang.ref.WeakReference;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramField;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.AppUtils;
import jp.co.cynolia.sapp_jre.base.util.AuthenticatorBase;
import jp.co.cynolia.sapp_jre.base.util.BiometricAuthenticator;
import jp.co.cynolia.sapp_jre.base.util.BlackListFetchTask;
import jp.co.cynolia.sapp_jre.base.util.ExplanationFetchTask;
import jp.co.cynolia.sapp_jre.base.util.FingerprintAuthenticator;
import jp.co.cynolia.sapp_jre.base.util.FingerprintResultListener;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.RegistrationTokenTask;
import jp.co.cynolia.sapp_jre.base.util.ResultCallback;
import jp.co.cynolia.sapp_jre.ui.component.common.OneButtonDialog;

public final class NUI0022 extends BaseServiceActivity implements
        FingerprintResultListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Used as the log tag for the registration-token debug lines in dismissProgress.
     */
    protected String TAG = NUI0022.class.getSimpleName();

    private Switch pushSwitch;
    private Switch fingerPrintSwitch;
    private Switch locationSwitch;

    /**
     * Request codes: PUSH_SETUP is sent from onCreate, PUSH_FLAG each time the user toggles the
     * push switch, and PUSH_ONLY from onRestart when the OS notification setting no longer matches
     * isPushRegister.
     */
    private final int PUSH_SETUP = 0;
    private final int PUSH_FLAG = 1;
    private final int PUSH_ONLY = 2;
    /**
     * Last OS notification state seen by onRestart; it starts false, so the first restart with
     * notifications enabled flips it to true and sends PUSH_ONLY.
     */
    private boolean isPushRegister = false;

    /**
     * Rebuilt on every onStart, so any black list or enabled state must be reapplied to the new
     * instance.
     */
    private AuthenticatorBase fingerprint;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_0022_push_notification:
                // The analytics label reads the switch after the change, so turning the switch on
                // logs the "on" string.
                AnalyticsTracker.trackElementByResId(
                        R.string.page_0022,
                        R.string.channel_config,
                        13,
                        getString(pushSwitch.isChecked() ?
                                R.string.str_ui0022_push_on : R.string.str_ui0022_push_off));
                // dismissProgress reads this switch again to choose PFLG "2" (checked) or "3"
                // (unchecked).
                this.sendRequestWithCode(PUSH_FLAG);
                break;
            case R.id.switch_0022_biometric:
                final Switch biometricSw = ((Switch) findViewById(R.id.switch_0022_biometric));
                // Only the authenticator's stored enabled state changes here; no authentication is
                // run on this screen.
                fingerprint.setEnabled(biometricSw.isChecked());
                break;
            case R.id.switch_0022_app_location:
                if (isChecked) {
                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // The agreement is saved only when the GPS provider is on, and it is written
                    // before any permission prompt is shown.
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        String result = "1";
                        SharedPreferences.Editor editor = getPrefs().edit();
                        editor.putString(getString(R.string.gpsTrackingAgreed), result);
                        editor.apply();
                        if(!AppUtils.hasLocationPermission()) {
                            ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                        }

                        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0022_gps_on, R.string.channel_config);
                    } else {
                        // GPS is off: revert the switch and ask the user to enable it
                        locationSwitch.setChecked(false);
                        // The listener is still attached, so the setChecked(false) above re-enters
                        // this method through the unchecked branch, which stores "0" and logs the
                        // GPS-off page before this dialog appears.
                        showTwoButtonDialog(this::onGpsDialogConfirm,
                                            "",
                                            getResources().getString(R.string.str_ui0012_gps_tracking_license_dialog_mess_text4),
                                            getString(R.string.BUTTON_CONFIRM)
                        );
                    }
                } else {
                    // Turning the switch off always stores "0", whatever the GPS or permission
                    // state.
                    String result = "0";
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putString(getString(R.string.gpsTrackingAgreed), result);
                    editor.apply();
                    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0022_gps_off, R.string.channel_config);
                }
                break;
        }
    }

    /**
     * Confirming the GPS dialog only closes it; the switch stays off until the user turns it on
     * again.
     */
    private void onGpsDialogConfirm(DialogInterface dialog, int id) {
        dismissDialog(dialog);
    }

    /**
     * Holds the activity weakly so the explanation fetch does not keep a finished screen in
     * memory; on success it calls onNoIntent and then shows the fetched text in a one-button
     * dialog.
     */
    private static class MessageLoadCallback implements ResultCallback {
        private WeakReference<NUI0022> activity;

        MessageLoadCallback(NUI0022 activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Object message) {
            activity.get().onNoIntent();
            activity.get().showMessageDialog((String) message);
        }

        @Override
        public void onFailure(Exception e) {
            activity.get().onError2(e);
        }

        @Override
        public void onCancel() {
            activity.get().showProgress();
        }
    }


    /**
     * Receives the device black list for the biometric row; after a failure the biometric views
     * are left as they were.
     */
    private static class ContentLoadCallback implements ResultCallback {
        private WeakReference<NUI0022> activity;

        ContentLoadCallback(NUI0022 activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Object content) {
            if (activity.get() == null) {
                return;
            }
            String str = (String) content;
            activity.get().onNoIntent();
            // Carriage returns are removed before the list is handed over, so "a\r\nb" becomes
            // "a\nb".
            content = str.replaceAll("\r", "");
            activity.get().fingerprint.setBlackList((String) content);
            activity.get().updateBiometricSwitch();
        }

        @Override
        public void onFailure(Exception e) {
        }

        @Override
        public void onCancel() {
            activity.get().showProgress();
        }
    }

    /**
     * Binds the three switches, then sends one PUSH_SETUP request for each creation of the
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actv_0022);

        pushSwitch = (Switch) findViewById(R.id.switch_0022_push_notification);
        fingerPrintSwitch = (Switch) findViewById(R.id.switch_0022_biometric);
        locationSwitch = (Switch) findViewById(R.id.switch_0022_app_location);

        sendRequestWithCode(PUSH_SETUP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Views are dropped here; onStop, which comes before this, has already detached their
        // listeners.
        pushSwitch = null;
        fingerPrintSwitch = null;
        locationSwitch = null;
    }

    @Override
    protected void onRestart() {
        // When the user comes back from the OS settings, a changed notification permission
        // triggers a PUSH_ONLY request that resends the stored push flag and, if allowed, the
        // token.
        super.onRestart();

        // Re-register when the OS notification permission changed while away
        if (NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled() != isPushRegister) {
            isPushRegister = !isPushRegister;
            sendRequestWithCode(PUSH_ONLY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On Android N and later the explanation is parsed with legacy HTML mode; older versions
        // use the one-argument fromHtml.
        TextView tvPushOsExplanation = (TextView) findViewById(R.id.str_ui0022_push_notification_os_explanation);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            tvPushOsExplanation.setText(Html.fromHtml(getResources().getString(R.string.str_ui0022_push_notification_os_explanation),  Html.FROM_HTML_MODE_LEGACY ));
        }else{
            tvPushOsExplanation.setText(Html.fromHtml(getResources().getString(R.string.str_ui0022_push_notification_os_explanation)));
        }

        boolean pushFlagDisplay;
        // With notifications allowed, the push row shows the stored pushFlag; otherwise that row
        // is hidden and a panel with a button to the OS settings is shown instead.
        if (NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            pushFlagDisplay = getBooleanPref(getString(R.string.pushFlag));
            findViewById(R.id.layout_0022_push_notification_os).setVisibility(View.GONE);
            // The listener is detached so restoring the stored value does not send a PUSH_FLAG
            // request.
            pushSwitch.setOnCheckedChangeListener(null);
            pushSwitch.setChecked(pushFlagDisplay);
            pushSwitch.setOnCheckedChangeListener(this);
            findViewById(R.id.layout_0022_push_notification).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_0022_push_notification).setVisibility(View.GONE);
            findViewById(R.id.layout_0022_push_notification_os).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_ui0022_push_notification_os_setting).setOnClickListener(this);
        }

        // API 28 (P) and later use BiometricAuthenticator with the activity; older versions use
        // FingerprintAuthenticator with the application context.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            fingerprint = new BiometricAuthenticator(this, this);
        } else {
            fingerprint = new FingerprintAuthenticator(getApplicationContext(), this);
        }
        if (fingerprint.isSupported()) {
            // The black list is fetched only when isEnabled8 is set and the network is up; in
            // every other case the row is refreshed at once from the authenticator's current
            // state.
            if (applicationContext.getAppUpdateInfo().isEnabled8() && AppContextHelper.isNetworkConnected()) {
                // Load the device black list before showing the biometric setting
                new BlackListFetchTask(this, new ContentLoadCallback(this)).execute();
            }else{
                updateBiometricSwitch();
            }
        }else{
            updateBiometricSwitch();
        }

        // Checked only when the stored value is exactly "1"; a missing key reads as "" and shows
        // unchecked.
        locationSwitch.setOnCheckedChangeListener(null);
        locationSwitch.setChecked("1".equals(getPrefs().getString(getString(R.string.gpsTrackingAgreed), "")));
        locationSwitch.setOnCheckedChangeListener(this);

        findViewById(R.id.layout_0022_back).setOnClickListener(this);

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0022, R.string.channel_config);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Listeners are detached here and attached again in onStart and updateBiometricSwitch, so
        // no change events fire while the screen is stopped.
        pushSwitch.setOnCheckedChangeListener(null);
        fingerPrintSwitch.setOnCheckedChangeListener(null);
        locationSwitch.setOnCheckedChangeListener(null);
        findViewById(R.id.btn_ui0022_about_biometric).setOnClickListener(null);
        findViewById(R.id.btn_ui0022_push_notification_os_setting).setOnClickListener(null);
    }

    @Override
    protected void onItemSelected2(int v) {
        switch (v){
            case R.id.layout_0022_back:
                finish();
                break;
            case R.id.btn_ui0022_about_biometric:
                new ExplanationFetchTask(this, new MessageLoadCallback(this)).execute();
                break;
            case R.id.btn_ui0022_push_notification_os_setting:
                openNotificationSettings();
                break;
            default:
                super.onItemSelected2(v);
        }
    }

    @Override
    protected void loadContent() {
        // Sets the navigation state used by the base class: request code 3, transition 0 and flags
        // 0.
        NavigationHolder.current.setRequestCode(3);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(0);
    }

    @Override
    public Intent buildIntent(String[] data, String address) {
        // Always returns null, so a reply never starts another screen; for the three push codes it
        // only saves and shows the flag.
        if (pendingCode == PUSH_SETUP || pendingCode == PUSH_FLAG || pendingCode == PUSH_ONLY) {
            // Reflect the push flag returned by the server
            boolean pushFlagDisplay = TelegramFieldParser.isFlagSet(data, 6);
            putBooleanPref(getString(R.string.pushFlag), pushFlagDisplay);

            Switch pushSw = ((Switch) findViewById(R.id.switch_0022_push_notification));
            pushSw.setOnCheckedChangeListener(null);
            pushSw.setChecked(pushFlagDisplay);
            pushSw.setOnCheckedChangeListener(this);
        }
        return null;
    }

    @Override
    public void dismissProgress() {
        // A registration token is read only while OS notifications are enabled; otherwise DID is
        // sent as "".
        SharedPreferences prefs = getPrefs();
        boolean pushFlag = prefs.getBoolean(getString(R.string.pushFlag), false);
        String regId = "";
        if (NotificationManagerCompat.from(AppContextHelper.getContext()).areNotificationsEnabled()) {
            regId = RegistrationTokenTask.getToken(AppContextHelper.getContext());
        }
        // PUSH_SETUP sends PFLG "9" with an empty DID; PUSH_FLAG sends "2" or "3" from the switch;
        // PUSH_ONLY sends "1" or "0" from the stored pushFlag.
        if (pendingCode == PUSH_SETUP) {
            TelegramCallback2.pendingValues.put(TelegramField.PFLG.getCode(), "9");
            TelegramCallback2.pendingValues.put(TelegramField.DID.getCode(), "");
        } else if (pendingCode == PUSH_FLAG) {
            // This local variable hides the field of the same name and looks the switch up again
            // by id.
            Switch pushSwitch = (Switch) findViewById((R.id.switch_0022_push_notification));
            TelegramCallback2.pendingValues.put(TelegramField.PFLG.getCode(), pushSwitch.isChecked() ? "2" : "3");

            TelegramCallback2.pendingValues.put(TelegramField.DID.getCode(), regId);
            AppLogger.logDebug(TAG, "regid = " + regId);
        } else if (pendingCode == PUSH_ONLY) {
            TelegramCallback2.pendingValues.put(TelegramField.PFLG.getCode(), pushFlag ? "1" : "0");
            TelegramCallback2.pendingValues.put(TelegramField.DID.getCode(), regId);
            AppLogger.logDebug(TAG, "regid = " + regId);
        } else {
            // Any other pending code returns early, leaving pendingValues and the telegram type
            // untouched.
            return;
        }
        // Reached only for the three push codes, so each of them is sent as a T0260 telegram.
        TelegramCallback2.currentRequest.setTelegramType(TelegramType.T0260);
    }

    /**
     * Both branches use ACTION_APP_NOTIFICATION_SETTINGS. O and later pass EXTRA_APP_PACKAGE,
     * while older versions pass "app_package" and "app_uid" extras. If starting that screen
     * throws, the app details screen opens instead.
     */
    private void openNotificationSettings(){
        try {
              Intent intent = new Intent();
              if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
              }else{
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
              }
              startActivity(intent);
          } catch (Exception e) {
              e.printStackTrace();
              Intent intent = new Intent();
              intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              intent.setData(Uri.fromParts("package",getPackageName(), null));
              startActivity(intent);
          }
    }

    /**
     * Shows the biometric explanation text with a single OK button that closes the dialog.
     */
    private void showMessageDialog(String message) {
        final OneButtonDialog dialog = new OneButtonDialog(this);
        dialog.setMessage(message);
        dialog.setButtonText(getString(R.string.str_common_ok));
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The authentication callbacks are empty: this screen only switches biometric sign-in on or
     * off and never runs an authentication.
     */
    @Override
    public void onAuthSucceeded(androidx.core.hardware.fingerprint.FingerprintManagerCompat.AuthenticationResult result) {
    }

    @Override
    public void onAuthFailed() {

    }

    @Override
    public void onCryptoReady(BiometricPrompt.AuthenticationResult crypto) {

    }

    @Override
    public void onAuthError(int error, CharSequence errString) {

    }

    @Override
    public void onAuthHelp(int error, CharSequence errString) {

    }

    /**
     * The switch is set before the listener is attached, so on first display the stored state is
     * not written back. The row, listener and help button appear only when the authenticator is
     * available and isEnabled8 is set.
     */
    private void updateBiometricSwitch(){
        Switch fpSw = ((Switch) findViewById(R.id.switch_0022_biometric));
        fpSw.setChecked(fingerprint.isEnabled());

        if (fingerprint.isAvailable() && applicationContext.getAppUpdateInfo().isEnabled8()) {
            findViewById(R.id.layout_0022_biometric).setVisibility(View.VISIBLE);
            fpSw.setOnCheckedChangeListener(this);
            findViewById(R.id.btn_ui0022_about_biometric).setOnClickListener(this);
        } else {
            findViewById(R.id.layout_0022_biometric).setVisibility(View.GONE);
        }
    }
}
