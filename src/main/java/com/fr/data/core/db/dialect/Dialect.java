package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

/**
 * What differs between databases in the SQL of a statement.
 */
public interface Dialect {

    /**
     * The table's name as written in SQL.
     */
    String table2SQL(Table table);
}
