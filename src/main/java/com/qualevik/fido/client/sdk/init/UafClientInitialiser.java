/*
 * Runs the SDK's start-up: a background task builds the databases, policy engine, version data,
 * app id and license state kept on the shared SdkInstance, and collects warnings from root,
 * emulator, hook and debuggability checks. When that succeeds, the authenticator SDK is started,
 * and on its success a worker thread finishes database setup and re-encryption, discovers and
 * registers authenticators, and looks up native FIDO ASMs and clients on the device. Results reach
 * the caller's callback on the main thread as a failure, the collected warnings, or completion;
 * when native ASMs or clients are found, an initialising activity is launched with them instead of
 * completing directly. While a background task is pending, a further call is answered with
 * SDK_INITIALISING.
 */
package com.qualevik.fido.client.sdk.init;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.EmbeddedAuthenticatorSource;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.db.SecureDatabase;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.PerformanceInfo;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.policy.PolicyEngine;
import com.qualevik.fido.client.sdk.uaf.asm.AsmIntentHelper;
import com.qualevik.fido.client.sdk.uaf.client.ClientRegistry;
import com.qualevik.fido.client.sdk.util.DeviceSecurityUtils;
import com.qualevik.fido.client.sdk.util.SDKPreferences;
import com.qualevik.fido.client.sdk.util.TaskExecutor;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.crypto.Reencryptor;
import com.qualevik.sdk.crypto.ReencryptorFactory;
import com.qualevik.sdk.face.Performance;
import com.scottyab.rootbeer.RootBeer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import resources.SdkResources;

/**
 * Serves as the public initialiser and also as its own callback: the callback methods below
 * forward results to the callback stored by initialise, always by posting to the main looper, so
 * that callback must be set before any of them run.
 */
public class UafClientInitialiser implements UafInitialiser, IUafClientOperation, IUafInitialiseCallback {    
    /**
     * Non-null only while the background task is pending; onPostExecute and onCancelled reset it,
     * and initialise uses it to decide whether a run is already in progress.
     */
    private InitialiseTask initialiseTask = null;
    /**
     * Set by initialise before the task starts and read later inside runnables posted to the main
     * looper.
     */
    private IUafInitialiseCallback callback;
    /**
     * Replaced with a new list on every accepted initialise call; filled from the background task
     * and from the worker thread, then handed whole to the caller by notifyInitialiseWarnings.
     */
    private List<Error> warnings;

    /**
     * Sampling state shared between checkAccelerometer and the sensor listener it registers;
     * sampleCount and matchingSamples are reset at the start of each check.
     */
    private int sampleCount = 0;
    /**
     * Copy of the first accelerometer reading, against which every later reading is compared
     * element by element.
     */
    private float[] baselineValues;
    private int matchingSamples = 0;
    /**
     * Becomes true when all ten sampled readings equal the baseline; checkAccelerometer returns
     * it.
     */
    private boolean stationary = false;

    /**
     * Built at construction from Base64 strings; decode reads no fields, so it can be called
     * during field initialisation. hasSuspiciousPackage compares installed package names with
     * these entries exactly.
     */
    private List<String> suspiciousPackages = new ArrayList<>(Arrays.asList(
            decode(""),
            decode(""),
            decode("")));


    /**
     * hasSuspiciousProcess treats an output line as a hit only when it contains this marker as
     * well as one of its three other decoded substrings.
     */
    private final String processMarker         = decode("");


