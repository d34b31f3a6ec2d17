/*
 * Drives the matching-ID, document-face, selfie-registration and face-verification processors
 * against a KycServer that each test starts on a local port and tearDown stops. Every processor
 * reports to an Outcome subclass that also implements that processor's callback interface. await
 * pumps the Robolectric main looper until either callback has fired. Tests then check the callback
 * values and the registrations, ID checks and face IDs the server recorded. setUp registers
 * UniversalInfoProvider with Robolectric before any processor runs.
 */
package jp.co.fenvarel.onboarding.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import jp.co.fenvarel.onboarding.sdk.processor.GeneralRegisterFaceOfDocumentProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GetFaceVerificationProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.GetMatchingIDProcessor;
import jp.co.fenvarel.onboarding.sdk.processor.RegisterSelfieProcessor;
import jp.co.fenvarel.onboarding.sdk.provider.UniversalInfoProvider;
import jp.co.fenvarel.onboarding.sdk.types.callback.AddingDocumentsCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.FenvarelCallback;
import jp.co.fenvarel.onboarding.sdk.types.callback.RegisterSelfieCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.paramters.AddingDocumentsParameters;
import jp.co.fenvarel.onboarding.sdk.types.paramters.MatchingParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;
import jp.co.fenvarel.onboarding.sdk.types.result.RegisterSelfieResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationType;
import stubs.kyc.KycServer;

/**
 * The SDK's server jobs behind the FIDO licence check (which stays in force and is not passed here):
 * matching ID, registering the document's face and the selfie, face verification, against the
 * vendor server stand-in that R.string.server_name points at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycServerJobsTest {
    /**
     * The port the server listens on, used both in setUp and when the unreachable-server test
     * restarts it.
     */
    private static final int PORT = 9443;

    /**
     * A new server is started for each test, so its recorded maps hold only that test's requests.
     */
    private KycServer server;
    private Context context;

    /** Keeps what a callback was given. */
    static class Outcome<T> implements FenvarelCallback<T> {
        /**
         * Set by onSuccess; along with error it decides done().
         */
        T result;
        ErrorResult error;

        @Override
        public void onSuccess(@NonNull T result) {
            this.result = result;
        }

        @Override
        public void onError(@NonNull ErrorResult error) {
            this.error = error;
        }

        /**
         * True once either callback has stored a value; await polls this.
         */
        boolean done() {
            return result != null || error != null;
        }
    }

    /**
     * Joins Outcome with the processor's own callback interface, so a single await serves every
     * job.
     */
    static class MatchingId extends Outcome<GetMatchingIDResult> implements GetMatchingIDProcessor.Callback {
    }

    static class Verification extends Outcome<VerificationResults> implements GetFaceVerificationProcessor.Callback {
    }

    static class Selfie extends Outcome<RegisterSelfieResult> implements RegisterSelfieCallback {
    }

    /**
     * Its success callback takes no argument, so it stores true to make done() report completion.
     */
    static class Added extends Outcome<Boolean> implements AddingDocumentsCallback {
        @Override
        public void onSuccess() {
            result = true;
        }
    }

    /**
     * Loads a PKCS12 key store from a path relative to the working directory, using one password
     * for both the store and its key. It builds a TLS context with key managers only, with null
     * trust managers and the default random source.
     */
    public static SSLContext tls() throws Exception {
        final KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/tls.p12"))) {
            store.load(in, "stubpass".toCharArray());
        }
        final KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "stubpass".toCharArray());
        final SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    /** Runs the main looper until the callback has been called (the HTTP work runs on AsyncTask's thread). */
    static void await(Outcome<?> outcome) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about 6 seconds, before the assertion fails.
        for (int i = 0; i < 300 && !outcome.done(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One more pass runs any task that was posted along with the callback.
        ShadowLooper.idleMainLooper();
        assertTrue("no callback", outcome.done());
    }

    @Before
    public void setUp() throws Exception {
        nu.pattern.OpenCV.loadLocally();
        context = RuntimeEnvironment.getApplication();
        // Registers the provider under the package name plus its suffix, before any processor is
        // created.
        Robolectric.setupContentProvider(UniversalInfoProvider.class,
                context.getPackageName() + UniversalInfoProvider.AUTHORITY_SUFFIX);
        server = KycServer.start(PORT, tls());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GetMatchingIDResult matchingId() throws InterruptedException {
        final MatchingId outcome = new MatchingId();
        new GetMatchingIDProcessor(context).execute(outcome);
        await(outcome);
        assertNull(outcome.error);
        return outcome.result;
    }

    @Test
    public void matchingIdThenDocumentFaceAndSelfieAreVerifiedAsAMatch() throws Exception {
        final GetMatchingIDResult id = matchingId();
        // The fresh server should hold exactly this ID check, so the first value is the one for
        // this ID.
        assertTrue(server.registrations.containsKey(id.getId()));
        final KycServer.IdCheck check = server.idChecks.values().iterator().next();
        assertEquals(id.getId(), check.userId);

        final Bitmap document = KycTestImages.document(640, 400, new RectF(80, 60, 560, 340), true);
        final Added added = new Added();
        new GeneralRegisterFaceOfDocumentProcessor(context).execute(new AddingDocumentsParameters(id, DocumentType.FRONT,
                document), added);
        await(added);
        assertNull(added.error);
        assertTrue(check.faceIds.containsKey("DOCUMENT_FACE1"));

        // the same person: the selfie shows the face of the document's photo and what is around it
        final Selfie selfie = new Selfie();
        new RegisterSelfieProcessor(context).execute(new MatchingParameters(id),
                Bitmap.createBitmap(document, 56, 38, 240, 312), selfie);
        await(selfie);
        assertNull(selfie.error);
        assertNotNull(check.selfie);

        final Verification verification = new Verification();
        new GetFaceVerificationProcessor(context).execute(new MatchingParameters(id), verification);
        await(verification);
        assertNull(verification.error);
        // The first entry of the verification list is expected to be the front of the document.
        final VerificationResult front = verification.result.getList().get(0);
        assertEquals(VerificationType.DOC_FRONT, front.getType());
        assertEquals("MATCH", front.getVerificationResult());
    }

    @Test
    public void documentWithoutFaceIsNotRegistered() throws Exception {
        final GetMatchingIDResult id = matchingId();
        final Added added = new Added();
        new GeneralRegisterFaceOfDocumentProcessor(context).execute(new AddingDocumentsParameters(id, DocumentType.FRONT,
                KycTestImages.document(640, 400, new RectF(80, 60, 560, 340), false)), added);
        await(added);
        assertEquals(ErrorResult.FACE_NOT_FOUND_ERROR, added.error);
        // The failed registration must leave the server's ID check without any face ID.
        assertTrue(server.idChecks.values().iterator().next().faceIds.isEmpty());
    }

    @Test
    public void unreachableServerIsAConnectionError() throws Exception {
        // Stopped before the request, so the connection is refused and the processor reports
        // SERVER_CONNECTION_ERROR.
        server.stop();
        final MatchingId outcome = new MatchingId();
        new GetMatchingIDProcessor(context).execute(outcome);
        await(outcome);
        assertEquals(ErrorResult.SERVER_CONNECTION_ERROR, outcome.error);
        // Restarted so that tearDown stops a running server.
        server = KycServer.start(PORT, tls());
    }
}
