package com.fr.stable.fun;

/**
 * Handles errors of requests.
 */
public interface ErrorHandler extends Level {
}
