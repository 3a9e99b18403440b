package org.cymeren.simplepersist;

/**
 * Selects how a persisted field is read and written.
 */
public enum AccessMethod {

	/**
	 * Use version of the field without modifier
	 */
	DIRECT,
	/**
	 * Use get/is and set methods to access a field
	 */
	METHOD
	
}
