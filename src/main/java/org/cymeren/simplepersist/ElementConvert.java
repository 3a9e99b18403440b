/*
 * Runtime annotation for fields or types naming an XMLElementConverter class, which writes a value
 * into an XmlNode and reads it back from XML events.
 */
package org.cymeren.simplepersist;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD,ElementType.TYPE })
@Inherited
@Documented
public @interface ElementConvert {

	public Class<? extends XMLElementConverter<?>> value();
	
	// Abstract converter typed on Object, so it can be referenced as a class but never
	// instantiated.
	public static abstract class NOELEMENTCONVERTER implements XMLElementConverter<Object> { };
	
}
