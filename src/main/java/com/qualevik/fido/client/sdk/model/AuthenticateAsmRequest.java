/*
 * Authenticate request to an ASM: the request type and index are inherited, and the arguments sit
 * in args.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticateAsmRequest extends AsmRequest {
    public AuthenticateIn args;
}
