package com.fr.web.core;

/**
 * A web command that a plugin adds, made by no-argument construction.
 */
public interface ActionCMD {
}
