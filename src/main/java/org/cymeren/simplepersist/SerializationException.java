package org.cymeren.simplepersist;

/**
 * Thrown when an object can not be written or read.
 */
public class SerializationException extends Exception {

	private static final long serialVersionUID = 1L;

	//-------------------------------------------------------------------
	public SerializationException(String message) {
		super(message);
	}

	//-------------------------------------------------------------------
	public SerializationException(Throwable cause) {
		super(cause);
	}

}
