package com.velneno.bindshotx.validation;

import com.velneno.bindshotx.Model;

import java.util.List;

public class EmailValidator extends BaseRule {
    @Override
    public String getError() {
        return null;
    }

    @Override
    public List<String> getErrors() {
        return null;
    }

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public void setValue(Model model, String fieldName, Object value) {
    }
}
