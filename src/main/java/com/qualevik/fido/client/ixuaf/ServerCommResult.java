package com.qualevik.fido.client.ixuaf;

/**
 * Holds the result of a server communication.
 */
public class ServerCommResult {
	private String response;
	/**
	 * Starts at 0 because no constructor sets it. As a short it holds -32768 to 32767, which
	 * covers HTTP status codes.
	 */
	private short responseCode;
	private ErrorInfo errorInfo;
	private String responseMessage;

	public ServerCommResult() {

	}

	/**
	 * Leaves errorInfo null, so this result counts as successful.
	 */
	public ServerCommResult(String response) {
		setResponse(response);
	}

	/**
	 * Passing null here gives a result that isSuccessful still reports as successful.
	 */
	public ServerCommResult(ErrorInfo errorInfo) {
		setErrorInfo(errorInfo);
	}

	public short getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(short responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Returns a String representation of the response.
	 * @return string representing the response
	 */
	public String getResponse() {
		return response;
	}

	/**
	 * Sets the response.
	 * @param response the response
	 */
	public void setResponse(String response) {
		this.response = response;
	}

	/**
	 * Returns an ErrorInfo object representing any error that occurred.
	 * @return ErrorInfo instance detailing any error has occurred, or null if no error
	 */
	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	/**
	 * Sets error information.
	 * @param e the error information
	 */
	public void setErrorInfo(ErrorInfo e) {
		this.errorInfo = e;
	}

	/**
	 * Indicates that no error information is set.
	 * @return true if the request was successful
	 */
	public boolean isSuccessful() {
		// Success depends only on errorInfo. A response body or response code does not change it,
		// so an error that carries a response still reports failure.
		return (getErrorInfo() == null);
	}

	/**
	 * Returns the response message, or null if none was set.
	 * @return the response message, or null if none was set
	 */
	public String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * Sets the response message received with the response.
	 * @param responseMessage the response message
	 */
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
}
