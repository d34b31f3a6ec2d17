package com.qualevik.sdk.authenticator.otp;

/**
 * The JCA names behind an OOTP algorithm name ("OOTPSha256", "OOTPSha384", "OOTPSha512",
 * "OOTPSha1"): its MAC, its digest and the curve of its ECDH keys.
 */
class OotpAlgorithmNames {

    private static String bits(String algorithm) {
        if (algorithm != null) {
            if (algorithm.endsWith("512")) return "512";
            if (algorithm.endsWith("384")) return "384";
            if (algorithm.endsWith("Sha1")) return "1";
        }
        return "256";
    }

    static String getMacAlgorithm(String algorithm) {
        return "HmacSHA" + bits(algorithm);
    }

    static String getDigestAlgorithm(String algorithm) {
        String bits = bits(algorithm);
        return "1".equals(bits) ? "SHA-1" : "SHA-" + bits;
    }

    static String getCurveName(String algorithm) {
        switch (bits(algorithm)) {
            case "512":
                return "secp521r1";
            case "384":
                return "secp384r1";
            default:
                return "secp256r1";
        }
    }
}
