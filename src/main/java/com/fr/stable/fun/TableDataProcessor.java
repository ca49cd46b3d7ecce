package com.fr.stable.fun;

/**
 * Processes table data.
 */
public interface TableDataProcessor extends Level {
}
