package com.fr.stable.fun;

/**
 * Adds JavaScript files to the pages.
 */
public interface JavaScriptFileHandler extends WebFileHandler {
}
