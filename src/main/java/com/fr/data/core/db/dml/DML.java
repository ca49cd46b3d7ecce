package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A statement on one table whose values are all "?" parameters.
 */
public abstract class DML {
    protected final Table table;
    protected final Where where;
    private final Dialect dialect;
    /**
     * The columns an insert or update sets, in order.
     */
    protected final List<Column> columns = new ArrayList<Column>();

    /**
     * A null where gives no where clause. A null dialect writes the bare table name.
     */
    DML(Table table, Where where, Dialect dialect) {
        this.table = table;
        this.where = where;
        this.dialect = dialect;
    }

    /**
     * The SQL, with "?" for each value.
     */
    public abstract String toSQL();

    /**
     * Sets the values: those of the set columns first, then those of the where.
     */
    public void setParameters(PreparedStatement ps) throws SQLException {
        // JDBC parameters count from 1. The order must match the "?" marks that toSQL writes: set
        // columns first, then where conditions.
        int index = 1;
        for (Column column : columns) {
            column.setOn(ps, index++);
        }
        if (where != null) {
            for (Column column : where.conditions) {
                column.setOn(ps, index++);
            }
        }
    }

    String tableSQL() {
        return dialect == null ? table.getName() : dialect.table2SQL(table);
    }

    String whereSQL() {
        return where == null ? "" : where.toSQL();
    }

    /**
     * A column with its SQL type, its operator in a where, and its value.
     */
    static class Column {
        final String name;
        final int sqlType;
        /**
         * Index into Where's operators. Set columns pass 0 and never use it.
         */
        final int op;
        final Object value;

        Column(String name, int sqlType, int op, Object value) {
            this.name = name;
            this.sqlType = sqlType;
            this.op = op;
            this.value = value;
        }

        void setOn(PreparedStatement ps, int index) throws SQLException {
            // setNull needs the SQL type, so each column keeps its type even when its value is
            // null.
            if (value == null) {
                ps.setNull(index, sqlType);
            } else if (sqlType == Types.TIMESTAMP && value instanceof Date) {
                ps.setTimestamp(index, new Timestamp(((Date) value).getTime()));
            } else {
                ps.setObject(index, value, sqlType);
            }
        }
    }
}
