/*
 * Describes one attribute expected while unmarshalling: the name and target class are fixed at
 * construction, while the required flag and the StringValueConverter are set afterwards through
 * setters. Until those setters are called, required is false and the converter is null.
 */
package org.cymeren.simplepersist.unmarshal;

import org.cymeren.simplepersist.StringValueConverter;

public class XMLTreeAttributeLeaf extends XMLTreeItem {

	private String name;
	/**
	 * Class the attribute value is meant to be held as; returned by getType.
	 */
	private Class<?> cls;
	private boolean required;
	/**
	 * Wildcard-typed, so read on it yields a value known only as Object.
	 */
	private StringValueConverter<?> converter;
	
	//--------------------------------------------------------------------
	public XMLTreeAttributeLeaf(String name, Class<?> cls) {
		this.name = name;
		this.cls  = cls;
	}

	//--------------------------------------------------------------------
	/**
	 * @return the required
	 */
	public boolean isRequired() {
		return required;
	}

	//--------------------------------------------------------------------
	/**
	 * @param required the required to set
	 */
	public void setRequired(boolean required) {
		// Nothing checks the flag here; it is only stored for whoever reads isRequired.
		this.required = required;
	}

	//--------------------------------------------------------------------
	/**
	 * @return the converter
	 */
	public StringValueConverter<?> getValueConverter() {
		return converter;
	}

	//--------------------------------------------------------------------
	/**
	 * @param converter the converter to set
	 */
	public void setValueConverter(StringValueConverter<?> converter) {
		this.converter = converter;
	}

	//--------------------------------------------------------------------
	public String getName() {
		return name;
	}

	//--------------------------------------------------------------------
	public Class<?> getType() {
		return cls;
	}

}
