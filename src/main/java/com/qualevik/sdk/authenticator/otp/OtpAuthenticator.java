package com.qualevik.sdk.authenticator.otp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.crypto.otp.TOTPGenerator;
import com.google.gson.Gson;
import com.scottyab.rootbeer.RootBeer;

import java.lang.reflect.Method;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

/**
 * The OOTP implementation. The ECDH and OTP algorithms used in this implementation are specific to
 * the OOTP specification.
 */
public class OtpAuthenticator {

    private Gson gson;
    private OOTPConfigData config;

    /**
     * Reads in Bundles containing ECDH data and generates an OTP value. It may also perform ECDH
     * key agreement transparently to the caller to negotiate a new shared secret key.
     *
     * @param context The Android application context
     * @param enrolmentId The enrolment ID, required so that the OTP keys are stored against the correct enrolment.
     * @param data The Bundle containing data about the ECDH key to be used when negotiating a new
     *             shared secret and the algorithm details for the OTP generation (OOTP Details).
     * @param transactionData The transaction data to be included in the one time password.
     * @return A Bundle with the OTP value, or with the state of the keys when key agreement was performed.
     */
    public Bundle generateOtp(Context context, String enrolmentId, Bundle data, String transactionData) throws Exception {

        config = loadConfig(context, enrolmentId);

        String keyChain = BundleUtils.getString(data, "ootpKeyChain", null);

        if (keyChain != null) {

            return performEcdh(context, enrolmentId, data, BundleUtils.getString(data, "ootpAlgorithm", config == null ? "OOTPSha256" : config.e), false);

        } else {

            return computeOtpValue(context, enrolmentId, transactionData, data, config.e);
        }
    }

    public Bundle handshake(Context context, String enrolmentId, Bundle data) throws Exception {

        config = loadConfig(context, enrolmentId);

        String algorithm = BundleUtils.getString(data, "ootpAlgorithm", config == null ? "OOTPSha256" : config.e);

        return performEcdh(context, enrolmentId, data, algorithm, true);
    }

    private void saveConfig(Context context, String enrolmentId, Bundle data) throws Exception {
        // Update the stored OOTP data
        OOTPConfigData tc = new OOTPConfigData();
        tc.c = config.c;
        tc.d = config.d;
        tc.a = config.a;
        tc.b = config.b;
        tc.e = BundleUtils.getString(data, "ootpAlgorithm", "OOTPSha256");
        tc.f = BundleUtils.getInt(data, "ootpTimeStep", 30);
        tc.g = BundleUtils.getInt(data, "ootpLength", 8);
        Storage storage = StorageUtils.getEnrolmentStorage(context, enrolmentId);
        storage.write("daon.otp.data", getGson().toJson(tc));
    }

    private Bundle performEcdh(Context context, String enrolmentId, Bundle data, String alg, boolean returnKey)
            throws Exception {

        Bundle b = new Bundle();
        OotpKeyResolver keyResolver = new OotpKeyResolver();

        PublicKey clientEcdhPublicKey = keyResolver.resolvePublicKey(data);
        if (clientEcdhPublicKey == null) {
            throw new RuntimeException("No ECDH key supplied");
        }

        boolean keysMatch = false;

        byte[] otherKey = getStoredKeyBytes();
        if (otherKey != null && Arrays.equals(otherKey, clientEcdhPublicKey.getEncoded())) {
            // The keys match so no need to do key agreement
            keysMatch = true;
            saveConfig(context, enrolmentId, data);
        }

        if (keysMatch) {
            if (returnKey) {
                b.putString("otp.ecdhPubKey", config.a);
                b.putString("otp.ecdhPubKeyFormat", config.b);
            }
            return b;
        }

        // The keys are different or not yet set up so perform key agreement
        // Generate an EC key pair
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        ECGenParameterSpec ecSpec = new ECGenParameterSpec(OotpAlgorithmNames.getCurveName(alg));
        gen.initialize(ecSpec);

        KeyPair keyPair = gen.generateKeyPair();

        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(keyPair.getPrivate());
        ka.doPhase(clientEcdhPublicKey, true);

        byte[] secretKey = ka.generateSecret();

        // Save the key information to storage
        config = createConfig(context, enrolmentId, secretKey, keyPair.getPublic(), clientEcdhPublicKey, data);

        b.putString("otp.ecdhPubKey", config.a);
        b.putString("otp.ecdhPubKeyFormat", config.b);

        return b;
    }

    private byte[] getStoredKeyBytes() throws Exception {

        if (config == null) {
            return null;
        }

        return Base64.decode(config.d, Base64.DEFAULT);
    }

