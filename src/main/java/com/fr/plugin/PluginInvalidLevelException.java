package com.fr.plugin;

/**
 * A plugin class needs a newer API level than this build has.
 */
public class PluginInvalidLevelException extends RuntimeException {

    public PluginInvalidLevelException(String name, int level) {
        // For example, "Demo (API level 3)".
        super(name + " (API level " + level + ")");
    }
}
