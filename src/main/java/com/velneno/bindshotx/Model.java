package com.velneno.bindshotx;

import android.view.View;
import android.widget.TextView;

import com.velneno.bindshotx.annotation.Email;
import com.velneno.bindshotx.annotation.Required;
import com.velneno.bindshotx.validation.EmailValidator;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the bound models. It remembers which views show each field, so validate() can put its
 * errors on them. Its own fields are transient, so a model serialises as its subclass's fields only.
 */
public class Model {

    private transient Map<String, List<View>> boundViews;

    public void bindPropertyToView(String name, View view) {
        if (boundViews == null) {
            boundViews = new HashMap<>();
        }
        List<View> views = boundViews.get(name);
        if (views == null) {
            views = new ArrayList<>();
            boundViews.put(name, views);
        }
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void bindProperty(String name, View view) {
        bindPropertyToView(name, view);
    }

    /**
     * Null when no class in the chain declares the field.
     */
    public Object getFieldValue(String name) {
        Field field = Bindshot.getField(getClass(), name);
        return field == null ? null : valueOf(field);
    }

    private Object valueOf(Field field) {
        try {
            field.setAccessible(true);
            return field.get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks @Required (null or blank fails) and @Email (a non-blank value must be an address) on
     * the fields of the model's own classes, shows each failure as the error of the field's bound
     * text views and clears it on the fields that pass.
     */
    public boolean validate() {
        boolean valid = true;
        for (Class<?> c = getClass(); c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = valueOf(field);
                boolean blank = value == null || String.valueOf(value).trim().isEmpty();
                String error = null;
                if (field.getAnnotation(Required.class) != null && blank) {
                    error = "This field is required";
                } else if (field.getAnnotation(Email.class) != null && !blank) {
                    EmailValidator validator = new EmailValidator();
                    validator.setValue(this, field.getName(), value);
                    if (!validator.validate()) {
                        error = validator.getError();
                    }
                }
                if (error != null) {
                    valid = false;
                }
                showError(field.getName(), error);
            }
        }
        return valid;
    }

    private void showError(String name, String error) {
        if (boundViews == null || !boundViews.containsKey(name)) {
            return;
        }
        for (View view : boundViews.get(name)) {
            if (view instanceof TextView) {
                ((TextView) view).setError(error);
            }
        }
    }
}
