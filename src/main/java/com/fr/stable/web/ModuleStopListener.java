package com.fr.stable.web;

/**
 * Hears that the modules stop.
 */
public interface ModuleStopListener {
    /**
     * Fired during ModuleContext.stopModules, after which no module counts as started.
     */
    void onModuleStop();
}
