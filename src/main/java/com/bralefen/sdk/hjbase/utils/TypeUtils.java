/*
 * Reflection helper that finds the class a type bound to a generic interface or superclass,
 * walking up the class hierarchy.
 */
package com.bralefen.sdk.hjbase.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {

    /**
     * The class that {@code clazz} (or one of its superclasses) gives as the first type argument of
     * {@code genericType}; null when it gives none, or only a type variable.
     */
    public static Class getGenericClass(Class clazz, Class genericType) {
        // Walks from clazz upward and stops before Object. At each level the interfaces are
        // checked before the superclass, and the first match wins. Example: a class implementing
        // ModelRequestListener<AuthorBean> gives AuthorBean at the first level.
        for (Class current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
            // getGenericInterfaces lists only the interfaces this class declares directly, not
            // those its interfaces extend.
            for (Type type : current.getGenericInterfaces()) {
                Class found = argumentOf(type, genericType);
                if (found != null) {
                    return found;
                }
            }
            Class found = argumentOf(current.getGenericSuperclass(), genericType);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Class argumentOf(Type type, Class genericType) {
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            if (parameterized.getRawType() == genericType) {
                // Only the first type argument is read, even for a type that takes several.
                Type argument = parameterized.getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class) argument;
                }
                if (argument instanceof ParameterizedType) {
                    // A parameterized argument such as List<String> gives its raw class, List.
                    return (Class) ((ParameterizedType) argument).getRawType();
                }
            }
        }
        return null;
    }
}
