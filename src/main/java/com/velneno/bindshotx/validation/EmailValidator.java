/*
 * Checks a single stored value against Android's e-mail pattern. setValue stores the value,
 * validate sets or clears one error message, and getErrors wraps that message in a list.
 */
package com.velneno.bindshotx.validation;

import android.util.Patterns;

import com.velneno.bindshotx.Model;

import java.util.ArrayList;
import java.util.List;

public class EmailValidator extends BaseRule {

    private Object value;
    private String error;

    @Override
    public String getError() {
        return error;
    }

    @Override
    public List<String> getErrors() {
        // Builds a new list on each call; it stays empty until validate has failed.
        List<String> errors = new ArrayList<>();
        if (error != null) {
            errors.add(error);
        }
        return errors;
    }

    @Override
    public boolean validate() {
        // A null value fails. Any other value is turned into text and trimmed, so surrounding
        // spaces cannot cause a failure.
        boolean valid = value != null && Patterns.EMAIL_ADDRESS.matcher(String.valueOf(value).trim()).matches();
        error = valid ? null : "Invalid e-mail address";
        return valid;
    }

    @Override
    public void setValue(Model model, String fieldName, Object value) {
        this.value = value;
    }
}