    private Bundle computeOtpValue(Context context, String enrolmentId, String transactionData, Bundle data, String alg)
            throws Exception {

        byte[] sharedKey = Base64.decode(config.c, Base64.DEFAULT);

        byte[] td = null;
        if (transactionData != null) {
            td = transactionData.getBytes();
        }

        xorWithDigest(sharedKey, td, alg);

        applyTamperMask(context, sharedKey);

        java.security.Key key = new SecretKeySpec(sharedKey, OotpAlgorithmNames.getMacAlgorithm(alg));

        TOTPGenerator totp = new TOTPGenerator(config.f, TimeUnit.SECONDS, config.g, OotpAlgorithmNames.getMacAlgorithm(alg));
        Calendar cal = Calendar.getInstance();
        int otpValue = totp.generateOneTimePassword(key, cal.getTime());

        Bundle b = new Bundle();
        b.putString("otpValue", padWithZeros(Integer.valueOf(otpValue).toString(), config.g));
        if (transactionData != null) {
            b.putString("transactionData", transactionData);
        }

        return b;
    }

    private OOTPConfigData loadConfig(Context context, String enrolmentId) throws Exception {

        Storage storage = StorageUtils.getEnrolmentStorage(context, enrolmentId);

        if (!storage.exists("daon.otp.data")) {
            return null;
        }

        // Load the stored key data from disk
        String json = storage.read("daon.otp.data");

        return getGson().fromJson(json, OOTPConfigData.class);
    }

    private OOTPConfigData createConfig(Context context, String enrolmentId, byte[] sharedKey, PublicKey key, PublicKey otherKey, Bundle data)
            throws Exception {

        OOTPConfigData config = new OOTPConfigData();

        config.a = Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        config.b = "257";
        config.c = Base64.encodeToString(sharedKey, Base64.NO_WRAP);
        config.d = Base64.encodeToString(otherKey.getEncoded(), Base64.NO_WRAP);
        config.e = BundleUtils.getString(data, "ootpAlgorithm", "OOTPSha256");
        config.f = BundleUtils.getInt(data, "ootpTimeStep", 30);
        config.g = BundleUtils.getInt(data, "ootpLength", 8);

        Storage storage = StorageUtils.getEnrolmentStorage(context, enrolmentId);

        storage.write("daon.otp.data", getGson().toJson(config));

        return config;
    }

    private static String getSystemProperty(String propName) throws Exception{
        String line;
        Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
        Method getMethod = SystemProperties.getMethod("get", String.class);
        Object[] params = new Object[1];
        params[0] = propName;
        line = (String) getMethod.invoke(SystemProperties, params);

        return line;
    }

    private String padWithZeros(String otpValue, int otpLength) {
        if (otpValue == null) {
            return null;
        }

        if (otpValue.length() >= otpLength) {
            return otpValue;
        }
        StringBuilder sb = new StringBuilder(otpLength);
        for (int i = 0; i < (otpLength - otpValue.length()); i++) {
            sb.append("0");
        }
        sb.append(otpValue);

        return sb.toString();
    }

    private void applyTamperMask(Context context, byte[] sharedKey) {
        byte tamperMask = 0x0;

        // bit 0 represents running on an emulator
        // bit 1 represents the app being debuggable
        // bit 2 represents a rooted device

        if ((new RootBeer(context)).isRooted()) {
            // bit 2 set
            tamperMask |= (byte)0x04;
        }

        // Check whether the app is debuggable
        if (isDebuggable(context)) {
            tamperMask |= (byte)0x02;
        }

        if (isEmulator()) {
            tamperMask |= (byte) 0x01;
        }

        // xor tamperMask bits with the hashed shared key.
        // Modify one byte only.
        sharedKey[sharedKey.length - 1] ^= tamperMask;
    }

    private static boolean isEmulator() {

        try {
            boolean buildConfig = getSystemProperty("ro.hardware").contains("goldfish");
            boolean qemu = getSystemProperty("ro.kernel.qemu").equals("1");
            boolean InfoM = getSystemProperty("ro.product.model").equals("sdk");

            if (qemu || buildConfig || InfoM) {
                return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    private static boolean isDebuggable(Context context){
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    private byte[] xorWithDigest(byte[] sharedKey, byte[] transactionData, String alg)
            throws Exception {

        if (transactionData == null) {
            return null;
        }

        MessageDigest digest = MessageDigest.getInstance(OotpAlgorithmNames.getDigestAlgorithm(alg));
        byte[] transactionDataHash = digest.digest(transactionData);

        // xor sharedKey with hashed transactionData
        for (int i = 0; i < sharedKey.length && i < transactionDataHash.length; i++) {
            sharedKey[i] = (byte) (sharedKey[i] ^ transactionDataHash[i]);
        }

        return transactionDataHash;
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
