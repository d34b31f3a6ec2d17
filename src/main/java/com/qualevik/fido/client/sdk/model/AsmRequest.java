package com.qualevik.fido.client.sdk.model;

/**
 * A request to an authenticator-specific module (ASM).
 */
public class AsmRequest {
    public enum Type { GetInfo, Register, Authenticate, Deregister, GetRegistrations, OpenSettings }

    public Type requestType;
    public Version asmVersion;
    public Integer authenticatorIndex;
    public Extension[] exts;
}
