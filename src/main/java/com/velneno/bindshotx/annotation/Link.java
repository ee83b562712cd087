/*
 * Runtime-visible annotation for fields or methods, with an optional id name and numeric id that
 * default to an empty string and -1.
 */
package com.velneno.bindshotx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Link {
    String idName() default "";
    int id() default -1;
}
