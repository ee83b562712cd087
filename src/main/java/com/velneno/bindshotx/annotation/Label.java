/*
 * Runtime-visible field annotation whose name attribute has no default, so every use must give it.
 */
package com.velneno.bindshotx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Label {
    String name();
}
