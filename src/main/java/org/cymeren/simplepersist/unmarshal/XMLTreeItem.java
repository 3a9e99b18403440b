package org.cymeren.simplepersist.unmarshal;

import java.lang.reflect.Field;

/**
 * Holds the field that an attribute or element is read into.
 */
public class XMLTreeItem {

	private Field field;

	//--------------------------------------------------------------------
	public Field getField() {
		return field;
	}

	//--------------------------------------------------------------------
	public void setField(Field field) {
		// Null for the root and for map entry values, which have no field of their own.
		this.field = field;
	}

}
