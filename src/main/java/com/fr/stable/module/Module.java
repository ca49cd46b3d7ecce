package com.fr.stable.module;

/**
 * A module of the server, made by no-argument construction.
 */
public interface Module {
    /**
     * Starts the module.
     */
    void start();

    /**
     * @return the module's name in the user's language
     */
    String getRealInternationalName();
}
