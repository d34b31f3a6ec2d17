package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;

/**
 * The settings and UAF extensions in force for the current operation: the app's configuration,
 * the server's request extensions, and the extensions each authenticator returns.
 */
public interface AppConfig {

    void reset();

    void addExtensions(Extension[] extensions);

    /**
     * The value of a setting or request extension, or the default when there is none.
     */
    String getString(String id, String defaultValue);

    /**
     * Whether the extension with this id is marked fail_if_unknown.
     */
    boolean isFlagged(String id);

    /**
     * The extensions to put in the header of the response to the server.
     */
    Extension[] getExtensions();

    /**
     * Adds extensions the SDK generated (id to value) to the header of the response.
     */
    void addHeaderExtensions(Bundle extensions);

    /**
     * The settings and extensions whose id matches the given regular expression, id to value.
     */
    Bundle getExtensions(String idPattern);

    /**
     * The extensions an authenticator returned for its assertion.
     */
    Extension[] getResponseExtensions(String aaid);

    void prepareExtensions(String aaid, String keyId, Bundle authenticatorExtensions);

    void updateExtensions(String aaid, String keyId, Bundle authenticatorExtensions);

    /**
     * The settings, as parameters for an authenticator.
     */
    Bundle getExtras(String aaid);

    Bundle getAuthenticatorParams(String aaid);

    Bundle getRequestExtras(String aaid, Extension[] requestExtensions);

    Bundle getExtensionParams(String aaid, Extension[] requestExtensions);

    Bundle getExtensionParams(String aaid, String forAaid);

    /**
     * A server response (a JSON object of values) as parameters for the given authenticator.
     */
    Bundle createExtensionBundle(String response, String aaid);

    /**
     * The authenticator's extensions as UAF TLV, or null when it returned none.
     */
    byte[] encodeFor(Authenticator authenticator);
}
