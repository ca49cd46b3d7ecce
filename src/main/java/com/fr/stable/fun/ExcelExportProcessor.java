package com.fr.stable.fun;

/**
 * Processes excel export.
 */
public interface ExcelExportProcessor extends Level {
}
