package com.fr.stable.fun;

/**
 * Processes special characters.
 */
public interface SpecialCharProcessor extends Level {
}
