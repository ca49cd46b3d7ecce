package com.fr.stable.module;

/**
 * Hears the start of modules.
 */
public interface ModuleListener {
    /**
     * Fired before Module.start, and only the first time a class is started.
     */
    void onStartBefore(String moduleName, String className);

    void onStartAfter(String moduleName, String className);
}
