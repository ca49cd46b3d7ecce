package com.fr.stable.fun;

/**
 * Collects request parameters.
 */
public interface RequestParameterCollector extends Level {
}
