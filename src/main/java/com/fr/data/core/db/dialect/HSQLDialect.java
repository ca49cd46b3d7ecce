package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

/**
 * The dialect of HSQLDB.
 */
public class HSQLDialect implements Dialect {

    /**
     * The name unquoted, so HSQLDB folds it to upper case as it did when the table was created.
     */
    public String table2SQL(Table table) {
        // Quoting the name would make HSQLDB match its case exactly and miss the table.
        return table.getName();
    }
}
