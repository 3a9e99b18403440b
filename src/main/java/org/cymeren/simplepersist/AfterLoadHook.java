/*
 * Runtime-retained, inheritable field annotation whose only element names a class implementing
 * AfterLoadHookInterface, so reflective code can find it on a field.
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
public @interface AfterLoadHook {

	// Required element: it has no default, so every use must name a hook class.
	public Class<? extends AfterLoadHookInterface> value();
	
	// Abstract, so this nested implementation can never be instantiated itself.
	public static abstract class NO_HOOK implements AfterLoadHookInterface {	};

}
