/*
 * Wraps a typed ASM request: each static factory creates the request subclass for its operation
 * and attaches the caller's arguments. The private constructor then stamps the type, authenticator
 * index and version onto that same object, and build hands it back.
 */
package com.qualevik.fido.client.sdk.uaf.asm;

import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.Version;

/**
 * Builds the ASM request (FIDO UAF ASM API) for one authenticator of an ASM.
 */
public class AsmRequestBuilder {

    private final AsmRequest request;

    /**
     * Changes the passed request in place, so the builder holds the same object it later returns.
     */
    private AsmRequestBuilder(AsmRequest request, AsmRequest.Type type, int authenticatorIndex, Version version) {
        this.request = request;
        request.requestType = type;
        request.authenticatorIndex = authenticatorIndex;
        request.asmVersion = version;
    }

    /**
     * The Register and Deregister factories share the name create and are chosen by the static
     * type of args; a bare null argument is ambiguous and will not compile.
     */
    public static AsmRequestBuilder create(int authenticatorIndex, Version version, RegisterIn args) {
        RegisterAsmRequest r = new RegisterAsmRequest();
        r.args = args;
        return new AsmRequestBuilder(r, AsmRequest.Type.Register, authenticatorIndex, version);
    }

    public static AsmRequestBuilder create(int authenticatorIndex, Version version, DeregisterIn args) {
        DeregisterAsmRequest r = new DeregisterAsmRequest();
        r.args = args;
        return new AsmRequestBuilder(r, AsmRequest.Type.Deregister, authenticatorIndex, version);
    }

    public static AsmRequestBuilder authenticate(int authenticatorIndex, Version version, AuthenticateIn args) {
        AuthenticateAsmRequest r = new AuthenticateAsmRequest();
        r.args = args;
        return new AsmRequestBuilder(r, AsmRequest.Type.Authenticate, authenticatorIndex, version);
    }

    /**
     * Returns the same instance on each call, so changes made after one build show in every later
     * result.
     */
    public AsmRequest build() {
        return request;
    }
}
