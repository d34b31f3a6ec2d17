/*
 * Pairs each numeric UAF client error code with an SDK Error; fromCode finds a constant by its
 * code, and getError gives the Error it maps to.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * The UAF client error codes of the FIDO UAF Android intent binding and the SDK's errors.
 */
public enum ClientErrorMapper {
    NO_ERROR(0, Error.NO_ERROR),
    WAIT_USER_ACTION(1, Error.WAIT_USER_ACTION),
    INSECURE_TRANSPORT(2, Error.INSECURE_TRANSPORT),
    USER_CANCELLED(3, Error.USER_CANCELLED),
    UNSUPPORTED_VERSION(4, Error.UNSUPPORTED_VERSION),
    NO_SUITABLE_AUTHENTICATOR(5, Error.NO_SUITABLE_AUTHENTICATOR),
    PROTOCOL_ERROR(6, Error.PROTOCOL_ERROR),
    UNTRUSTED_FACET_ID(7, Error.UNTRUSTED_FACET_ID),
    KEY_DISAPPEARED_PERMANENTLY(9, Error.KEY_DISAPPEARED_PERMANENTLY),
    AUTHENTICATOR_ACCESS_DENIED(12, Error.AUTHENTICATOR_ACCESS_DENIED),
    INVALID_TRANSACTION_CONTENT(13, Error.INVALID_TRANSACTION_CONTENT),
    USER_NOT_RESPONSIVE(14, Error.USER_NOT_RESPONSIVE),
    INSUFFICIENT_AUTHENTICATOR_RESOURCES(15, Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES),
    USER_LOCKOUT(16, Error.USER_LOCKOUT),
    USER_NOT_ENROLLED(17, Error.USER_NOT_ENROLLED),
    /**
     * Has code 255, and fromCode also returns it for any code not listed, so both 255 and, for
     * example, 8 map to UNEXPECTED_ERROR.
     */
    UNKNOWN(255, Error.UNEXPECTED_ERROR);

    private final int code;
    private final Error error;

    ClientErrorMapper(int code, Error error) {
        this.code = code;
        this.error = error;
    }

    public Error getError() {
        return error;
    }

    /**
     * Scans values() in order; the codes are distinct, so at most one constant matches, and a
     * failed lookup returns UNKNOWN rather than null.
     */
    public static ClientErrorMapper fromCode(int code) {
        for (ClientErrorMapper m : values()) {
            if (m.code == code) {
                return m;
            }
        }
        return UNKNOWN;
    }
}
