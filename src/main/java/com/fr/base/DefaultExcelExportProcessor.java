package com.fr.base;

import com.fr.stable.fun.ExcelExportProcessor;

/**
 * The ExcelExportProcessor used while no plugin registers one.
 */
public class DefaultExcelExportProcessor implements ExcelExportProcessor {
    /**
     * Returns the level the interface itself declares, so it always equals the current level.
     */
    public int currentAPILevel() {
        return CURRENT_LEVEL;
    }
}
