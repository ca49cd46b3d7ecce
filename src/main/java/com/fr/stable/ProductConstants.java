package com.fr.stable;

import java.io.File;

/**
 * Constants of the product.
 */
public class ProductConstants {
    /**
     * The branch the product is built from.
     */
    public static final Branch BRANCH = new Branch("stable");

    private ProductConstants() {
    }

    /**
     * @return the env home, a folder under the user's home, made when missing
     */
    public static String getEnvHome() {
        // For example, with user.home /home/a this is /home/a/.fr-report.
        File home = new File(System.getProperty("user.home"), ".fr-report");
        // The result of mkdirs is not checked; the path is returned even when the folder could not
        // be made.
        home.mkdirs();
        return home.getAbsolutePath();
    }

    /**
     * A product branch.
     */
    public static class Branch {
        private final String name;

        Branch(String name) {
            this.name = name;
        }

        /**
         * @return the branch as a part of an http query
         */
        public String toHttpQuery() {
            // Starts with &, so it must follow an existing part of a query.
            return "&branch=" + name;
        }
    }
}
