package com.qualevik.sdk.authenticator.otp;

/**
 * The stored OOTP enrolment ("daon.otp.data", JSON): a the own ECDH public key (Base64), b its
 * format, c the shared secret (Base64), d the server's ECDH public key (Base64), e the OOTP
 * algorithm, f the time step in seconds, g the number of digits.
 */
class OOTPConfigData {
    String a;
    String b;
    String c;
    String d;
    String e;
    int f;
    int g;
}
