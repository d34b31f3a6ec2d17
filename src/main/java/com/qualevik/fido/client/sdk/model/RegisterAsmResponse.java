/*
 * ASM answer to Register: the status is inherited, and the new assertion and its scheme sit in
 * responseData.
 */
package com.qualevik.fido.client.sdk.model;

public class RegisterAsmResponse extends AsmResponse {
    public static class RegisterOut {
        public String assertion;
        public String assertionScheme;
    }

    public RegisterOut responseData;
}
