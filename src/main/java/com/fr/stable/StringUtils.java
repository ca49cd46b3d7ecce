package com.fr.stable;

/**
 * Null-safe string checks.
 */
public class StringUtils {
    public static final String EMPTY = "";

    private StringUtils() {
    }

    /**
     * @return true for null or ""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * @return true for null or only white space
     */
    public static boolean isBlank(String str) {
        // trim drops every char up to U+0020, so " \t\n" is blank, but a non-breaking space is
        // not.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