    @Override
    public void initialise(Bundle configuration, CaptureFragmentFactory captureFragmentFactory, final IUafInitialiseCallback initialiseCallback) {
        SdkLog.info("************************"); //NON-NLS
        SdkLog.info("SDK UAF INITIALISE START"); //NON-NLS
        SdkLog.info("************************"); //NON-NLS

        // A pending task means a run is in progress, so only the first of overlapping calls starts
        // work.
        if (initialiseTask == null) {
            SdkLog.info("Async task not running, go ahead..."); //NON-NLS
            // Throws before any field changes, so a null callback leaves no task and no stored
            // callback behind.
            requireCallback(initialiseCallback);
            callback = initialiseCallback;
            initialiseTask = new InitialiseTask(configuration, captureFragmentFactory);
            // A fresh list per run keeps warnings from an earlier initialisation out of this one.
            warnings = new ArrayList<Error>();
            initialiseTask.execute();
        } else {
            SdkLog.info("Initialise async task running, do nothing."); //NON-NLS
            // The refusal is posted to the main looper so the caller receives it on the same
            // thread as every other result, never synchronously inside initialise.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initialiseCallback.onUafInitialiseFailed(Error.SDK_INITIALISING.getCode(), Error.SDK_INITIALISING.getMessage());
                }
            });
        }
    }


    @Override
    public boolean isInitialised() {
        // Reads the shared flag, which doInBackground clears at its start and
        // onUafInitialiseComplete or notifyInitialiseWarnings set again, so it is false while a
        // run is under way.
        return SdkInstance.getInstance().isInitialised();
    }


    /**
     * Background phase of initialisation: doInBackground performs the blocking setup and returns
     * an Error, and onPostExecute receives it to either report failure or start the authenticator
     * SDK.
     */
    protected class InitialiseTask extends TaskExecutor<Error> {
        private final Bundle bundle;

        private final CaptureFragmentFactory factory;


        public InitialiseTask(Bundle bundle, CaptureFragmentFactory factory) {
            this.bundle = bundle;
            this.factory = factory;
        }


        @Override
        protected Error doInBackground() {
            Error result;
            try {
                // Cleared first, so isInitialised stays false for this run until success is
                // reported, and stays false after a failure in this phase.
                SdkInstance.getInstance().setInitialised(false);

                //Create secure database
                SdkInstance.getInstance().setSecureDatabase(new SecureDatabase(SdkInstance.getInstance().getContext()));

                //Create SDK database
                SdkInstance.getInstance().setDatabase(new SdkDatabase(SdkInstance.getInstance().getContext()));

                //Create SDK policy manager
                PolicyEngine policyManager = new PolicyEngine();
                // The policy engine is given the SDK database, so that database must be created
                // and stored on the instance before this line.
                policyManager.setDatabase(SdkInstance.getInstance().getDatabase());
                SdkInstance.getInstance().setPolicyEngine(policyManager);

                //Set supported versions
                Version[] versions = new Version[2];
                // Two supported protocol versions, 1.1 listed before 1.0.
                versions[0] = new Version(1, 1);
                versions[1] = new Version(1, 0);
                SdkInstance.getInstance().setSupportedVersions(versions);

                // Version of this SDK itself, separate from the supported protocol versions above.
                SdkInstance.getInstance().setSdkVersion(new Version(4, 5));

                //Sdk-specific configuration
                SdkInstance.getInstance().setConfiguration(bundle);

                //Configuration UI
                SdkInstance.getInstance().setCaptureFragmentFactory(factory);

                // Runs before the extension settings are read, so the app id is on the instance
                // even when a later step fails.
                ensureUniqueAppId();

                // Must precede every Extensions.getHandler() read below, which supply logging, the
                // API key, the license and the optional checks.
                Extensions.initialise(null);

                //Set logging state
                SdkLog.setEnabled(Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.sdk.log", "false")));

                //Set gcp api key
                String gcpApiKey = Extensions.getHandler().getString("com.qualevik.sdk.gcpApiKey", null);
                // Stored as read; null when the setting is absent.
                SdkInstance.getInstance().setGcpApiKey(gcpApiKey);

                //Set authenticator license
                String licenseKey = Extensions.getHandler().getString("com.qualevik.sdk.license", null);
                // The checker is built from the license setting, which may be null, and is kept on
                // the instance only when check() returns the NO_ERROR code.
                LicenseChecker licenseChecker = new LicenseChecker(SdkInstance.getInstance().getContext(), licenseKey);
                // A failed check ends the run here with AUTHENTICATOR_ACCESS_DENIED, so the
                // performance, root and environment checks below never run and no warnings are
                // delivered.
                if (licenseChecker.check().getCode() == Error.NO_ERROR.getCode()) {
                    SdkInstance.getInstance().setLicenseChecker(licenseChecker);
                } else {
                    result = new Error(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), "The supplied Acme authenticator license is not valid.");
                    return result;
                }

                // Performance data is gathered only when the setting parses as true; parseBoolean
                // accepts "true" in any letter case, and the default "false" skips it.
                if (Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.sdk.devicePerformance", "false"))) {
                    Performance performance = new Performance(SdkInstance.getInstance().getContext());
                    PerformanceInfo performanceInfo = new PerformanceInfo();
                    performanceInfo.setScore(performance.getScore());
                    performanceInfo.setMemory(performance.getAvailableMemory());
                    performanceInfo.setChipset(performance.getChipset());
                    SdkInstance.getInstance().setPerformanceInfo(performanceInfo);
                }

                boolean isDeviceRooted = false;
                RootBeer rootBeer = new RootBeer(SdkInstance.getInstance().getContext());
                // Either detector is enough; DeviceSecurityUtils is consulted only when RootBeer
                // reports false, since || stops at the first true.
                if (rootBeer.isRooted() || DeviceSecurityUtils.isRootDetected()) {
                    isDeviceRooted = true;
                }
                // Add warning if device is rooted
                if (isDeviceRooted) {
                    // Code 181 marks a rooted device; checkEnvironment may add a separate code 180
                    // warning, so both can appear in the same list.
                    Error error = new Error(181, SdkResources.StringResources.DEVICE_ROOTED);
                    warnings.add(error);
                }

                // Check the OS for signs of tampering (like emulator or debuggable app)
                checkEnvironment();

                // Warnings never fail initialisation; reaching this line always yields NO_ERROR.
                result = Error.NO_ERROR;
            } catch (Throwable e) {
                // Any Throwable, errors included, becomes UNEXPECTED_ERROR, and warnings gathered
                // so far are not delivered because onPostExecute takes the failure path.
                SdkLog.error("Exception thrown during initialisation"); //NON-NLS
                SdkLog.error(SdkLog.getStackTrace(e));
                result = Error.UNEXPECTED_ERROR;
            }
            return result;
        }


        @Override
        protected void onPostExecute(Error error) {
            // Cleared before the authenticator phase starts, so initialise called while that phase
            // runs starts a new task instead of answering SDK_INITIALISING.
            initialiseTask = null;

            // A zero code means the background phase returned NO_ERROR; anything else is passed to
            // the caller as a failure with its code and message.
            if (error.getCode() == 0) {
                // Now start the authenticator SDK
                AuthenticatorSdk.getInstance().initialize(SdkInstance.getInstance().getContext(), SdkInstance.getInstance().getConfiguration(), SdkInstance.getInstance().getCaptureFragmentFactory(), new AuthenticatorSdk.InitializeCallback() {

                    @Override
                    public void onAuthenticatorSdkInitFailure(Throwable e) {
                        // An authenticator SDK failure is reported as UNEXPECTED_ERROR with a
                        // fixed message; the Throwable only goes to the log.
                        reportFailure(e);
                    }


                    @Override
                    public void onAuthenticatorSdkInitSuccess() {
                        SdkLog.info("Authenticator SDK initialized successfully");
                        // The remaining steps run on a new thread rather than on the thread that
                        // delivered this callback; any Throwable there is caught below and
                        // reported.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Completes the secure database setup begun when
                                    // doInBackground constructed it.
                                    SdkInstance.getInstance().getSecureDatabase().completeSetup();

                                    // Completes the SDK database upgrade begun by its constructor
                                    // in doInBackground.
                                    SdkInstance.getInstance().getDatabase().completeUpgrade();

                                    // Check if re-encryption required and do so if necessary
                                    Reencryptor reencryptor = ReencryptorFactory.getReencryptor(SdkInstance.getInstance().getContext());
                                    // Re-encryption is finalised only when the reencryptor reports
                                    // it required, and before discovery reads any stored data.
                                    if (reencryptor.isReencryptRequired()) {
                                        reencryptor.finalizeReencrypt();
                                    }

                                    // Get all the available authenticators
                                    AuthenticatorDiscovery.getInstance().discover();

                                    // Add all embedded authenticators
                                    EmbeddedAuthenticatorSource.registerEmbedded();

                                    // ADOS authenticators are registered after discovery and the
                                    // embedded ones, only when the configuration enables them.
                                    if (isAdosEnabled()) {
                                        AdosAuthenticatorManager.register();
                                    }

                                    //Check license key has authenticators
                                    if (AuthenticatorDiscovery.getInstance().getAuthenticators() == null || AuthenticatorDiscovery.getInstance().getAuthenticators().length == 0) { //NON-NLS
                                        // Having no authenticators is a warning, not a failure;
                                        // initialisation still goes on to complete.
                                        warnings.add(Error.LICENSE_NO_AUTHENTICATORS);
                                    }

                                    // With this setting true, native ASMs and clients are neither
                                    // queried nor stored in their registries, and completion is
                                    // reported directly.
                                    if (Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.sdk.ignoreNativeClients", "false"))) {
                                        SdkLog.info("Ignore native clients");
                                        // Warnings are posted before completion; both go through
                                        // the main looper from this thread, so the caller receives
                                        // warnings first.
                                        if (warnings != null && warnings.size() > 0) {
                                            notifyInitialiseWarnings();
                                        }
                                        onUafInitialiseComplete();
                                    } else {
                                        //Discover native clients
                                        SdkLog.info("Discover native clients");
                                        if (warnings != null && warnings.size() > 0) {
                                            notifyInitialiseWarnings();
                                        }
                                        // Both queries always run; each also stores its resulting
                                        // list, possibly empty, in its registry.
                                        ResolveInfo[] asmList = queryAsms();
                                        ResolveInfo[] clientList = queryClients();
                                        // Completion is reported here only when both lists are
                                        // empty; for example, zero ASMs and one client leads to
                                        // the activity branch instead.
                                        if (asmList.length == 0 && clientList.length == 0) {
                                            onUafInitialiseComplete();
                                        } else {
                                            // We have scanned for ASM's and Client's and they (one or both) are available.
                                            // Launch the SDK initialising activity.
                                            InitialiseListenerRegistry registry = InitialiseListenerRegistry.getInstance();
                                            // Registered before the activity starts so that this
                                            // object, which implements the callback interface, is
                                            // in the registry when the activity runs.
                                            registry.register(UafClientInitialiser.this);
                                            Intent intent = new Intent(SdkInstance.getInstance().getContext(), InitialiseSdkActivity.class);
                                            // Needed because the SDK context is not necessarily an
                                            // Activity, and Android requires a new task to start
                                            // an activity from any other context.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Each list is attached only when non-empty, so an
                                            // absent extra means none of that kind was found.
                                            if (asmList.length > 0) {
                                                intent.putExtra("", asmList);
                                            }
                                            if (clientList.length > 0) {
                                                intent.putExtra("clientList", clientList);
                                            }
                                            SdkInstance.getInstance().getContext().startActivity(intent);
                                        }
                                    }
                                } catch (Throwable e) {
                                    // Any failure in these steps, including a discovery or
                                    // database error, reaches the caller as the same
                                    // UNEXPECTED_ERROR.
                                    reportFailure(e);
                                }
                            }
                        }).start();
                    }
                });

            } else {
                onUafInitialiseFailed(error.getCode(), error.getMessage());
            }
        }


        @Override
        protected void onCancelled() {
            // Clearing the task on cancellation lets a later initialise call start again; no
            // callback is made here.
            initialiseTask = null;
        }


        /**
         * Used by both authenticator-phase failure paths so they report the same code and message;
         * the cause is only logged.
         */
        private void reportFailure(Throwable e) {
            SdkLog.error("FIDO SDK failed to initalise");
            SdkLog.error(SdkLog.getStackTrace(e));
            onUafInitialiseFailed(Error.UNEXPECTED_ERROR.getCode(), "FIDO SDK failed to initalise");
        }


        /**
         * Finds activities that handle the FIDO operation action for the UAF ASM MIME type,
         * filters them by the accepted ASM setting, stores the result with AsmIntentHelper and
         * returns it as an array.
         */
        private ResolveInfo[] queryAsms() {
            Intent asmIntent = new Intent();
            asmIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION"); //NON-NLS
            asmIntent.setType("application/fido.uaf_asm+json"); //NON-NLS

            PackageManager packageManager = SdkInstance.getInstance().getContext().getPackageManager();
            List<ResolveInfo> asmList = packageManager.queryIntentActivities(asmIntent, 0);

            // Three cases: absent (null) keeps every found ASM, empty drops them all, and any
            // other value keeps only the matching packages.
            String acceptedFidoApps = Extensions.getHandler().getString("com.qualevik.sdk.acceptedAsms", null);

            if (acceptedFidoApps != null) {
                SdkLog.info("Filter accepted ASMs.");

                List<ResolveInfo> accepted = new ArrayList<ResolveInfo> ();
                // Entries from the split are trimmed and compared with each activity's package
                // name for equality; an activity is kept on its first matching entry.
                if (acceptedFidoApps.length() > 0) {
                    String[] acceptedApps = acceptedFidoApps.split("");
                    if (acceptedApps.length > 0) {
                        if (asmList != null) {
                            for (ResolveInfo info : asmList) {
                                boolean isInAcceptedList = false;
                                for (String app : acceptedApps) {
                                    if (app.trim().equals(info.activityInfo.packageName)) {
                                        isInAcceptedList = true;
                                        break;
                                    }
                                }
                                if (isInAcceptedList) {
                                    SdkLog.info("Accept ASM activity with package: " + info.activityInfo.packageName);
                                    accepted.add(info);
                                }
                            }
                        }
                    }
                } else {
                    // An empty setting turns filtering into rejection of all ASMs, so the method
                    // returns an empty array.
                    SdkLog.warn("Empty accepted ASMs list supplied. Native ASMs will be ignored.");
                }
                // From here on the filtered list replaces the query result, both for the registry
                // and for the returned array.
                asmList = accepted;
            }

            // The stored list matches the returned array, so later ASM use sees exactly the
            // activities passed to the initialising activity.
            AsmIntentHelper.setAsmList(asmList);
            return asmList.toArray(new ResolveInfo[asmList.size()]);
        }


        /**
         * Same filtering rules as queryAsms, applied to the UAF client MIME type with the
         * accepted-clients setting, and the result is stored in ClientRegistry.
         */
        private ResolveInfo[] queryClients() {
            Intent clientIntent = new Intent();
            clientIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION"); //NON-NLS
            clientIntent.setType("application/fido.uaf_client+json"); //NON-NLS

            PackageManager packageManager = SdkInstance.getInstance().getContext().getPackageManager();
            List<ResolveInfo> clientList = packageManager.queryIntentActivities(clientIntent, 0);

            String acceptedFidoApps = Extensions.getHandler().getString("com.qualevik.sdk.acceptedClients", null);

            if (acceptedFidoApps != null) {
                SdkLog.info("Filter accepted clients.");

                List<ResolveInfo> accepted = new ArrayList<ResolveInfo> ();
                if (acceptedFidoApps.length() > 0) {
                    String[] acceptedApps = acceptedFidoApps.split("");
                    if (acceptedApps.length > 0) {
                        if (clientList != null) {
                            for (ResolveInfo info : clientList) {
                                boolean isInAcceptedList = false;
                                for (String app : acceptedApps) {
                                    if (app.trim().equals(info.activityInfo.packageName)) {
                                        isInAcceptedList = true;
                                        break;
                                    }
                                }
                                if (isInAcceptedList) {
                                    SdkLog.info("Accept client activity with package: " + info.activityInfo.packageName);
                                    accepted.add(info);
                                }
                            }
                        }
                    }
                } else {
                    SdkLog.warn("Empty accepted clients list supplied. Native clients will be ignored.");
                }
                clientList = accepted;
            }

            // The registry receives the list after filtering, possibly empty.
            ClientRegistry.setClientList(clientList);
            return clientList.toArray(new ResolveInfo[clientList.size()]);
        }


        /**
         * Read from the configuration bundle passed to initialise, not from Extensions; absent
         * means disabled.
         */
        private boolean isAdosEnabled() {
            String ados = SdkInstance.getInstance().getConfiguration().getString("com.qualevik.sdk.ados.enabled", null);
            // parseBoolean returns true only for "true" in any letter case; any other value
            // disables ADOS.
            if (ados != null)
                return Boolean.parseBoolean(ados);
            else
                return false;
        }

        // Ensure that the app has a unique id stored in the shared preferences.
        protected void ensureUniqueAppId() {
            // A stored id is reused, so the value stays the same across runs until the preferences
            // are cleared.
            String appId = SDKPreferences.instance().getString(SdkInstance.getInstance().getContext(), "UNIQUE_APP_ID");
            // Only when no id is stored is a random UUID generated and persisted.
            if (appId == null) {
                appId = UUID.randomUUID().toString();
                // Save the UUID in the preferences
                SDKPreferences.instance().putString(SdkInstance.getInstance().getContext(), "UNIQUE_APP_ID", appId);
            }
            // Set on the instance on every run, whether the id was read or just created.
            SdkInstance.getInstance().setUniqueAppId(appId);
        }
    }

    /**
     * Checks system properties, the device-compromise tests and the debuggable flag in order; the
     * first compromise hit adds a code 180 warning and returns, so at most one 180 warning is
     * added per call and later checks are skipped.
     */
    private void checkEnvironment() {
        try {
            String buildTags = getSystemProperty(decode(""));
            // Property values are read by reflection through getSystemProperty; a failure there
            // ends this method through the catch below.
            if (buildTags.contains(decode(""))) {
                addRootedError();
                return;
            }
            // Exact equality, unlike the contains test on the build tags above.
            if (getSystemProperty(decode("")).equals(decode(""))) {
                addRootedError();
                return;
            }
            if (getSystemProperty(decode("")).equals(decode(""))) {
                addRootedError();
                return;
            }
            // Runs only when none of the three property checks matched.
            if (isDeviceCompromised()) {
                addRootedError();
                return;
            }

            // Warn if the app is debuggable
            int flags = SdkInstance.getInstance().getContext().getApplicationInfo().flags;
            // The debuggable flag is read from the app's own ApplicationInfo; this adds a warning
            // only, never a failure.
            if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                warnings.add(Error.APP_CAN_BE_DEBUGGED);
            }
        } catch (Exception e1) {
            // Any exception ends the checks without a warning; warnings added before it stay in
            // the list.
            Log.d("ACME", "Exception :" + e1.getStackTrace());
        }
    }

    /**
     * Runs the build-property, signature and package checks in that order and stops at the first
     * hit; the accelerometer check runs last and only when nothing else was found.
     */
    private boolean isDeviceCompromised() {
        // Check device build properties
        boolean isCompromised = hasEmulatorBuildProperties();
        // hasEmulatorBuildProperties compares Build fields with decoded markers, with a mix of
        // startsWith, contains and equals tests, some on lowercased values.
        if (!isCompromised) {
            // Check for known emulator or rooted signatures
            isCompromised = hasEmulatorSignature();
        }
        if (!isCompromised) {
            isCompromised = hasSuspiciousPackage();
        }
        // The default "true" skips the sensor check, so it runs only when this setting is
        // explicitly configured as false.
        boolean shouldSkipSensorCheck = Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.sdk.bypassSensorCheck", "true"));
        // Run the accelerometer check only if nothing was found and it is not bypassed
        if (!isCompromised && !shouldSkipSensorCheck) {
            isCompromised = checkAccelerometer();
        }

        return isCompromised;
    }

    // ============================
    //  Accelerometer Check
    // ============================

    private boolean checkAccelerometer() {
        // Counters are reset for this check; the baseline is overwritten by the first sample.
        sampleCount = 0;
        matchingSamples = 0;

        // Used as a one-shot signal: the listener calls run() after its tenth sample, releasing
        // the get() below; noOp and the result object are never used.
        FutureTask<Object> futureTask = new FutureTask<>(UafClientInitialiser::noOp, new Object());

        final SensorManager sensorManager = (SensorManager) SdkInstance.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager or an accelerometer nothing ever calls run(), so get() waits
        // the full 4000 ms and the current stationary value is returned.
        if (sensorManager != null) {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null) {
                sensorManager.registerListener(new SensorEventListener() {
                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        // Events without values are skipped and not counted toward the ten
                        // samples.
                        if (event.values == null) return;
                        // first sample
                        if (sampleCount == 0) {
                            baselineValues = event.values.clone();
                        }

                        sampleCount++;

                        // compare with baseline
                        if (Arrays.equals(event.values, baselineValues)) {
                            matchingSamples++;
                        }

                        // after first 10 samples
                        if (sampleCount == 10) {
                            // Unregistered before signalling so no further events change the
                            // counters after the result is decided.
                            sensorManager.unregisterListener(this);

                            // if all 10 identical then fake
                            if (matchingSamples == 10) {
                                stationary = true;
                            }

                            // Releases the waiting get() in checkAccelerometer.
                            futureTask.run();
                        }
                    }

                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                        // Not used
                    }
                }, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        try {
            // Blocks the calling background thread for at most 4000 ms; on timeout or interruption
            // the method still returns the current stationary value.
            futureTask.get(4000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.d("ACCELEROMETER", "TimeoutException e");
            e.printStackTrace();
        }
        return stationary;
    }

    /**
     * Empty body used only as the Runnable handed to the FutureTask.
     */
    private static void noOp() {
    }


    // ============================
    //  Emulator Detection Methods
    // ============================

    private boolean hasEmulatorBuildProperties() {
        // Matches common emulator fingerprints based on build properties
        return (
                Build.FINGERPRINT.startsWith(decode(""))
                        || Build.MODEL.contains(decode(""))
                        || Build.MODEL.toLowerCase().contains(decode(""))
                        || Build.MODEL.toLowerCase().contains(decode(""))
                        || Build.MODEL.contains(decode(""))
                        || Build.MANUFACTURER.toLowerCase().contains(decode(""))
                        || Build.HARDWARE.equals(decode(""))
                        || Build.HARDWARE.equals(decode(""))
                        || Build.PRODUCT.equals(decode("")) || Build.PRODUCT.equals(decode("")) || Build.PRODUCT.equals(decode("")) || Build.PRODUCT.equals(decode("")) || Build.BOARD.toLowerCase().contains(decode(""))
                        || Build.BOOTLOADER.toLowerCase().contains(decode(""))
                        || Build.HARDWARE.toLowerCase().contains(decode(""))
                        || Build.PRODUCT.toLowerCase().contains(decode(""))
                        || Build.SERIAL.toLowerCase().contains(decode(""))
                        || Build.HARDWARE.toLowerCase().contains(decode("")))
                || (Build.BRAND.startsWith(decode("")) && Build.DEVICE.startsWith(decode("")))
                || decode("").equals(Build.PRODUCT);
    }

    /**
     * Tests from cheapest to costliest and stops at the first hit; the final one needs both the
     * property score and an existing system path.
     */
    private boolean hasEmulatorSignature() {
        return isSimOperatorSuspicious()
                || anyPathExists(emulatorPaths, decode(""))
                || anyPathExists(rootPaths, decode(""))
                || anyPathExists(hookPaths, decode(""))
                || anyPathExists(binaryPaths, decode(""))
                || hasSuspiciousFileContent()
                || anyPathExists(appDataPaths, decode(""))
                || hasSuspiciousProcess()
                || (hasSuspiciousProperties() && anyPathExists(systemPaths, decode("")));
    }

    // Checks whether any of the suspicious packages is installed
    private boolean hasSuspiciousPackage() {
        // Returns on the first installed package whose name is in suspiciousPackages; an empty
        // list gives false.
        for (ApplicationInfo info : SdkInstance.getInstance().getContext().getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA)) {
            String packageName = info.packageName;
            if (suspiciousPackages.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSimOperatorSuspicious() {
        // Without the phone-state permission or telephony hardware the operator is not checked and
        // the result is false.
        if (ContextCompat.checkSelfPermission(SdkInstance.getInstance().getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            if (hasTelephony()) {
                return isFakeNetworkOperator();
            }
        }
        return false;
    }

    private boolean isFakeNetworkOperator() {
        final TelephonyManager tm = (TelephonyManager) SdkInstance.getInstance().getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is compared with one decoded value, ignoring letter case.
        String op = tm.getNetworkOperatorName();
        if (op.equalsIgnoreCase(decode(""))) {
            return true;
        }
        return false;
    }

    private boolean hasTelephony() {
        return SdkInstance.getInstance().getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * The path arrays below are checked by anyPathExists, each in its own step of
     * hasEmulatorSignature, in declaration order.
     */
    private final String[] emulatorPaths = new String[]{
            decode(""),
            decode("")
    };

    private final String[] rootPaths = new String[]{
            decode(""),
            decode("")
    };

    private final String[] hookPaths = new String[]{
            decode(""),
            decode(""),
            decode("")
    };

    private final String[] binaryPaths = new String[]{
            decode(""),
            decode("")
    };

    private final String[] appDataPaths = new String[]{
            decode(""),
            decode("")
    };

    /**
     * Checked only after hasSuspiciousProperties returns true.
     */
    private final String[] systemPaths = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Keywords searched in the first bytes of the files read by hasSuspiciousFileContent.
     */
    private final String[] suspiciousFileContents = new String[]{
            decode("")
    };

    /**
     * Marks the SDK initialised before posting, so isInitialised is already true when the caller's
     * warnings callback runs; the runnable reads the warnings field when it executes, not when it
     * is posted.
     */
    private void notifyInitialiseWarnings() {
        SdkInstance.getInstance().setInitialised(true);

        SdkLog.info("***************************"); //NON-NLS
        SdkLog.info("SDK UAF INITIALISE WARNINGS"); //NON-NLS
        SdkLog.info("***************************"); //NON-NLS

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUafInitializeWarnings(warnings);
            }
        });
    }


    /**
     * Does nothing: warnings arriving through this callback interface, including via the listener
     * registry, are not forwarded to the caller.
     */
    @Override
    public void onUafInitializeWarnings(List<Error> warnings) {
    }


    @Override
    public void onUafInitialiseComplete() {
        // The flag is set before the completion is posted, so the caller sees isInitialised true
        // inside its completion callback.
        SdkInstance.getInstance().setInitialised(true);

        SdkLog.info("***************************"); //NON-NLS
        SdkLog.info("SDK UAF INITIALISE COMPLETE"); //NON-NLS
        SdkLog.info("***************************"); //NON-NLS

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUafInitialiseComplete();
            }
        });
    }


    @Override
    public void onUafInitialiseFailed(final int code, final String message) {

        // Leaves the initialised flag as it is: false after a background-phase failure, true if
        // warnings were already reported on the worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onUafInitialiseFailed(code, message);
            }
        });
    }


    /**
     * Thrown synchronously from initialise, unlike every other failure, which is posted to the
     * callback.
     */
    private void requireCallback(IUafInitialiseCallback callback) {
        if (callback == null) {
            throw new NullPointerException("initialiseCallback is null"); //NON-NLS
        }
    }


    /**
     * Base64 in DEFAULT mode, converted to text with the platform default charset.
     */
    private String decode(String encoded) {
        return new String( Base64.decode(encoded, Base64.DEFAULT));
    }

    private String getSystemProperty(String name) throws Exception {
        // Loads the class named by a decoded string and calls its public get(String) by
        // reflection; any lookup or invoke failure is thrown to checkEnvironment.
        Class<?> clazz = Class.forName(decode(""));
        Method meth = clazz.getMethod(
                "get",
                String.class
        );
        return (String) meth.invoke(clazz, name);
    }

    /**
     * Code 180 marks a compromised device, unlike the 181 rooted warning added in doInBackground.
     */
    private void addRootedError() {
        Error error = new Error(180, SdkResources.StringResources.DEVICE_COMPROMISED);
        warnings.add(error);
    }

    private boolean hasSuspiciousFileContent() {
        File[] files = new File[]{
                new File(decode("")),
                new File(decode(""))
        };

        for (File file : files) {
            // Files that are absent or unreadable are skipped; only the first 1024 bytes of a
            // readable one are examined.
            if (file.exists() && file.canRead()) {
                // A new buffer per file, so one file's bytes never mix with another's; if the read
                // fails the buffer keeps its zero bytes.
                byte[] data = new byte[1024];
                try {
                    InputStream is = new FileInputStream(file);
                    is.read(data);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Decoded with the platform default charset, then searched for each keyword; the
                // first hit returns true.
                String output = new String(data);

                for (String keyword : suspiciousFileContents) {
                    if (output.contains(keyword)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one path in the array exists on the file system, false when none
     * does or the array is empty.
     */
    private boolean anyPathExists(String[] paths, String contains) {
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasSuspiciousProcess() {
        // The command runs only when the INTERNET permission is granted; otherwise the result is
        // false.
        if (ContextCompat.checkSelfPermission(SdkInstance.getInstance().getContext(), Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            String line = "";
            StringBuilder fullResponse = new StringBuilder();
            // A single decoded command run in a decoded working directory, with its error output
            // merged into the same stream.
            String[] args = new String[]{decode("")};
            try {
                ProcessBuilder process_builder = new ProcessBuilder(args);
                process_builder.directory(new File(decode("")));
                process_builder.redirectErrorStream(true);
                InputStream inputStream = process_builder.start().getInputStream();
                byte[] re = new byte[1024];
                // Reads the output in 1024-byte chunks until the end of the stream, appending each
                // chunk as text.
                while (inputStream.read(re) != -1) {
                    fullResponse.append(new String(re));
                }
                inputStream.close();
            } catch (Exception ignored) {
            }

            // Any failure to start or read the process is ignored, leaving the output empty and
            // the result false.
            line = fullResponse.toString();

            if (!TextUtils.isEmpty(line)) {
                for (String l : line.split("\n")) {
                    // A line counts only when it contains one of three decoded substrings and also
                    // the process marker.
                    if ((l.contains(decode("")) || l.contains(decode("")) || l.contains(decode(""))) && l.contains(processMarker)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each rule has a property key and an expected value; a null expected value means the property
     * being present at all counts as a hit.
     */
    private final PropertyRule[] propertyChecks = new PropertyRule[]{
            new PropertyRule(decode(""), null),
            new PropertyRule(decode(""), null),
            new PropertyRule(decode(""), null),
            new PropertyRule(decode(""), null),
            new PropertyRule(decode(""), null),
            new PropertyRule(decode(""), decode("")),
            new PropertyRule(decode(""), decode("")),
            new PropertyRule(decode(""), decode("")),
            new PropertyRule(decode(""), null),
            new PropertyRule(decode(""), null),
            new PropertyRule(decode(""), ""),
            new PropertyRule(decode(""), decode("")),
            new PropertyRule(decode(""), decode("")),
            new PropertyRule(decode(""), decode("")),
            new PropertyRule(decode(""), null),
    };

    /**
     * At least five hits out of the fifteen rules make the properties suspicious.
     */
    private final int propertyMissThreshold = 5;

    /**
     * Counts rule hits over all rules without stopping early; for example three present
     * null-expected properties and two matching values give 5, which returns true, while 4 hits
     * return false.
     */
    private boolean hasSuspiciousProperties() {
        String current;
        int missed = 0;
        for (PropertyRule p : propertyChecks) {
            current = readSystemProperty(SdkInstance.getInstance().getContext(),p.key);
            // A null-expected rule hits only when the property read returned a value.
            if (p.expectedValue == null && current != null) {
                missed++;
            }
            // A rule with an expected value hits when the current value contains that text.
            if (p.expectedValue != null && current.contains(p.expectedValue)) {
                missed++;
            }
        }
        if (missed >= propertyMissThreshold) {
            return true;
        }
        return false;
    }

    /**
     * Plain holder for one property rule, used only by propertyChecks and hasSuspiciousProperties.
     */
    private class PropertyRule {
        public String key;
        public String expectedValue;

        public PropertyRule(String key, String expectedValue) {
            this.key = key;
            this.expectedValue = expectedValue;
        }
    }

    private String readSystemProperty(Context context, String key) {
        String propKey = null;

        try {
            // Uses the SDK context's class loader to load the decoded class name, then calls its
            // get(String) by reflection.
            ClassLoader cl = SdkInstance.getInstance().getContext().getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass(decode(""));

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[]{String.class};
            Method get = SystemProperties.getMethod(
                    "get",
                    paramTypes
            );

            //Parameters
            Object[] params = new Object[]{key};
            // The property key is the only argument; the invoked method's return value is cast to
            // String.
            propKey = (String) get.invoke(SystemProperties, params);
        } catch (Exception ignored) {
        }

        // Null when any reflective step throws, since exceptions are swallowed above.
        return propKey;
    }
}
