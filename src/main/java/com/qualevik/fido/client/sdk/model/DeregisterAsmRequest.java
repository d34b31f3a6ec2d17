/*
 * Deregister request to an ASM, with the app and the key to remove held in args.
 */
package com.qualevik.fido.client.sdk.model;

public class DeregisterAsmRequest extends AsmRequest {
    public DeregisterIn args;
}
