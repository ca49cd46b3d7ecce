package com.fr.plugin;

import com.fr.general.FRLogger;

/**
 * Tells the user about plugin problems, through the log.
 */
public class PluginMessage {

    private PluginMessage() {
    }

    /**
     * A plugin needs a newer version of this product, or the plugin an update.
     */
    public static void remindUpdate(String message) {
        // Both messages only go to the error log; neither throws nor stops loading.
        FRLogger.getLogger().error("Plugin needs an update: " + message);
    }

    /**
     * A paid plugin's jar does not carry its sign key.
     */
    public static void jarDamage(String pluginName) {
        FRLogger.getLogger().error("Plugin jar damaged: " + pluginName);
    }
}
