/*
 * Holds an app ID, an OOTPGenerationMode and an AuthenticatorFilter that can only be set through
 * the nested Builder. A getter returns null for any value the builder never set.
 */
package com.qualevik.fido.client.sdk.core;

/**
 * What an OTP generation is asked for: the app ID, the mode and which authenticators may be used.
 */
public class OOTPGenerationParams {
    private String appID;
    private IFidoSdk.OOTPGenerationMode mode;
    private IFidoSdk.AuthenticatorFilter authenticatorFilter;

    public String getAppID() { return appID; }
    public IFidoSdk.OOTPGenerationMode getMode() { return mode; }
    public IFidoSdk.AuthenticatorFilter getAuthenticatorFilter() { return authenticatorFilter; }

    public static class Builder {
        private final OOTPGenerationParams params = new OOTPGenerationParams();

        public Builder setAppID(String appID) { params.appID = appID; return this; }
        public Builder setMode(IFidoSdk.OOTPGenerationMode mode) { params.mode = mode; return this; }
        public Builder setAuthenticatorFilter(IFidoSdk.AuthenticatorFilter filter) { params.authenticatorFilter = filter; return this; }
        /**
         * Returns the same instance the setters write to, not a copy, so calling a setter after
         * build also changes params already handed out.
         */
        public OOTPGenerationParams build() { return params; }
    }
}
