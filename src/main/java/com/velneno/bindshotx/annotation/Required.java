/*
 * Runtime-visible marker annotation for fields. It has no attributes, so only its presence can be
 * detected.
 */
package com.velneno.bindshotx.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Required { }
