package com.fr.stable.fun;

/**
 * Switches widgets.
 */
public interface WidgetSwitcher extends Level {
}
