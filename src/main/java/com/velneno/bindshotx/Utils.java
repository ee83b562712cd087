package com.velneno.bindshotx;

import android.content.Context;

import java.lang.reflect.Field;

public class Utils {

    /**
     * Stores a bound view's value into the field, converted to the field's type. A value that
     * won't convert, or a null for a primitive, leaves the field as it was.
     */
    public static void setValueSafely(Object model, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(model, safeCast(field.getType(), value));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // the value won't convert to the field's type: the field keeps its value
        }
    }

    public static void setValueSafely(Object model, String fieldName, Object value) {
        Field field = Bindshot.getField(model.getClass(), fieldName);
        if (field != null) {
            setValueSafely(model, field, value);
        }
    }

    /**
     * Converts the value to the type, text to numbers and booleans included. A value that won't
     * convert is handed back as it is; null stays null.
     */
    public static Object safeCast(Class type, Object value) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value).trim();
        try {
            if (type == String.class || type == CharSequence.class) {
                return String.valueOf(value);
            } else if (type == Integer.class || type == int.class) {
                return Integer.valueOf(text);
            } else if (type == Long.class || type == long.class) {
                return Long.valueOf(text);
            } else if (type == Double.class || type == double.class) {
                return Double.valueOf(text);
            } else if (type == Float.class || type == float.class) {
                return Float.valueOf(text);
            } else if (type == Short.class || type == short.class) {
                return Short.valueOf(text);
            } else if (type == Byte.class || type == byte.class) {
                return Byte.valueOf(text);
            } else if (type == Boolean.class || type == boolean.class) {
                return Boolean.valueOf(text);
            }
        } catch (NumberFormatException e) {
            // handed back unconverted below
        }
        return value;
    }

    public static int pxFromDp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
