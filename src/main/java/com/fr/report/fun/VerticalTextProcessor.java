package com.fr.report.fun;

import com.fr.stable.fun.Level;

/**
 * Processes vertical text.
 */
public interface VerticalTextProcessor extends Level {
}
