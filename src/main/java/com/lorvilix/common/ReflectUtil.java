/*
 * Writes a named field on an object by reflection. It searches the object's class and then each
 * superclass for a declared field of that name, and opens access when the field or its declaring
 * class is not public.
 */
package com.lorvilix.common;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtil {
    /**
     * Throws IllegalArgumentException when no class in the chain declares the name; an
     * IllegalAccessException is logged rather than thrown.
     */
    public static void setFieldValue(Object obj, String fileName, Object value) {
        Field f = findField(obj, fileName);
        if (f == null) {
            throw new IllegalArgumentException("Could not find field [" + fileName + "] on target [" + obj + "]");
        }
        makeAccessible(f);
        try {
            f.set(obj, value);
        } catch (IllegalAccessException e) {
            Log.e("zbkc", "", e);
        }
    }

    protected static Field findField(Object object, String fileName) {
        return findField(object.getClass(), fileName);
    }

    /**
     * Walks up the class chain and stops before Object, which is never searched. It returns the
     * first declared match, so a subclass field hides a same-named superclass field; it returns
     * null if nothing matches.
     */
    protected static Field findField(Class<?> clz, String fileName) {
        while (clz != Object.class) {
            try {
                return clz.getDeclaredField(fileName);
            } catch (NoSuchFieldException e) {
                clz = clz.getSuperclass();
            }
        }
        return null;
    }

    protected static void makeAccessible(Field field) {
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
