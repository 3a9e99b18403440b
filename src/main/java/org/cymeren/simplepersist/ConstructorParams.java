/*
 * Runtime type annotation carrying an ordered array of strings; when the element is omitted it
 * defaults to an empty array.
 */
package org.cymeren.simplepersist;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
@Inherited
@Documented
public @interface ConstructorParams {

	public String[] value() default {};
	
}
