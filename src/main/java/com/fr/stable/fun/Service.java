package com.fr.stable.fun;

/**
 * A web service a plugin adds, made by no-argument construction.
 */
public interface Service {
}
