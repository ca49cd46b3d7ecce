package com.fr.plugin;

/**
 * The kinds of plugin licence: bound to a machine, to a hardware licence lock, or to a project.
 */
public enum PluginLicType {
    MACHINE, LIC_LOCK, PROJECT;

    /**
     * @return the type with exactly this name, or null for anything else
     */
    public static PluginLicType parse(String text) {
        // Case-sensitive: "machine" or null gives null rather than an exception.
        for (PluginLicType type : values()) {
            if (type.name().equals(text)) {
                return type;
            }
        }
        return null;
    }
}
