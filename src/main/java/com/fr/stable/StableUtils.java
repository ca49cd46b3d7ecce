package com.fr.stable;

import java.io.File;

/**
 * Paths, the install home and class helpers.
 */
public class StableUtils {
    /**
     * The system property naming the install home.
     */
    public static final String INSTALL_HOME = "fr.install.home";

    private StableUtils() {
    }

    /**
     * Joins the parts with one separator between each.
     * @param paths parts, nulls skipped
     * @return the joined path
     */
    public static String pathJoin(String... paths) {
        StringBuilder sb = new StringBuilder();
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            // Adds one / only where neither side has one: "a" and "b" give "a/b".
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !path.startsWith("/")) {
                sb.append('/');
            } else if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/' && path.startsWith("/")) {
                // When both sides have one, a single / is dropped: "a/" and "/b" give "a/b".
                // Repeated slashes inside a part stay.
                path = path.substring(1);
            }
            sb.append(path.replace('\\', '/'));
        }
        return sb.toString();
    }

    /**
     * @return the install home: the fr.install.home property, else the working folder
     */
    public static String getInstallHome() {
        // Read on every call, so a later System.setProperty takes effect; new File("") resolves to
        // the working folder.
        return System.getProperty(INSTALL_HOME, new File("").getAbsolutePath());
    }

    /**
     * @return whether clazz is the same as or a subtype of type
     */
    public static boolean classInstanceOf(Class clazz, Class type) {
        // Null on either side gives false instead of an exception.
        return clazz != null && type != null && type.isAssignableFrom(clazz);
    }

    /**
     * Makes an instance by the no-argument constructor.
     */
    public static Object getInstance(Class clazz) throws Exception {
        // A constructor that is missing or not accessible throws. Exceptions thrown by the
        // constructor arrive wrapped in InvocationTargetException.
        return clazz.getDeclaredConstructor().newInstance();
    }
}
