package com.qualevik.sdk.authenticator;

/**
 * Marks a capture screen that reports failed verification attempts (with "attemptsRemaining").
 */
public interface VerificationAttemptParameters {
}
