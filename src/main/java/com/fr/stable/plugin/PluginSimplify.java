package com.fr.stable.plugin;

import com.fr.stable.StringUtils;

/**
 * The id and name of a plugin.
 */
public interface PluginSimplify {
    /**
     * Stands for no plugin.
     */
    PluginSimplify NULL = new PluginSimplify() {
        // Empty strings rather than null, so the id and name can be read without null checks.
        public String getPluginID() {
            return StringUtils.EMPTY;
        }

        public String getPluginName() {
            return StringUtils.EMPTY;
        }
    };

    String getPluginID();

    String getPluginName();
}
