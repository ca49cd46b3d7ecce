package com.fr.stable.plugin;

/**
 * Hears that the plugins have been read.
 */
public interface PluginReadListener {
    /**
     * Called when GeneralContext.firePluginReadListener runs, not on an env change.
     */
    void success();
}
