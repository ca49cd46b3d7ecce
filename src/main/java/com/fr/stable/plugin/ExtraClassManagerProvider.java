package com.fr.stable.plugin;

/**
 * The registry of the classes that plugins add.
 */
public interface ExtraClassManagerProvider {
}
