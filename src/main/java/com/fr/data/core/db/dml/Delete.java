package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * A delete of the rows the where selects.
 */
public class Delete extends DML {

    public Delete(Table table, Where where, Dialect dialect) {
        super(table, where, dialect);
    }

    public String toSQL() {
        // A null where, or one with no conditions, deletes every row.
        return "delete from " + tableSQL() + whereSQL();
    }
}
