package jp.co.cynolia.idsend.framework;

/**
 * Error of the camera and upload framework: a numeric code (e.g. 1002 "data nothing", 2006
 * "Failed to open camera", 3003 "http timeout error") and its message.
 */
public class IdSendException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public IdSendException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
