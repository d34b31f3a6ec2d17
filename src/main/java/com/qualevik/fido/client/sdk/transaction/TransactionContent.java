package com.qualevik.fido.client.sdk.transaction;

import android.graphics.Bitmap;

/**
 * 
 * TransactionContent is a class that is used to return the Transaction Content. If the content type is not recognised the type will be returned as
 * Type.Unknown. If decoding of the content fails the type will be set to the expected type with the errorMessage field set. If decoding succeeds, and the expected type
 * happens to be Type.Text then the Transaction text may be retrieved by calling getText, or if the expected type is Type.PngImage the Image bitmap may be 
 * retrieved by calling getImage.
 * 
 * @see TransactionUtils 
 */
public class TransactionContent {
	public enum Type {
		Unknown, Text, PngImage
	}

	private Type type;
	private String errorMessage;
	private Bitmap image;
	private String text;

	/**
	 * Returns an error message in the event of a decoding error occurring. null will be returned to indicate that there was no error.
	 * 
	 * @return an error message or null
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns the Bitmap Transaction Content on a successful decode of the Transaction Content.
	 * 
	 * @return the image bitmap, otherwise null
	 */
	public Bitmap getImage() {
		return image;
	}

	/**
	 * Returns the String Transaction Content on a successful decode of the Transaction Content.
	 * 
	 * @return the text, otherwise null
	 */
	public String getText() {
		return text;
	}

	/**
	 * The type of the Transaction Content. May be one of the enums - Type.Unknown, Type.Text, or Type.PngImage.
	 * If this is set to anything other than Type.Unknown then the getErrorMessage method should be called to see if there was an error decoding
	 * the content.
	 * 
	 * @return the Transaction Content type
	 */
	public Type getType() {
		return type;
	}
	
	/**
	 * Convenience method for the application developer to check whether there was an error decoding the Transaction Content.
	 * 
	 * @return true if decoding made no errors, false if the type is Unknown or an error occurred decoding the Transaction Content
	 */
	public boolean isValid() {
		// Validity depends only on errorMessage. An Unknown result counts as invalid because every
		// Unknown instance is built with a message.
		return (errorMessage == null);
	}

	/**
	 * This is the error form. The image and text stay null, and the type still reports the
	 * expected content type.
	 */
	TransactionContent(Type type, String errorMessage) {
		this.type = type;
		this.errorMessage = errorMessage;
	}

	/**
	 * errorMessage stays null, so isValid returns true for any bitmap passed here.
	 */
	TransactionContent(Type type, Bitmap image) {
		this.type = type;
		this.image = image;
	}

	/**
	 * The type is always Text here, and errorMessage stays null.
	 */
	TransactionContent(String text) {
		this.type = Type.Text;
		this.text = text;
	}
}
