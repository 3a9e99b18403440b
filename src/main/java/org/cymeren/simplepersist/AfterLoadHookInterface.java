/*
 * Callback with one method, afterLoad, which receives the parent object typed only as Object.
 */
package org.cymeren.simplepersist;

public interface AfterLoadHookInterface {

	public void afterLoad(Object parent);
	
}
