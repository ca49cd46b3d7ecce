package com.fr.plugin;

import com.fr.stable.fun.Level;

/**
 * Checks plugin classes against the API level this build supports.
 */
public class PluginCollector {

    private static final PluginCollector COLLECTOR = new PluginCollector();

    private PluginCollector() {
    }

    public static PluginCollector getCollector() {
        return COLLECTOR;
    }

    /**
     * @return true when the class was written for a newer API level than max
     * (the caller reports it with the plugin's name)
     */
    public boolean isError(Level level, int max, String name) {
        // A class at level max is accepted; only a class at max + 1 or above is an error.
        return level.currentAPILevel() > max;
    }
}
