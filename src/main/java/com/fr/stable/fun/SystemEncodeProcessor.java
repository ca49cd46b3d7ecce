package com.fr.stable.fun;

/**
 * Processes the system encoding.
 */
public interface SystemEncodeProcessor extends Level {
}
