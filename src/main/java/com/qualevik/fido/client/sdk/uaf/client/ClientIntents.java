package com.qualevik.fido.client.sdk.uaf.client;

import android.content.Intent;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.UAFMessage;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

/**
 * 
 *         Builds intents for a UAF client and reads its responses
 */
public class ClientIntents {

    public static Intent discoverIntent() {
        ClientRequest discoverRequest = discoverRequest();

        return discoverRequest.toIntent();
    }

    public static Intent completionStatusIntent(String protocolMessage,
            int errorCode, String errorMessage) {
        ClientRequest croRequest = completionStatusRequest(protocolMessage,
                errorCode, errorMessage);

        return croRequest.toIntent();
    }

    public static Intent operationIntent(UafOperationType operation,
            String protocolMessage) {
        Intent operationRequestIntent;

        // Only these three operations are accepted. Any other value throws RuntimeException.
        switch (operation) {

        case Authentication:
        case Registration:
        case Deregistration:

            ClientRequest operationRequest = operationRequest(protocolMessage);
            operationRequestIntent = operationRequest.toIntent();
            ClientRegistry.setOperation(operationRequestIntent, operation);
            break;

        default:
            throw new RuntimeException("Invalid FIDO operation type specified: "
                    + operation.toString());
        }

        return operationRequestIntent;
    }

    private static ClientRequest discoverRequest() {

        return ClientRequestFactory.createDiscoverRequest();
    }

    /**
     * Find the highest client supported version that does not exceed the SDK's first supported version
     * 
     * @param data discovery information returned from client
     * @return Version Highest version supported by both the SDK and the UAF Client. Returns null if no commonly supported versions
     *         exist.
     */
    public static Version selectHighestVersion(DiscoveryData data) {
        // Upper bound for the accepted versions
        Version version = SdkInstance.getInstance().getSupportedVersions()[0];
        Version highestVersion = null;

        // This keeps the highest client version not above the SDK's first supported version. For
        // example, an SDK bound of 1.1 and client versions 1.0, 1.1 and 1.2 give 1.1. An empty
        // list gives null.
        for (Version supportedVersion : data.getSupportedUAFVersions()) {
            // "< 1" is the same as "<= 0", so a version equal to the bound is accepted.
            if ((supportedVersion.compareTo(version) < 1)) {
                if ((highestVersion == null)
                        || (supportedVersion.compareTo(highestVersion) > 0)) {
                    highestVersion = supportedVersion;
                }
            }
        }

        return highestVersion;
    }

    private static ClientRequest operationRequest(String protocolMessage) {
        String extensions = null;
        // This is a fixed JSON object with every field null. No channel data is gathered here.
        String cid_pubkey = "{\"serverEndPoint\":null,\"tlsServerCertificate\":null,\"tlsUnique\":null,\"cid_pubkey\":null}";

        return ClientRequestFactory.createOperationRequest(new UAFMessage(protocolMessage, null), extensions, cid_pubkey);
    }

    private static ClientRequest completionStatusRequest(
            String protocolMessage, int errorCode, String errorMessage) {
        // The cast to short wraps values outside -32768..32767. For example, 40000 becomes -25536
        // and 65536 becomes 0.
        return ClientRequestFactory.createCompletionStatusRequest(
                new UAFMessage(protocolMessage, null), Short.valueOf((short) errorCode), errorMessage);
    }

    /**
     * Gives UAF protocol message from a UAF client response intent
     * 
     * @param operation
     * @param data
     *            UAF client response intent
     * @return String UAF Protocol message
     * @throws UafProcessingException
     *             UafProcessingException
     */
    public static String getUafClientResponse(UafOperationType operation,
            Intent data) throws UafProcessingException {
        SdkLog.debug("getUafClientResponse called.");

        // The response is checked against the pending operation before any extra is read.
        ClientRegistry
                .checkResponse(data, operation);

        // A missing errorCode extra reads as -1.
        short errorCode = data.getShortExtra("errorCode", (short) -1);
        if (errorCode != Error.NO_ERROR.getCode()) {
            throw new UafProcessingException(
                    ClientErrorMapper.fromCode(errorCode).getError());
        }

        String intentType = data
                .getStringExtra("UAFIntentType");

        if (intentType == null) {
            throw new RuntimeException(
                    "UAF client response intent is missing the UAFIntentType extra.");
        }

        switch (intentType) {

        case "DISCOVER_RESULT":
            // The discovery data JSON is returned unparsed and may be null.
            return data.getStringExtra("discoveryData");

        case "UAF_OPERATION_RESULT":
            String message = data.getStringExtra("message");

            if (message != null) {
                Gson gson = new Gson();
                // The extra holds a JSON UAFMessage, and only its protocol message is returned.
                return gson.fromJson(message, UAFMessage.class).getUafProtocolMessage();
            } else {
                // No message extra in the response
                return null;
            }

        case "CHECK_POLICY_RESULT":
            // A check policy result carries no protocol message
            return null;

        default:
            throw new RuntimeException(
                    "Unrecognised UAF client response intent type: "
                            + intentType);
        }
    }

    /**
     * Check to see if operation was cancelled by user. Throws exception if necessary
     * 
     * @param data intent data returned from the UAF Client
     * @throws UafProcessingException UafProcessingException
     */
    public static void checkSamsungFingerCancel(Intent data)
            throws UafProcessingException {
        SdkLog.debug("checkSamsungFingerCancel called.");

        // A missing errorCode extra reads as -1, which never counts as a cancel here.
        short errorCode = data.getShortExtra("errorCode",
                (short) -1);
        String componentInfo = data
                .getStringExtra("componentName");

        // Only UNEXPECTED_ERROR coming from one of the two listed client activities becomes
        // USER_CANCELLED. Everything else returns normally.
        if ((errorCode == Error.UNEXPECTED_ERROR.getCode())
                && ("ComponentInfo{com.sec.android.fido.uaf.client/com.sec.android.fido.uaf.client.OxygenActivity}"
                        .equals(componentInfo) || "ComponentInfo{com.samsung.android.authfw/com.samsung.android.authfw.client.OxygenActivity}"
                        .equals(componentInfo))) {
            throw new UafProcessingException(Error.USER_CANCELLED);
        }
    }

    public static boolean isStrictUpvEnabled() {
        // An unset extension falls back to "false". parseBoolean treats any value other than
        // "true", ignoring case, as false.
        return Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.sdk.fido.strictUPV",
                "false"));
    }
}
