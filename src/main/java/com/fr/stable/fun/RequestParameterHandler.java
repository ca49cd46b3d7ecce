package com.fr.stable.fun;

/**
 * Handles request parameters.
 */
public interface RequestParameterHandler extends Level {
}
