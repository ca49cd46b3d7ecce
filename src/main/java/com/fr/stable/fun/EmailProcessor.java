package com.fr.stable.fun;

/**
 * Sends emails.
 */
public interface EmailProcessor extends Level {
}
