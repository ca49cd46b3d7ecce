package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;

import java.sql.JDBCType;

/**
 * One record table: its name and columns, the create statement and inserts into it.
 */
class RecordBuilder {
    /**
     * Package-visible, so RecordTables can look the table up by name.
     */
    final String table;
    private final String[] names;
    private final int[] types;

    /**
     * @param names the column names, comma separated
     * @param types the java.sql.Types of the columns, in the same order
     */
    RecordBuilder(String table, String names, int... types) {
        this.table = table;
        // Names are split on commas only, so they must hold no spaces: "a, b" gives the column "
        // b".
        this.names = names.split(",");
        this.types = types;
    }

    /**
     * An insert of one row with the values in column order.
     */
    Insert insert(Object... values) {
        Insert insert = new Insert(new Table(table));
        // values needs at least as many entries as names, else ArrayIndexOutOfBoundsException;
        // extra values are ignored.
        for (int i = 0; i < names.length; i++) {
            insert.addColumn(names[i], types[i], values[i]);
        }
        return insert;
    }

    String createSQL() {
        StringBuilder sql = new StringBuilder("create table ").append(table).append(" (");
        for (int i = 0; i < names.length; i++) {
            // For example, fr_functionrecord gives "create table fr_functionrecord (func VARCHAR,
            // logtime TIMESTAMP)".
            sql.append(i == 0 ? "" : ", ").append(names[i]).append(' ').append(JDBCType.valueOf(types[i]).getName());
        }
        return sql.append(')').toString();
    }
}
