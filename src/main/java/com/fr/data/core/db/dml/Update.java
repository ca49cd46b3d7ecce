package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * An update of the rows the where selects.
 */
public class Update extends DML {

    public Update(Table table, Where where, Dialect dialect) {
        super(table, where, dialect);
    }

    /**
     * Sets the column to the value; a null value sets NULL.
     */
    public void addColumn(String name, int sqlType, Object value) {
        columns.add(new Column(name, sqlType, 0, value));
    }

    public String toSQL() {
        StringBuilder sets = new StringBuilder();
        for (Column column : columns) {
            sets.append(sets.length() == 0 ? "" : ", ").append(column.name).append(" = ?");
        }
        // With no where conditions every row is updated. With no columns the set list is empty,
        // and that SQL is invalid.
        return "update " + tableSQL() + " set " + sets + whereSQL();
    }
}
