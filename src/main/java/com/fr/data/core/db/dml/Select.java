package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A select of all columns of the rows the where selects.
 */
public class Select extends DML {

    public Select(Table table, Where where, Dialect dialect) {
        super(table, where, dialect);
    }

    public String toSQL() {
        // A null or empty where selects every row of the table.
        return "select * from " + tableSQL() + whereSQL();
    }
}
