package com.fr.stable.fun;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin class as paid: its sign key must be the plugin's id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Authorize {
    /**
     * @return the sign key, or empty to read it from callSignKeyPath
     */
    String callSignKey() default "";

    /**
     * @return the path of a file holding the sign key
     */
    String callSignKeyPath() default "";
}
