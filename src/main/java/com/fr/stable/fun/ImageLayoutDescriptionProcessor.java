package com.fr.stable.fun;

/**
 * Describes image layouts.
 */
public interface ImageLayoutDescriptionProcessor extends Level {
}
