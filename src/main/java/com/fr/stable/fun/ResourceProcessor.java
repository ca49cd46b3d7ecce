package com.fr.stable.fun;

/**
 * Processes resources.
 */
public interface ResourceProcessor extends Level {
}
