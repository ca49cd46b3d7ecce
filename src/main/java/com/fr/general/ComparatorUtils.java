package com.fr.general;

/**
 * Null-safe comparison.
 */
public class ComparatorUtils {
    private ComparatorUtils() {
    }

    /**
     * @return true when both are null or they are equal
     */
    public static boolean equals(Object obj1, Object obj2) {
        // obj1's equals decides, so a non-null obj1 with a null obj2 gives false.
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }
}
