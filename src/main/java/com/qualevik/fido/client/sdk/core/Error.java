/*
 * Represents an SDK error as a numeric code with a message and, optionally, the authenticator
 * involved. Shared instances are created once as static fields when the class loads. The copy
 * constructor builds a variant for a given authenticator that keeps the code and message. The
 * int-resource constructor looks the message up through the SDK's Android context, so its result
 * depends on whether a context is available at construction time. Inside this package, and in any
 * file that imports it, the simple name Error refers to this class rather than java.lang.Error.
 */
package com.qualevik.fido.client.sdk.core;

import android.content.Context;

import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.model.Authenticator;

import res.StringResources;

public class Error {
	
	/**
	 * Codes are not contiguous: 8, 10 and 11 are absent, and a second group starts at 160. Match
	 * on getCode(), because Error does not override equals, so a copy carrying an authenticator is
	 * not equal to the shared instance.
	 */
	public static Error NO_ERROR = new Error(0, StringResources.string.ML_ERROR_0);
	
	public static Error WAIT_USER_ACTION = new Error(1, StringResources.string.ML_ERROR_1);
	
	public static Error INSECURE_TRANSPORT = new Error(2, StringResources.string.ML_ERROR_2);
	
	public static Error USER_CANCELLED = new Error(3, StringResources.string.ML_ERROR_3);
	
	public static Error UNSUPPORTED_VERSION = new Error(4, StringResources.string.ML_ERROR_4);
	
	public static Error NO_SUITABLE_AUTHENTICATOR = new Error(5, StringResources.string.ML_ERROR_5);
	
	public static Error PROTOCOL_ERROR = new Error(6, StringResources.string.ML_ERROR_6);
	
    public static Error UNTRUSTED_FACET_ID = new Error(7, StringResources.string.ML_ERROR_7);
    
    public static Error KEY_DISAPPEARED_PERMANENTLY = new Error(9, StringResources.string.ML_ERROR_9);
    
    public static Error AUTHENTICATOR_ACCESS_DENIED = new Error(12, StringResources.string.ML_ERROR_12);
    
    public static Error INVALID_TRANSACTION_CONTENT = new Error(13, StringResources.string.ML_ERROR_13);
    
    public static Error USER_NOT_RESPONSIVE = new Error(14, StringResources.string.ML_ERROR_14);
    
    public static Error INSUFFICIENT_AUTHENTICATOR_RESOURCES = new Error(15, StringResources.string.ML_ERROR_15);
    
    public static Error USER_LOCKOUT = new Error(16, StringResources.string.ML_ERROR_16);
    
    public static Error USER_NOT_ENROLLED = new Error(17, StringResources.string.ML_ERROR_17);
    
	public static Error SDK_NOT_INITIALISED = new Error(160, StringResources.string.ML_ERROR_160);
	
	public static Error SDK_ALREADY_INITIALISED = new Error(161, StringResources.string.ML_ERROR_161);
	
	public static Error FIDO_UAF_CLIENT_NOT_FOUND = new Error(162, StringResources.string.ML_ERROR_162);

	public static Error INVALID_USER_ACCOUNT_CHOSEN = new Error(164, StringResources.string.ML_ERROR_164);
	
	public static Error SDK_INITIALISING = new Error(167, StringResources.string.ML_ERROR_167);

	public static Error ADOS_COMPATIBILITY_ERROR = new Error(168, StringResources.string.ML_ERROR_168);
	
	public static Error BACKUP_AUTHENTICATOR_CHOSEN = new Error(169, StringResources.string.ML_ERROR_169);
	
	public static Error SIGNATURE_FAILURE = new Error(170, StringResources.string.ML_ERROR_170);
	
	public static Error USER_NOT_AUTHENTICATED = new Error(171, StringResources.string.ML_ERROR_171);
	
	public static Error VERIFICATION_FAILED = new Error(172, StringResources.string.ML_ERROR_172);
	
	public static Error ENROL_FAILED = new Error(173, StringResources.string.ML_ERROR_173);
	
	public static Error AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER = new Error(174, StringResources.string.ML_ERROR_174);
	
	public static Error USER_LOCKED_ON_SERVER = new Error(175, StringResources.string.ML_ERROR_175);
	
	public static Error LICENSE_NOT_VERIFIED = new Error(176, StringResources.string.ML_ERROR_176);
	
	public static Error LICENSE_EXPIRED = new Error(177, StringResources.string.ML_ERROR_177);
	
	public static Error LICENSE_NO_AUTHENTICATORS = new Error(178, StringResources.string.ML_ERROR_178);
	
	public static Error APP_CAN_BE_DEBUGGED = new Error(179, StringResources.string.ML_ERROR_179); 
	
	public static Error APP_RUNNING_IN_AN_EMULATOR = new Error(180, StringResources.string.ML_ERROR_180);
	
	public static Error DEVICE_ROOTED = new Error(181, StringResources.string.ML_ERROR_181);

	public static Error VERIFICATION_ATTEMPT_FAILED = new Error(182, StringResources.string.ML_ERROR_182);

    public static Error DEVICE_COMPROMISED = new Error(183, StringResources.string.ML_ERROR_183);

	public static Error UNEXPECTED_ERROR = new Error(255, StringResources.string.ML_ERROR_255);
	

	private int code;
	private String message;
	/**
	 * Null unless the copy constructor supplied one.
	 */
	private Authenticator authenticator;	
	
	public Error(int code, String message)  {
		this.code = code;
		this.message = message;
	}
	
	/**
	 * other must be non-null, and the result keeps its code and message. For example, new
	 * Error(USER_CANCELLED, a) has code 3, and getAuthenticator() returns a.
	 */
	public Error(Error other, Authenticator authenticator) {
		this.code = other.code;
		this.message = other.message;
		this.authenticator = authenticator;
	}
	
	/**
	 * message starts as "NA" and is replaced only when a context exists and getString succeeds.
	 * Any exception thrown during the lookup is swallowed, so this constructor does not fail
	 * because of it.
	 */
	public Error(int code, int id) {
		this.code = code;
		message = "NA";
		try {
			Context context = SdkInstance.getInstance().getContext();
			if (context != null) {
				message = context.getString(id);
			}
		} catch (Exception e) {}
	}

	public Authenticator getAuthenticator() {
		return authenticator;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}


	/**
	 * Example: code 255 built with no context available prints "Code: 255, Message: NA".
	 */
	@Override
	public String toString() {
		return "Code: " + code + ", Message: " + message;
	}
}
