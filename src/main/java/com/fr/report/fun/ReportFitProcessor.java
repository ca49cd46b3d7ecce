package com.fr.report.fun;

import com.fr.stable.fun.Level;

/**
 * Fits reports to the browser.
 */
public interface ReportFitProcessor extends Level {
}
