package com.fr.stable.fun;

/**
 * Processes performance logs.
 */
public interface PerformanceProcessor extends Level {
}
