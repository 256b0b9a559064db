/*
 * Reads generic type arguments at run time from an object's class declaration. This works only
 * when the class itself names them, as an anonymous new INetCallback<String>() { } does.
 */
package com.vivo.video.netlibrary.internal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GenericUtils {

    /**
     * Takes the first type argument of the first interface the class implements. For an anonymous
     * INetCallback<String> this is the String class, whose toString is "class java.lang.String".
     * Null input gives null.
     */
    public static Type getObjectType(Object object) {
        Type result;
        if (object == null) {
            result = null;
        } else {
            Type[] genericInterfaces = object.getClass()
                    .getGenericInterfaces();
            Type[] actualTypeArguments = ((ParameterizedType) genericInterfaces[0])
                    .getActualTypeArguments();
            result = actualTypeArguments[0];
        }
        return result;
    }

    /**
     * Returns Object.class when the class implements no interface, when the first one is not
     * parameterized, or when its first argument is not a plain Class. An ordinary ArrayList
     * declares List<E>, whose type variable E yields Object.class.
     */
    public static Class<Object> getListType(List obj) {

        if (obj == null) {
            return null;
        }
        Type[] genericInterfaces = obj.getClass()
                .getGenericInterfaces();

        if (genericInterfaces == null || genericInterfaces.length == 0) {
            return Object.class;
        }

        Type genericInterface = genericInterfaces[0];
        if (!(genericInterface instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] actualTypeArguments = ((ParameterizedType) genericInterface)
                .getActualTypeArguments();
        if (actualTypeArguments == null || actualTypeArguments.length == 0) {
            return Object.class;
        }
        if (!(actualTypeArguments[0] instanceof Class)) {
            return Object.class;
        }
        return (Class<Object>) actualTypeArguments[0];
    }
}
