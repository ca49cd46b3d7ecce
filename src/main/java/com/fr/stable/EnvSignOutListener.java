package com.fr.stable;

/**
 * Hears that the env is signed out.
 */
public interface EnvSignOutListener {
    void envExited();
}
