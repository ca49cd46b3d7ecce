package com.fr.stable.fun;

/**
 * Adds web files to the pages.
 */
public interface WebFileHandler extends Level {
    /**
     * @return the paths of the files
     */
    String[] pathsForFiles();

    /**
     * @return the encoding of the files, or empty
     */
    String encode();
}
