package com.fr.stable.fun;

/**
 * Processes jdbc saves and updates.
 */
public interface JDBCSaveUpdateProcessor extends Level {
}
