/*
 * Two-way mapping: write turns a T into a U, and read turns a U back into a T.
 */
package org.cymeren.simplepersist;

public interface Replacer<T,U> {

	public U write(T orig) throws Exception;
	
	public T read(U data) throws Exception;
	
}
