package com.fr.general.data;

/**
 * Rows of data, read by index.
 */
public interface DataModel {

    /**
     * The number of rows.
     */
    int getRowCount() throws Exception;

    /**
     * The value at the row and column, both from 0.
     */
    Object getValueAt(int row, int col) throws Exception;

    /**
     * Frees what the model holds.
     */
    void release() throws Exception;
}
