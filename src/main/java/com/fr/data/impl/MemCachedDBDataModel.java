/*
 * Holds the rows of one SQL query in memory, loaded by rows() on the first getRowCount or
 * getValueAt. Each load opens its own connection and closes it afterwards. release drops the rows
 * so the next read runs the query again.
 */
package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.general.data.DataModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an SQL query, held in memory. The query runs on first use, so building the model
 * never fails.
 */
public class MemCachedDBDataModel implements DataModel {
    private final JDBCDatabaseConnection database;
    private final String sql;
    private List<Object[]> rows;

    public MemCachedDBDataModel(JDBCDatabaseConnection database, String sql) {
        this.database = database;
        this.sql = sql;
    }

    public int getRowCount() throws Exception {
        return rows().size();
    }

    public Object getValueAt(int row, int col) throws Exception {
        // Both indices are 0-based; an index out of range throws from the list or the row array.
        return rows().get(row)[col];
    }

    public void release() {
        rows = null;
    }

    /**
     * Rows are kept only after a full read: if the query or a row fails, rows stays null and the
     * next call retries, and the connection is closed either way.
     */
    private List<Object[]> rows() throws Exception {
        if (rows == null) {
            Connection conn = database.createConnection();
            try {
                ResultSet rs = conn.createStatement().executeQuery(sql);
                int columnCount = rs.getMetaData().getColumnCount();
                List<Object[]> read = new ArrayList<Object[]>();
                while (rs.next()) {
                    Object[] row = new Object[columnCount];
                    for (int i = 0; i < columnCount; i++) {
                        // JDBC columns count from 1, so column i + 1 goes into row[i].
                        row[i] = rs.getObject(i + 1);
                    }
                    read.add(row);
                }
                rows = read;
            } finally {
                DBUtils.closeConnection(conn);
            }
        }
        return rows;
    }
}
