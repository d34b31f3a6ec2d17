/*
 * ASM GetInfo answer: the status is inherited, and the reported authenticators sit inside
 * responseData.
 */
package com.qualevik.fido.client.sdk.model;

public class GetInfoAsmResponse extends AsmResponse {
    public static class GetInfoOut {
        public AsmAuthenticatorInfo[] Authenticators;
    }

    public GetInfoOut responseData;
}
