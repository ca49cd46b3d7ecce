package com.fr.stable.fun;

/**
 * Manages sessions.
 */
public interface SessionManageProcessor extends Level {
}
