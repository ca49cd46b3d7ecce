package com.fr.stable.fun;

/**
 * Provides cell values for excel export.
 */
public interface ExcelExportCellValueProvider extends Level {
}
