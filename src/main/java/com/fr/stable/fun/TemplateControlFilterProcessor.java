package com.fr.stable.fun;

/**
 * Filters template controls.
 */
public interface TemplateControlFilterProcessor extends Level {
}
