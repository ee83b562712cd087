/*
 * Runtime-visible field annotation with an optional field name, id name and numeric id, whose
 * defaults are an empty string and -1.
 */
package com.velneno.bindshotx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Bind {
    String field() default "";
    String idName() default "";
    int id() default -1;
}
