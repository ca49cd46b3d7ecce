package com.fr.stable.fun;

/**
 * Processes closing sessions.
 */
public interface SessionCloseProcessor extends Level {
}
