package com.fr.stable.fun;

/**
 * Adds CSS files to the pages.
 */
public interface CssFileHandler extends WebFileHandler {
}
