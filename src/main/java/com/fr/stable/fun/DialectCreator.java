package com.fr.stable.fun;

/**
 * Creates database dialects.
 */
public interface DialectCreator extends Level {
}
