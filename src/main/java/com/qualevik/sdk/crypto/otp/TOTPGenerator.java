/*
 * Turns a key and a moment into a numeric code: the moment is counted in whole time steps, that
 * count is MAC'd as an 8-byte big-endian value, and 31 bits picked from the MAC are reduced to the
 * configured number of digits.
 */
package com.qualevik.sdk.crypto.otp;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;

/**
 * Time-based one-time passwords (RFC 6238): HOTP (RFC 4226) over the number of time steps since
 * the Unix epoch, with the given MAC algorithm and number of digits.
 */
public class TOTPGenerator {

    /**
     * POWERS[d] is 10 to the power d; 10^10 would overflow an int, which is why digits stop at 9.
     */
    private static final int[] POWERS = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    private final long timeStepMillis;
    private final int digits;
    private final String algorithm;

    public TOTPGenerator(long timeStep, TimeUnit unit, int digits, String algorithm) {
        if (digits < 1 || digits > 9) {
            throw new IllegalArgumentException("Digits must be 1 to 9: " + digits);
        }
        this.timeStepMillis = unit.toMillis(timeStep);
        this.digits = digits;
        this.algorithm = algorithm;
    }

    public int generateOneTimePassword(Key key, Date time) throws InvalidKeyException, NoSuchAlgorithmException {
        // With a 30-second step (30000 ms), a time of 59000 ms gives counter 1.
        long counter = time.getTime() / timeStepMillis;
        Mac mac = Mac.getInstance(algorithm);
        mac.init(key);
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
        // The low four bits of the last byte give an offset from 0 to 15, so bytes up to index 18
        // are read.
        int offset = hash[hash.length - 1] & 0x0f;
        // The top bit is masked so the value is non-negative; the int result drops leading zeros,
        // so 1234 with six digits stands for "001234".
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        return binary % POWERS[digits];
    }
}
