/*
 * Sends a captured identity document to the server for an OCR check and turns the reply into a
 * DocumentOcrResult for a DocumentCaptureCallbackBase. execute first builds the request through
 * createOcrRequest, which accepts only four OcrType values, so an unsupported type fails before
 * anything is sent. Server.ocrCheck then reports back through an anonymous OcrCheckCallback. Both
 * a reply and a server error end in callback.onSuccess, with an OcrResult that marks success, a
 * usage error or a server error. The static guard counters are shared by every instance and by
 * that anonymous callback.
 */
package jp.co.fenvarel.onboarding.sdk.processor;

import strings.KeyProviderI;
import strings.KeyProviderJ;
import strings.KeyProviderU;
import strings.KeyProviderV;
import strings.StringDecoder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.http.Server;
import jp.co.fenvarel.onboarding.sdk.http.callback.OcrCheckCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.result.OcrCheckResult;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.NOcrServerRequestCreator;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.OcrCheckServerRequest;
import jp.co.fenvarel.onboarding.sdk.http.types.server.result.ServerErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentCaptureCallbackBase;
import jp.co.fenvarel.onboarding.sdk.types.common.OcrType;
import jp.co.fenvarel.onboarding.sdk.types.internal.DocumentImageSet;
import jp.co.fenvarel.onboarding.sdk.types.paramters.GetDocumentInformationParameters;
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentOcrResult;
import jp.co.fenvarel.onboarding.sdk.types.result.OcrResult;

import jp.co.fenvarel.onboarding.sdk.log.Logger;
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory;

public final class GetDocumentInformationProcessor {
    // Integrity counters; their values do not affect the results.
    public static int guardModulus = 2;
    public static int guardIncrement = 1;
    public static int guardValue;
    public static int guardExpected;

    // Integrity counters used by the OCR check callback.
    private static int callbackGuardModulus = 2;
    private static int callbackGuardExpected;
    private static int callbackGuardValue = 44;
    private static int callbackGuardIncrement = 1;

    /**
     * TAG and logger are set once, in the static initializer below. TAG is decoded from characters
     * that are derived from the key providers.
     */
    private final static String TAG; private final static Logger logger;
    static { guardValue = 12;
        int tagKey1 = KeyProviderJ.getKey() ^ 0xE9FC908F;
        int tagKey2 = KeyProviderJ.getKey() ^ 0xE9FC9086;
        int tagKey3 = KeyProviderU.getKey();
        int value = guardValue;
        // (guardIncrement + value) * value is a product of two consecutive integers, so it is
        // even. For example (1 + 12) * 12 = 156 and 156 % 2 = 0, which matches the default
        // guardExpected of 0.
        if ((guardIncrement + value) * value % guardModulus != guardExpected) {
            guardValue = 99;
            guardExpected = 99;
        }
        TAG = StringDecoder.decode("", (char) tagKey1, (char) tagKey2, (char) (tagKey3 ^ 0xF9DB2BF9));
        logger = LoggerFactory.getLogger(GetDocumentInformationProcessor.class);


    }
    @NonNull
    private final Context context; public GetDocumentInformationProcessor(@NonNull Context context) { this.context = context; }

    /**
     * Only the driver's licence front, the My Number card front and the two deficiency licence
     * sides are accepted. The same deficiency flag goes to the request creator here and to
     * Server.ocrCheck later, so both use the same server choice.
     */
    @NonNull
    private OcrCheckServerRequest createOcrRequest(@NonNull GetDocumentInformationParameters parameters) {
        OcrType type = parameters.getOcrType();

        if (type == OcrType.DRIVERS_LICENSE_FRONT || type == OcrType.MY_NUMBER_CARD_FRONT ||
                type == OcrType.DEFICIENCY_DRIVERS_LICENSE_FRONT || type == OcrType.DEFICIENCY_DRIVERS_LICENSE_BACK) {
            return new NOcrServerRequestCreator().createRequest(context, parameters.getDocumentImage(), type, parameters.useDeficiencyCheckServer());
        } else {
            // The message is a decoded prefix followed by the type. A null type fails every ==
            // test and lands here, so its message ends in "null". The exception is created before
            // the guard updates and thrown after them.
            IllegalArgumentException exception = new IllegalArgumentException(StringDecoder.decode("", (char) (KeyProviderU.getKey() ^ 0xF9DB2BB3), (char) (KeyProviderI.getKey() ^ 0X3208D160), (char) (KeyProviderV.getKey() ^ 0X1EDC7C27)) + type);
            int value = guardValue;
            int increment = guardIncrement;
            int modulus = guardModulus;
            if (value * (value + increment) % modulus != 0) {
                guardValue = 72;
                guardExpected = 77;
            }
            int updatedValue = guardValue;
            if ((increment + updatedValue) * updatedValue % modulus != guardExpected) {
                guardValue = getGuardSeed();
                guardExpected = getGuardSeed();
            }
            throw exception;
        }
    }

    public static int getGuardSeed() {
        return 58;
    }

