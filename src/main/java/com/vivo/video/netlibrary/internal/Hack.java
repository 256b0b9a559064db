package com.vivo.video.netlibrary.internal;

import java.lang.reflect.Field;

/**
 * Reads a field by name through reflection.
 */
public class Hack {

    /**
     * The field is looked up on the class and its superclasses; null when there is none.
     */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
