/*
 * Turns each factor the bundled authenticator library supports into a UAF authenticator
 * description and registers the licensed ones. registerEmbeddedAuthenticators creates one
 * EmbeddedAuthenticatorSource and registers it. For each factor it then builds a description and,
 * if licensing accepts the AAID, adds a handle to both the source and AuthenticatorDiscovery. The
 * description mixes fixed values with mappings from factor, key protection, matcher protection and
 * algorithm. A value outside those mappings throws a RuntimeException, which stops registration of
 * the remaining factors.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.graphics.Bitmap;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exts.Extensions;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.DisplayPNGCharacteristicsDescriptor;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.List;

public class EmbeddedAuthenticatorRegistrar {

    // Maps the factor to the UAF user verification bitmask.
    private long toUserVerificationMask(Authenticator.Factor factorType) {
        // Each factor maps to one bit, and SILENT and OTP map to the same bit. A factor without a
        // case reaches the exception below.
        switch (factorType) {
            case FACE:
                return 0x0010;
            case VOICE:
                return 0x0008;
            case PASSCODE:
                return 0x0004;
            case FINGERPRINT:
                return 0x0002;
            case PATTERN:
                return 0x0080;
            case SILENT:
                return 0x0200;
            case EYE:
                return 0x0040;
            case OTP:
                return 0x0200;
            case HAND:
                return 0x0100;
        }

        throw new RuntimeException("Unexpected internal authenticator factor: " + factorType);
    }

    private String buildIconDataUri(Authenticator internalAuthenticator) {
        // Encode the authenticator icon in a data URL format

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A null icon fails here. The quality argument has no effect for lossless PNG.
        internalAuthenticator.getIcon().compress(Bitmap.CompressFormat.PNG, 100, stream);

        // NO_WRAP keeps the base64 on one line, so the URI contains no line breaks.
        String dataUri = MessageFormat.format("data:image/png;base64,{0}", Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));

        return dataUri;
    }

    // Maps the internal key protection to the UAF key protection bitmask.
    private short toKeyProtection(Authenticator internalAuthenticator) {
        // TEE sets two bits, 2 + 4 = 6, while HARDWARE sets only 2 and SOFTWARE only 1.
        switch (internalAuthenticator.getKeyProtection()) {
            case SOFTWARE:
                return 1;
            case TEE:
                return (1 << 1) + (1 << 2);
            case HARDWARE:
                return (1 << 1);
        }

        throw new RuntimeException("Unexpected internal authenticator key protection: " + internalAuthenticator.getKeyProtection());
    }

    /**
     * Any unknown factor, algorithm or protection level throws partway through, so no partial
     * description is returned.
     */
    protected com.qualevik.fido.client.sdk.model.Authenticator buildUafAuthenticator(Authenticator internalAuthenticator, Authenticator.Factor factorType) {

        com.qualevik.fido.client.sdk.model.Authenticator result = new com.qualevik.fido.client.sdk.model.Authenticator();

        result.setTitle(internalAuthenticator.getName());     // Friendly name.
        result.setAaid(buildAaid(internalAuthenticator, factorType));                  // AAID, consisting of a fixed prefix, the factor type and the version code.
        result.setDescription(internalAuthenticator.getDescription());                            // Description.
        result.setSupportedUAFVersions(new Version[2]);
        result.getSupportedUAFVersions()[0] = new Version(1, 0);  // UAF 1.0.
        result.getSupportedUAFVersions()[1] = new Version(1, 1);  // UAF 1.1.
        result.setAssertionScheme("UAFV1TLV");    // Assertion scheme
        result.setAuthenticationAlgorithm(toAlgorithmId(internalAuthenticator));     // Authentication algorithm
        result.setAttestationTypes(new short[1]);
        result.getAttestationTypes()[0] = (short) TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.value;                        // Attestation types
        result.setUserVerification(toUserVerificationMask(factorType));               // User verification method(s) (bitmask)
        result.setKeyProtection(toKeyProtection(internalAuthenticator));                  // Key protection method(s)
        result.setMatcherProtection(toMatcherProtection(internalAuthenticator));                // Matcher protection method(s)
        result.setAttachmentHint(1L);              // Attachment hint
        result.setIsSecondFactorOnly(false);                   // Not second factor only

        // Parsed with Boolean.parseBoolean, so any value other than a case-insensitive "true", or
        // an absent key, counts as false.
        String fingprintBiometricsAllowed = Extensions.getHandler().getString("com.qualevik.finger.access.biometry", "false");

        boolean isTransactionOnDevice = isTransactionOnDeviceAllowed();
        boolean isFinger = factorType == Authenticator.Factor.FINGERPRINT && Boolean.parseBoolean(fingprintBiometricsAllowed);
        // No transaction display for OTP, for fingerprint with biometry access, and for silent unless allowed on the device
        if ((!isTransactionOnDevice && factorType == Authenticator.Factor.SILENT) ||
                factorType == Authenticator.Factor.OTP ||
                isFinger) {

            // For example, SILENT with the device setting off, any OTP, or FINGERPRINT with
            // biometry access on gets tcDisplay 0. SILENT with the setting on, or FINGERPRINT with
            // access off, gets PNG display.
            result.setTcDisplay((short) 0);
            result.setTcDisplayContentType("");
            result.setTcDisplayPNGCharacteristics(new DisplayPNGCharacteristicsDescriptor[0]);  // No PNG characteristics.
        } else {

            result.setTcDisplay((short) 1);               // Transaction confirmation
            result.setTcDisplayContentType("image/png");
            result.setTcDisplayPNGCharacteristics(buildDisplayPngCharacteristics());
        }

        result.setIcon(buildIconDataUri(internalAuthenticator));                   // Authenticator icon in a data URL format
        result.setSupportedExtensionIDs(getSupportedExtensionIds(factorType));

        return result;
    }

    protected String buildAaid(Authenticator internalAuthenticator, Authenticator.Factor factorType) {
        String type;

        switch (factorType) {
            case FINGERPRINT:
                type = "01";
                break;
            case FACE:
                type = "02";
                break;
            case PASSCODE:
                type = "03";
                break;
            case VOICE:
                type = "04";
                break;
            case PATTERN:
                type = "05";
                break;
            case SILENT:
                type = "06";
                break;
            case EYE:
                type = "07";
                break;
            case OTP:
                type = "08";
                break;
            case HAND:
                type = "09";
                break;
            default:
                throw new RuntimeException("Unexpected internal authenticator factor: " + factorType);
        }

        // For example, PASSCODE with version code 10 gives D409#030A. The version code is
        // formatted as at least two uppercase hex digits, so 300 would give 12C.
        return MessageFormat.format("{0}#{1}{2}", "D409", type, String.format("%02X", internalAuthenticator.getVersionCode()));
    }

    public void registerEmbeddedAuthenticators() {

        SdkLog.info("Add Embedded Authenticators to Registry");

        // Obtain a list of supported internal authenticator factors
        List<Authenticator.Factor> supportedFactors = AuthenticatorFactory.getSupportedAuthenticators();

        // Wrap each supported internal authenticator as a UAF authenticator
        if (supportedFactors.size() > 0) {

            // The source is registered before any licensing check, so it stays registered even if
            // every factor is unlicensed. Nothing is created when no factor is supported.
            EmbeddedAuthenticatorSource embeddedSource = new EmbeddedAuthenticatorSource();
            AuthenticatorRegistry.getInstance().register(embeddedSource);

            for (Authenticator.Factor factorType : supportedFactors) {
                SdkLog.info("Wrap embedded SDK authenticator with factor: " + factorType);

                // Obtain an internal authenticator for the factor type
                Authenticator internalAuthenticator = AuthenticatorFactory.getAuthenticator(factorType);

                registerAuthenticator(factorType, internalAuthenticator, embeddedSource);
            }
        }
    }

    private short toAlgorithmId(Authenticator internalAuthenticator) {
        // Only these two signature algorithm names map to an id; any other throws.
        switch (internalAuthenticator.getAlgorithm()) {
            case "SHA256withECDSA":
                return 2;
            case "SHA256withRSA":
                return 8;
        }

        throw new RuntimeException("Unexpected internal authenticator signature algorithm: " + internalAuthenticator.getAlgorithm());
    }

    private DisplayPNGCharacteristicsDescriptor[] buildDisplayPngCharacteristics() {
        // The same single descriptor every time, used only when transaction display is enabled.
        DisplayPNGCharacteristicsDescriptor[] result = new DisplayPNGCharacteristicsDescriptor[1];
        result[0] = new DisplayPNGCharacteristicsDescriptor();
        result[0].width = 320;                   // Width.
        result[0].height = 240;                   // Height.
        result[0].bitDepth = 16;                 // Bit depth.
        result[0].colorType = 2;                 // Color type.
        result[0].compression = 0;                 // No compression.
        result[0].filter = 0;                 // None filter method.
        result[0].interlace = 0;                 // No interlace.
        return result;
    }

    private void registerAuthenticator(Authenticator.Factor factorType, Authenticator internalAuthenticator, AuthenticatorSource embeddedSource) {

        com.qualevik.fido.client.sdk.model.Authenticator result = buildUafAuthenticator(internalAuthenticator, factorType);

        // An unlicensed AAID is logged and kept out of both the source and discovery.
        if (SdkInstance.getInstance().getLicensing().isLicensed(result.getAaid())) {

            SdkLog.info("Add embedded authenticator with AAID " + result.getAaid() + " to the registry");

            AuthenticatorRequest record = new AuthenticatorRequest(result, internalAuthenticator);
            // One handle object goes into both the source's own list and global discovery, so both
            // refer to the same record.
            AuthManagerHandle<AuthenticatorRequest> managerCopy = new AuthManagerHandle<>(
                    embeddedSource,
                    record
            );

            embeddedSource.addAuthenticator(managerCopy);
            // Once an AAID is registered here, client discovery will not add an external client's
            // authenticator with the same AAID.
            AuthenticatorDiscovery.getInstance().register(managerCopy);

        } else {
            SdkLog.error("Embedded authenticator with AAID " + result.getAaid() + " is NOT licensed.");
        }
    }

    protected String[] getSupportedExtensionIds(Authenticator.Factor factorType) {
        // Only OTP advertises an extension. Other factors get an empty array, never null.
        if (factorType == Authenticator.Factor.OTP) {
            return new String[]{"com.qualevik.sdk.ootp"};
        }
        return new String[0];
    }

    // Returns whether transaction display on the device is enabled
    protected boolean isTransactionOnDeviceAllowed() {
        // An absent setting counts as false, so silent authenticators show no transaction display
        // unless this is enabled.
        return Boolean.parseBoolean(Extensions.getHandler().getString("com.qualevik.sdk.allowTransactionOnDeviceAuth", "false"));
    }

    private short toMatcherProtection(Authenticator internalAuthenticator) {

        // Unlike key protection, each level maps to a single bit: 1, 2 or 4.
        switch (internalAuthenticator.getProtection()) {
            case SOFTWARE:
                return 1; // MATCHER_PROTECTION_SOFTWARE
            case TEE:
                return 2; // MATCHER_PROTECTION_TEE
            case HARDWARE:
                return 4; // MATCHER_PROTECTION_ON_CHIP
        }

        throw new RuntimeException("Unexpected internal authenticator matcher protection: " + internalAuthenticator.getProtection());
    }

}
