package com.fr.stable.fun;

/**
 * Encrypts and decrypts passwords in a custom way.
 */
public interface CustomPasswordCryptProcessor extends Level {
}
