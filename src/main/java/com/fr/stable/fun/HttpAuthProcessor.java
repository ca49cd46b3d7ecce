package com.fr.stable.fun;

/**
 * Authenticates http requests.
 */
public interface HttpAuthProcessor extends Level {
}
