package com.vivo.upgradelibrary.utils;

import java.lang.reflect.Field;

/**
 * A field of a named class, read or set on an object; failures give null or are ignored.
 */
public final class ReflectUtils {

    public static Object getFieldValue(Object object, String className, String fieldName) {
        try {
            return field(className, fieldName).get(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setFieldValue(Object object, String className, String fieldName, Object value) {
        try {
            field(className, fieldName).set(object, value);
        } catch (Exception e) {
        }
    }

    private static Field field(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }
}
