/*
 * Runtime-visible field annotation with one required string. The attribute is named value, so it
 * can be written as @Rules("...").
 */
package com.velneno.bindshotx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Rules {
    String value();
}
