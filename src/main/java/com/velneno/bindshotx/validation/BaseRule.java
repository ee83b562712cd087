/*
 * Abstract base for validation rules that adds nothing to RuleInterface itself.
 */
package com.velneno.bindshotx.validation;

public abstract class BaseRule implements RuleInterface { }
