package com.qualevik.fido.client.sdk.model;

/**
 * Names an external FIDO UAF client by its vendor and version.
 */
public class UafClientIdentifier {
    private final String vendor;
    private final Version version;

    public UafClientIdentifier(String vendor, Version version) {
        this.vendor = vendor;
        this.version = version;
    }

    @Override
    public String toString() {
        return vendor + ":" + version;
    }
}
