package com.fr.data.core.db.dml;

/**
 * A database table, by name.
 */
public class Table {
    /**
     * Both dialects write the name into SQL without escaping it.
     */
    private final String name;

    public Table(String name) {
        this.name = name;
    }

    /**
     * The table name.
     */
    public String getName() {
        return name;
    }
}
