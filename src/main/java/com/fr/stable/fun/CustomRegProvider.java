package com.fr.stable.fun;

/**
 * Provides a custom registration.
 */
public interface CustomRegProvider extends Level {
}
