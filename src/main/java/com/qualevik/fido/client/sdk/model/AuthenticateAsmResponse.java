/*
 * ASM answer to Authenticate: the status is inherited, and the assertion and its scheme sit in
 * responseData.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticateAsmResponse extends AsmResponse {
    public static class AuthenticateOut {
        public String assertion;
        public String assertionScheme;
    }

    public AuthenticateOut responseData;
}
