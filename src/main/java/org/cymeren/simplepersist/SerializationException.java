package org.cymeren.simplepersist;

/**
 * Thrown when an object can not be written or read.
 */
public class SerializationException extends Exception {

	//-------------------------------------------------------------------
	public SerializationException(String message) {
		super(message);
	}

	//-------------------------------------------------------------------
	public SerializationException(Throwable cause) {
		// The message becomes the cause's toString, so callers still see the original exception
		// type.
		super(cause);
	}

}
