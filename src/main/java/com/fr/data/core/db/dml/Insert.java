/*
 * Builds a one-row insert whose column list and "?" marks follow the columns in the order added,
 * the order DML.setParameters binds their values.
 */
package com.fr.data.core.db.dml;

/**
 * An insert of one row.
 */
public class Insert extends DML {

    public Insert(Table table) {
        super(table, null, null);
    }

    /**
     * Sets the column to the value.
     */
    public void addColumn(String name, int sqlType, Object value) {
        columns.add(new Column(name, sqlType, 0, value));
    }

    public String toSQL() {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Column column : columns) {
            // Columns a and b give "insert into T (a, b) values (?, ?)".
            String separator = names.length() == 0 ? "" : ", ";
            names.append(separator).append(column.name);
            marks.append(separator).append('?');
        }
        return "insert into " + tableSQL() + " (" + names + ") values (" + marks + ")";
    }
}
