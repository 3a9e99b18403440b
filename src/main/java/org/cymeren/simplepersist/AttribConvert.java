/*
 * Runtime field annotation naming the StringValueConverter class that turns the field's value into
 * a String and back.
 */
package org.cymeren.simplepersist;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD})
@Inherited
@Documented
public @interface AttribConvert {

	// Required element with no default.
	public Class<? extends StringValueConverter<?>> value();
	
	// Abstract converter typed on Object, so it can be named here but never instantiated.
	public static abstract class NOVALUECONVERTER implements StringValueConverter<Object> {	};

}
