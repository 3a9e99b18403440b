/*
 * Mutable in-memory XML tree node holding a name, the reflected Field it was built for, a string
 * attribute map and an ordered list of child nodes.
 */
package org.cymeren.simplepersist.marshaller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single node in the XML tree 
 * 
 */
public class XmlNode {

	private Field field;
	private String name;
	/**
	 * HashMap, so iteration order is not insertion order, and setAttribute with an existing key
	 * replaces the old value.
	 */
	private Map<String, String> attributes;
	/**
	 * Kept in insertion order; a node is a leaf exactly when this list is empty.
	 */
	private List<XmlNode> children;

	//-------------------------------------------------------------------
	public XmlNode(String name, Field field) {
		this.field=field;
		this.name = name;
		attributes = new HashMap<String, String>();
		children   = new ArrayList<>();
	}

	//-------------------------------------------------------------------
	@Override
	public String toString() {
		return "XmlNode("+name+")";
	}

	//-------------------------------------------------------------------
	public String getName() {
		return name;
	}

	//-------------------------------------------------------------------
	public boolean isLeaf() {
		// True for a new node until something is added through getChildren; attributes do not
		// count.
		return children.isEmpty();
	}

	//-------------------------------------------------------------------
	public List<XmlNode> getChildren() {
		// Returns the internal list itself, so adding to it changes this node.
		return children;
	}

	//-------------------------------------------------------------------
	public void setAttribute(String key, String value) {
		attributes.put(key,value);
	}

	//-------------------------------------------------------------------
	public Map<String, String> getAttribute() {
		// Also the internal map rather than a copy, so changes through it show on this node.
		return attributes;
	}

	//-------------------------------------------------------------------
	public Field getField() {
		return field;
	}

}
