package com.qualevik.fido.client.sdk.model;

/**
 * A UAF extension: id, data and whether a receiver that does not know it must fail.
 */
public class Extension {
    public String id;
    public String data;
    public boolean fail_if_unknown;
}
