/*
 * Arguments of an ASM Deregister request: the app and the single key id to remove.
 */
package com.qualevik.fido.client.sdk.model;

public class DeregisterIn {
    public String appID;
    public String keyID;
}
