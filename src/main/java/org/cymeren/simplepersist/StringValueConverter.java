/*
 * Converts a T to a String and back; either direction may throw.
 */
package org.cymeren.simplepersist;

public interface StringValueConverter<T> {
	
	public String write(T item) throws Exception;
	
	public T read(String data) throws Exception;

}
