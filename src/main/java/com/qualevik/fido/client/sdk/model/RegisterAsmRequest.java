/*
 * Register request to an ASM, with the registration arguments held in args.
 */
package com.qualevik.fido.client.sdk.model;

public class RegisterAsmRequest extends AsmRequest {
    public RegisterIn args;
}
