package com.fr.stable;

/**
 * Hears that the env changes.
 */
public interface EnvChangedListener {
    void envChanged();
}
