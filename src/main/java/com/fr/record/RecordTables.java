/*
 * Creates the record tables and logtime indexes that the database metadata does not yet list, on
 * one JDBC connection. Tables come from the record builders' create statements. Index creation
 * needs the table to exist, so generatorModuleTables must run before generateIndexs.
 */
package com.fr.record;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Creates the record tables and their logtime indexes.
 */
public class RecordTables {
    /**
     * Every entry needs a logtime column, since generateIndexs indexes it; the function record has
     * no class of its own.
     */
    private static final RecordBuilder[] TABLES = {
            ErrorRecord.getInstance(), ScheduleRecord.getInstance(), FSRecord.getInstance(),
            ExecuteRecord.getInstance(), ExportRecord.getInstance(), PrintRecord.getInstance(),
            new RecordBuilder("fr_functionrecord", "func,logtime", Types.VARCHAR, Types.TIMESTAMP)
    };

    /**
     * Creates each record table that is absent.
     */
    public void generatorModuleTables(Connection conn) throws SQLException {
        for (RecordBuilder table : TABLES) {
            // Unquoted names are kept upper case by HSQLDB.
            ResultSet rs = conn.getMetaData().getTables(null, null, table.table.toUpperCase(), null);
            // No metadata row means the table is absent; a table that exists is left as it is.
            if (!rs.next()) {
                execute(conn, table.createSQL());
            }
            rs.close();
        }
    }

    /**
     * Creates the index on logtime of each record table, when absent.
     */
    public void generateIndexs(Connection conn) throws SQLException {
        for (RecordBuilder table : TABLES) {
            String index = table.table + "_logtime";
            ResultSet rs = conn.getMetaData().getIndexInfo(null, null, table.table.toUpperCase(), false, false);
            boolean absent = true;
            while (rs.next()) {
                // Stays true only when no index row carries this name, compared ignoring case.
                absent &= !index.equalsIgnoreCase(rs.getString("INDEX_NAME"));
            }
            rs.close();
            if (absent) {
                execute(conn, "create index " + index + " on " + table.table + " (logtime)");
            }
        }
    }

    private static void execute(Connection conn, String sql) throws SQLException {
        Statement statement = conn.createStatement();
        try {
            statement.execute(sql);
        } finally {
            statement.close();
        }
    }
}
