/*
 * Result of discovery that only the four-argument constructor fills: there are getters and no
 * setters, so an instance built with the no-argument constructor keeps all four fields null
 * through this class's own code.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * What a FIDO UAF client reports on discovery: its versions, vendor and authenticators.
 */
public class DiscoveryData {
    private Version[] supportedUAFVersions;
    private String clientVendor;
    private Version clientVersion;
    private Authenticator[] availableAuthenticators;

    public DiscoveryData() {
    }

    public DiscoveryData(Version[] supportedUAFVersions, String clientVendor, Version clientVersion, Authenticator[] availableAuthenticators) {
        this.supportedUAFVersions = supportedUAFVersions;
        this.clientVendor = clientVendor;
        this.clientVersion = clientVersion;
        this.availableAuthenticators = availableAuthenticators;
    }

    public Version[] getSupportedUAFVersions() { return supportedUAFVersions; }
    public String getClientVendor() { return clientVendor; }
    public Version getClientVersion() { return clientVersion; }
    /**
     * Returns the stored array itself, so changes a caller makes to its elements show in this
     * object.
     */
    public Authenticator[] getAvailableAuthenticators() { return availableAuthenticators; }
}