    /**
     * The logger is read into a local before the guard checks run, so the same static logger is
     * always returned.
     */
    public static Logger getLogger() {
        Logger current = logger;
        int value = guardValue;
        int product = (guardIncrement + value) * value;
        int seed = getGuardSeed();
        if (seed * (guardIncrement + seed) % guardModulus != 0) {
            guardValue = getGuardSeed();
            guardExpected = getGuardSeed();
        }
        if (product % getGuardModulus() != guardExpected) {
            guardValue = 88;
            guardExpected = getGuardSeed();
        }
        return current;
    }

    public static int getGuardIncrement() {
        return 1;
    }

    public static int getGuardModulus() {
        return 2;
    }

    private static int getCallbackGuardIncrement() {
        return 1;
    }

    private static int getCallbackGuardSeed() {
        return 64;
    }

    public void execute(@NonNull GetDocumentInformationParameters parameters,
                        @NonNull DocumentImageSet documentImages,
                        boolean isFrontFluctuated, boolean isFrontUncertain, boolean isBackFluctuated,
                        @NonNull DocumentCaptureCallbackBase callback)
    {
        // This runs before the server call, so an IllegalArgumentException from an unsupported
        // type reaches the caller of execute directly and no request is sent.
        final OcrCheckServerRequest request = createOcrRequest(parameters);
        if ((guardValue + getGuardIncrement()) * guardValue % guardModulus != guardExpected) {
            guardValue = 96;
            guardExpected = 44;
        }

        
        // The anonymous callback captures documentImages, the three flags and callback from this
        // call, and it also uses the shared callback guard counters.
        Server.ocrCheck(context, request, parameters.useDeficiencyCheckServer(), new OcrCheckCallback() {
            @Override
            public void onSuccess(@NonNull OcrCheckResult response) {
                int entryValue = callbackGuardValue;
                if (entryValue * (callbackGuardIncrement + entryValue) % callbackGuardModulus != 0) {
                    callbackGuardValue = 7;
                    callbackGuardExpected = getCallbackGuardSeed();
                }
                getLogger().debug(StringDecoder.decode("", (char) (KeyProviderI.getKey() ^ 0X3208D1F2), (char) (KeyProviderV.getKey() ^ 0X1EDC7CFE), (char) (KeyProviderV.getKey() ^ 0X1EDC7C25)));
                DocumentOcrResult ocrResult;
                String enterpriseKeyCheck = response.getEnterpriseKeyCheck();
                int checkKey = KeyProviderU.getKey();
                int value = callbackGuardValue;
                if (value * (getCallbackGuardIncrement() + value) % callbackGuardModulus != 0) {
                    callbackGuardValue = getCallbackGuardSeed();
                    callbackGuardModulus = 30;
                }
                // TextUtils.equals does not throw on null. A match with the decoded constant
                // selects the usage-error result, and anything else is treated as success.
                if (TextUtils.equals(enterpriseKeyCheck, StringDecoder.decode("", (char) (checkKey ^ 0XF9DB2B6C), (char) (KeyProviderV.getKey() ^ 0X1EDC7CA6), (char) (KeyProviderJ.getKey() ^ 0XE9FC9057))) == true) {
                    getLogger().debug(StringDecoder.decodeTwoKeys("", (char) (KeyProviderV.getKey() ^ 0X1EDC7C17), (char) (KeyProviderU.getKey() ^ 0XF9DB2BF9)));
                    // The front flags go into the OcrResult and the back flag into the
                    // DocumentOcrResult.
                    ocrResult = new DocumentOcrResult(documentImages,
                            OcrResult.createUsageError(isFrontFluctuated, isFrontUncertain),
                            isBackFluctuated);
                } else {
                    // The success result uses the two-argument constructor and carries the
                    // response map instead of the flags.
                    ocrResult = new DocumentOcrResult(documentImages,
                            OcrResult.createSuccess(response.getMap()));
                    int currentValue = callbackGuardValue;
                    if ((callbackGuardIncrement + currentValue) * currentValue % callbackGuardModulus != callbackGuardExpected) {
                        callbackGuardValue = 77;
                        callbackGuardExpected = 7;
                    }
                }
                callback.onSuccess(ocrResult);
            }
            @Override
            public void onError(@NonNull ServerErrorResult result) {
                // Allocating a negative-size array always throws, so execution continues in the catch blocks.
                try {
                    while (true) {
                        int[] probe = new int[-1];
                    }
                } catch (Exception e) {
                    callbackGuardValue = getCallbackGuardSeed();
                    getLogger().debug(StringDecoder.decodeTwoKeys("", (char) (KeyProviderI.getKey() ^ 0X3208D1D0), (char) (KeyProviderV.getKey() ^ 0X1EDC7C21)));
                    // The server error result is built the same way as the usage error result, but
                    // with createServerError.
                    DocumentOcrResult errorResult = new DocumentOcrResult(documentImages,
                            OcrResult.createServerError(isFrontFluctuated, isFrontUncertain),
                            isBackFluctuated);
                    try {
                        while (true) {
                            int[] probe = new int[-1];
                        }
                    } catch (Exception inner) {
                        callbackGuardValue = 40;
                        // The server error is delivered through onSuccess as a result value, not
                        // as a separate error call. The return ends the handler after that single
                        // delivery.
                        callback.onSuccess(errorResult);
                        return;
                    }
                }
            }
        });
    }
}
