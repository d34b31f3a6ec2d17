/*
 * Turns a numeric status code and an optional message into an SDK Error and a text to show. The
 * constructor picks one of two code tables from an extension setting, looks the code up there,
 * then in a pass-through list, and falls back to UNEXPECTED_ERROR; the getters then read the
 * chosen Error and the stored message. The tables and list are static and filled once when the
 * class loads.
 */
package com.qualevik.fido.client.sdk.core.impl;

import com.qualevik.fido.client.sdk.exts.Extensions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resources.R;

public class ErrorDetails {

    /**
     * Used only when the extendedErrorCodes setting parses as true; it keeps more specific errors
     * for codes that the standard table folds into UNEXPECTED_ERROR.
     */
    private static Map<Integer, com.qualevik.fido.client.sdk.core.Error> extendedErrors = new HashMap<Integer, com.qualevik.fido.client.sdk.core.Error>();

    static {
        // The literal 0000 is octal and so is just the int key 0.
        extendedErrors.put(0000, com.qualevik.fido.client.sdk.core.Error.NO_ERROR);

        extendedErrors.put(1003, com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        extendedErrors.put(5, com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
        extendedErrors.put(1002, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        extendedErrors.put(1, com.qualevik.fido.client.sdk.core.Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        extendedErrors.put(1007, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);

        extendedErrors.put(7, com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);
        extendedErrors.put(9, com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);

        extendedErrors.put(10, com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);

        extendedErrors.put(1004, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        extendedErrors.put(1005, com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        extendedErrors.put(11, com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);

        extendedErrors.put(1009, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        // Differs from the standard table, which gives UNEXPECTED_ERROR for 1006; the same holds
        // for 1008, 2001 and 2002 below.
        extendedErrors.put(1006, com.qualevik.fido.client.sdk.core.Error.SIGNATURE_FAILURE);

        extendedErrors.put(3, com.qualevik.fido.client.sdk.core.Error.USER_NOT_RESPONSIVE);

        extendedErrors.put(2, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);

        extendedErrors.put(1008, com.qualevik.fido.client.sdk.core.Error.USER_NOT_AUTHENTICATED);
        extendedErrors.put(2001, com.qualevik.fido.client.sdk.core.Error.VERIFICATION_FAILED);
        extendedErrors.put(2002, com.qualevik.fido.client.sdk.core.Error.ENROL_FAILED);
        extendedErrors.put(2003, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        extendedErrors.put(2004, com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);
        extendedErrors.put(2005, com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
    }

    /**
     * The default table: same keys as the extended one, with codes 1006, 1008, 2001 and 2002
     * collapsed to UNEXPECTED_ERROR.
     */
    private static Map<Integer, com.qualevik.fido.client.sdk.core.Error> standardErrors = new HashMap<Integer, com.qualevik.fido.client.sdk.core.Error>();

    static {
        standardErrors.put(0000, com.qualevik.fido.client.sdk.core.Error.NO_ERROR);

        standardErrors.put(1003, com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        standardErrors.put(5, com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);
        standardErrors.put(1002, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        standardErrors.put(1, com.qualevik.fido.client.sdk.core.Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        standardErrors.put(1007, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);

        standardErrors.put(7, com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);
        standardErrors.put(9, com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT);

        standardErrors.put(10, com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED);

        standardErrors.put(1004, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        standardErrors.put(1005, com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
        standardErrors.put(11, com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);

        standardErrors.put(1009, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        standardErrors.put(1006, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);

        standardErrors.put(3, com.qualevik.fido.client.sdk.core.Error.USER_NOT_RESPONSIVE);

        standardErrors.put(2, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);

        standardErrors.put(1008, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        standardErrors.put(2001, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        standardErrors.put(2002, com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        standardErrors.put(2003, com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED);
        standardErrors.put(2004, com.qualevik.fido.client.sdk.core.Error.USER_NOT_ENROLLED);
        standardErrors.put(2005, com.qualevik.fido.client.sdk.core.Error.KEY_DISAPPEARED_PERMANENTLY);
    }

    // Codes passed through with their own code and message
    private static List<Integer> knownCodes = new ArrayList<Integer>();

    static {
        // None of these codes is a key in either table, so the table check never hides them and
        // they always reach the pass-through branch.
        knownCodes.add(2011);
        knownCodes.add(300);
        knownCodes.add(301);
        knownCodes.add(323);
        knownCodes.add(320);
        knownCodes.add(321);
        knownCodes.add(322);
        knownCodes.add(332);
        knownCodes.add(333);
        knownCodes.add(334);
        knownCodes.add(303);
        knownCodes.add(1300);
        knownCodes.add(1302);
        knownCodes.add(1303);
        knownCodes.add(1308);
        knownCodes.add(1309);
    }

    /**
     * The resolved error; its code, not the raw input code, is what getErrorCode reports.
     */
    private com.qualevik.fido.client.sdk.core.Error error;

    public ErrorDetails(int code, String errorMessage) {

        final Map<Integer, com.qualevik.fido.client.sdk.core.Error> errors;
        // Read again on every construction with a default of "false", so a changed setting affects
        // only instances built afterwards; any value other than "true" (any case) selects the
        // standard table.
        if (Boolean.parseBoolean(Extensions.getHandler()
                .getString("com.qualevik.sdk.extendedErrorCodes", "false"))) {
            errors = extendedErrors;
        } else {
            errors = standardErrors;
        }

        // A table hit replaces the caller's code, so both 5 and 10 resolve to USER_CANCELLED.
        if (errors.containsKey(code)) {
            error = errors.get(code);
        } else {
            if (knownCodes.contains(code)) {
                // Keeps the caller's own code and message, e.g. code 1302 with its text becomes an
                // Error carrying 1302.
                error = new com.qualevik.fido.client.sdk.core.Error(code, errorMessage);
            } else {
                // Example: code 42 is in neither table nor the list, so it becomes
                // UNEXPECTED_ERROR, yet the caller's message is still stored below.
                error = com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
            }
        }

        // Stored whatever branch was taken, so getErrorMessage returns the caller's text rather
        // than the mapped error's own message, except for the cancel case.
        this.errorMessage = errorMessage;
    }

    private String errorMessage;

    public int getErrorCode() {
        return error.getCode();
    }

    /*
        Some errors should always return the same error message
     */
    public String getErrorMessage() {

        // Compares by code, so any error carrying the USER_CANCELLED code, including the one
        // reached from input 10, gets that fixed message even when a caller message was given.
        if (error.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
            return com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getMessage();
        }

        // A null message falls back to the localized default string resource, which needs the SDK
        // instance's context to be available at this point.
        if (errorMessage == null) {
            return SdkInstance.getInstance().getContext()
                    .getString(R.string.default_error_message);
        } else {
            return errorMessage;
        }
    }
}
