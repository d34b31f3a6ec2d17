package com.qualevik.fido.client.sdk.exts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticationState;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.otp.OotpPolicyStorage;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK extensions of an operation, as the UAF operations run them through the registry: the
 * server's extensions are applied, the SDK's own go into the response, and a bad one fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExtensionServiceTest {

    private boolean done;
    private Exception failure;

    private final ExtensionCallback callback = new ExtensionCallback() {
        @Override
        public void onComplete(Exception exception) {
            done = true;
            failure = exception;
        }
    };

    @Before
    public void setUp() {
        SdkInstance.getInstance().setContext(RuntimeEnvironment.getApplication());
        // The OOTP policy is kept in the secure storage that initialisation sets up.
        AuthenticatorSdk.getInstance().initialize(RuntimeEnvironment.getApplication(), new Bundle(), new AuthenticatorSdk.InitializeCallback() {
            @Override
            public void onAuthenticatorSdkInitSuccess() {
            }

            @Override
            public void onAuthenticatorSdkInitFailure(Throwable e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Extension ext(String id, String data) {
        Extension e = new Extension();
        e.id = id;
        e.data = data;
        return e;
    }

    private static String header(String id) {
        for (Extension e : Extensions.getHandler().getExtensions()) {
            if (e.id.equals(id)) {
                return e.data;
            }
        }
        return null;
    }

    @Test
    public void registrationAppliesServerExtensionsAndReturnsTheSdkOnes() throws Exception {
        String policy = "[[{\"aaid\":[\"D409#0301\"]}]]";
        Extensions.initialise(new Extension[] { ext("com.qualevik.sdk.ootpPolicy", policy), ext("fido.uaf.safetynet", "true") });

        ExtensionRegistry.getRegistry().generateExtensions(new AuthSession(), callback);

        assertTrue(done);
        assertNull(failure);
        assertEquals(policy, OotpPolicyStorage.loadPolicy());
        assertEquals("4.5.189", header("com.qualevik.sdk.version"));
        // Registrars run on registration: with no Play services key SafetyNet reports "p".
        assertEquals("p", header("fido.uaf.safetynet"));
        assertNull(header("com.qualevik.sdk.ootpPolicy"));

        // An external client gets the server's extensions less the SDK's own.
        Extension[] handedOn = ExtensionRegistry.getRegistry().processExtensions(
                new Extension[] { ext("com.qualevik.sdk.ootpPolicy", policy), ext("ext.other", "1") });
        assertEquals(1, handedOn.length);
        assertEquals("ext.other", handedOn[0].id);
    }

    @Test
    public void malformedOotpPolicyFailsTheOperation() {
        Extensions.initialise(new Extension[] { ext("com.qualevik.sdk.ootpPolicy", "{not json") });

        ExtensionRegistry.getRegistry().generateExtensions(new AuthenticationState(), callback);

        assertTrue(failure instanceof SdkProcessingException);
    }

    // A DEC chain whose key can't be read fails the operation, and fails it again when the server
    // sends the same chain, rather than passing as cached with no DEK stored.
    @Test
    public void unreadableDecChainFailsEachTime() {
        for (int i = 0; i < 2; i++) {
            failure = null;
            Extensions.initialise(new Extension[] { ext("com.qualevik.sdk.ados.decChain", "[\"AAAA\"]") });
            ExtensionRegistry.getRegistry().generateExtensions(new AuthenticationState(), callback);
            assertTrue(failure instanceof SdkProcessingException);
        }
    }
}
