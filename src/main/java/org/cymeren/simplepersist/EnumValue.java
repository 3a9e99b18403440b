package org.cymeren.simplepersist;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

/**
 * Used with enums to assign human readable strings to
 * enum values.
 * @see java.lang.Enum
 */
@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
@Inherited
@Documented
public @interface EnumValue {
	// Has no default, so every use of the annotation must give a string explicitly.
	public String value();
}
