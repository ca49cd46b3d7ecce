package com.fr.stable.fun;

/**
 * Finds a plugin's text bundle.
 */
public interface LocaleFinder extends Level {
    /**
     * @return the base name of the bundle
     */
    String find();
}
