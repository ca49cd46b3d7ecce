/*
 * Holds a shared empty String array, so callers need not allocate one.
 */
package com.fr.stable;

/**
 * Array constants.
 */
public class ArrayUtils {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private ArrayUtils() {
    }
}
