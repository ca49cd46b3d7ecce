package com.fr.stable.fun;

/**
 * Processes the usage records of functions.
 */
public interface FunctionProcessor extends Level {
}
