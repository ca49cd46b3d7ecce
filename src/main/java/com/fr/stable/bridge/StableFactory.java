package com.fr.stable.bridge;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps what the parts of the server register for each other.
 */
public class StableFactory {
    /**
     * Synchronized and kept in order of first registration; a name registered again keeps its
     * first place.
     */
    private static Set<String> localeFiles = Collections.synchronizedSet(new LinkedHashSet<String>());

    private StableFactory() {
    }

    /**
     * Registers text bundles, which Inter looks in after its own.
     * @param files base names of the bundles
     */
    public static void registerLocaleFile(String[] files) {
        Collections.addAll(localeFiles, files);
    }

    /**
     * @return the registered text bundles, in order
     */
    public static String[] getLocaleFiles() {
        // A copy taken under the set's lock, which later registrations leave unchanged.
        return localeFiles.toArray(new String[0]);
    }
}
