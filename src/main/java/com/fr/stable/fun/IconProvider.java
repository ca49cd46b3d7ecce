package com.fr.stable.fun;

/**
 * Provides icons.
 */
public interface IconProvider extends Level {
}
