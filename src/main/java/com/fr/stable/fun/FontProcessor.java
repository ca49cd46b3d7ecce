package com.fr.stable.fun;

/**
 * Processes fonts.
 */
public interface FontProcessor extends Level {
}
