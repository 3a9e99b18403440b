/*
 * Runtime annotation for fields or types holding two converter classes for map entries: keyConvert
 * turns keys into strings and valConvert handles values as XML elements.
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
public @interface MapConvert {

	/** Convert the map key into a String value */
	public Class<? extends StringValueConverter<?>> keyConvert() default AttribConvert.NOVALUECONVERTER.class;
	
	// Defaults to ElementConvert.NOELEMENTCONVERTER, as keyConvert defaults to
	// AttribConvert.NOVALUECONVERTER, so both elements may be omitted.
	public Class<? extends XMLElementConverter<?>> valConvert() default ElementConvert.NOELEMENTCONVERTER.class;
	
}
