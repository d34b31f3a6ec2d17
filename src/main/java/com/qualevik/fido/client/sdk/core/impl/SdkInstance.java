/*
 * One process-wide object holds the state that the SDK's operations read: the app context, the key
 * and secure databases, the policy engine, version information, licence and performance data, and
 * the app's configuration. Setters fill it and callers share it through getInstance. For example,
 * DeregistrationClient refuses work until isInitialised is true, and the deregistration handlers
 * start their activities from the stored context. Getters hand back the stored objects themselves,
 * so a caller that changes the configuration Bundle or the versions array changes what every later
 * caller sees. getExtensions turns each configuration entry into an Extension.
 */
package com.qualevik.fido.client.sdk.core.impl;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.db.SdkDatabase;
import com.qualevik.fido.client.sdk.db.SecureDatabase;
import com.qualevik.fido.client.sdk.init.LicenseChecker;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.PerformanceInfo;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.policy.PolicyEngine;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;

/**
 * The state the SDK shares across its operations: the app context, its databases, settings,
 * supported versions and the licence that initialisation verified.
 */
public class SdkInstance {

    /**
     * Created eagerly when the class loads, so every caller of getInstance gets this same object.
     */
    private static final SdkInstance INSTANCE = new SdkInstance();

    private Context context;
    /**
     * Volatile, so a change to the flag made on one thread is seen by other threads that check it
     * before they start an operation.
     */
    private volatile boolean initialised;
    private SdkDatabase database;
    private SecureDatabase secureDatabase;
    private PolicyEngine policyEngine;
    private Version[] supportedVersions;
    private Version sdkVersion;
    /**
     * Starts as an empty Bundle, so getConfiguration and getExtensions work before any
     * configuration is set.
     */
    private Bundle configuration = new Bundle();
    private CaptureFragmentFactory captureFragmentFactory;
    private String uniqueAppId;
    private String gcpApiKey;
    private LicenseChecker licenseChecker;
    private PerformanceInfo performanceInfo;
    private String cachedFacetId;
    /**
     * Standard until setAuthenticatorChoiceUI replaces it.
     */
    private IFidoSdk.AuthenticatorChoiceUI authenticatorChoiceUI = IFidoSdk.AuthenticatorChoiceUI.Standard;

    public static SdkInstance getInstance() {
        return INSTANCE;
    }

    public Context getContext() { return context; }
    /**
     * Keeps the application context rather than the context passed in, so a short-lived context
     * such as an Activity is not held here. Because of this, callers that start an activity from
     * it must add FLAG_ACTIVITY_NEW_TASK, as the deregistration handlers do.
     */
    public void setContext(Context context) { this.context = context == null ? null : context.getApplicationContext(); }
    public boolean isInitialised() { return initialised; }
    public void setInitialised(boolean initialised) { this.initialised = initialised; }
    public SdkDatabase getDatabase() { return database; }
    public void setDatabase(SdkDatabase database) { this.database = database; }
    public SecureDatabase getSecureDatabase() { return secureDatabase; }
    public void setSecureDatabase(SecureDatabase secureDatabase) { this.secureDatabase = secureDatabase; }
    public PolicyEngine getPolicyEngine() { return policyEngine; }
    public void setPolicyEngine(PolicyEngine policyEngine) { this.policyEngine = policyEngine; }
    public Version[] getSupportedVersions() { return supportedVersions; }
    /**
     * DeregistrationRequestBuilder uses the first element as the protocol version of the messages
     * it builds.
     */
    public void setSupportedVersions(Version[] supportedVersions) { this.supportedVersions = supportedVersions; }
    public Version getVersion() { return sdkVersion; }
    public void setSdkVersion(Version sdkVersion) { this.sdkVersion = sdkVersion; }
    public Bundle getConfiguration() { return configuration; }
    /**
     * A null argument becomes an empty Bundle, so configuration is never null for getExtensions or
     * for getConfiguration callers.
     */
    public void setConfiguration(Bundle configuration) { this.configuration = configuration == null ? new Bundle() : configuration; }
    /**
     * Returns the same Bundle as getConfiguration.
     */
    public Bundle getParameters() { return configuration; }

    /**
     * The app's configuration settings as extensions (id = setting name, data = its value), so that
     * they are read through the same handler as the server's extensions.
     */
    public Extension[] getExtensions() {
        // The array is sized from the Bundle's entry count, and the loop fills one slot per key.
        // For example, {timeout=30, debug=true} gives two extensions whose data are "30" and
        // "true", in the order of the key set.
        Extension[] extensions = new Extension[configuration.size()];
        int i = 0;
        for (String key : configuration.keySet()) {
            Extension e = new Extension();
            e.id = key;
            Object value = configuration.get(key);
            // A null value stays null instead of becoming the text "null"; any other value is
            // stored as its toString form.
            e.data = value == null ? null : value.toString();
            extensions[i++] = e;
        }
        return extensions;
    }
    public CaptureFragmentFactory getCaptureFragmentFactory() { return captureFragmentFactory; }
    public void setCaptureFragmentFactory(CaptureFragmentFactory factory) { this.captureFragmentFactory = factory; }
    public String getAppId() { return uniqueAppId; }
    public void setUniqueAppId(String uniqueAppId) { this.uniqueAppId = uniqueAppId; }
    public String getGoogleApiKey() { return gcpApiKey; }
    public void setGcpApiKey(String gcpApiKey) { this.gcpApiKey = gcpApiKey; }
    public LicenseChecker getLicensing() { return licenseChecker; }
    public void setLicenseChecker(LicenseChecker licenseChecker) { this.licenseChecker = licenseChecker; }
    public PerformanceInfo getPerformanceInfo() { return performanceInfo; }
    public void setPerformanceInfo(PerformanceInfo performanceInfo) { this.performanceInfo = performanceInfo; }
    public String getCachedFacetId() { return cachedFacetId; }
    public void setCachedFacetId(String cachedFacetId) { this.cachedFacetId = cachedFacetId; }
    public IFidoSdk.AuthenticatorChoiceUI getAuthenticatorChoiceUI() { return authenticatorChoiceUI; }
    public void setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI ui) { this.authenticatorChoiceUI = ui; }
}
