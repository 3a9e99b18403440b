/*
 * Runtime field annotation with an optional name, empty by default, and a required flag that stays
 * false unless set.
 */
package org.cymeren.simplepersist;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

@Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
@Target(value = { ElementType.FIELD })
@Inherited
@Documented
public @interface Element {

	public String name() default "";
	public boolean required() default false;
	
}
