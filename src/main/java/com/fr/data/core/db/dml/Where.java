package com.fr.data.core.db.dml;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on columns, joined by AND.
 */
public class Where {
    /**
     * Indexed by a condition's op. An op outside 0 to 5 fails with an index error when the SQL is
     * built, not when the condition is added.
     */
    private static final String[] OPERATORS = {"=", "<>", ">", ">=", "<", "<="};
    final List<DML.Column> conditions = new ArrayList<DML.Column>();

    /**
     * Adds the condition "name op value"; op: 0 =, 1 &lt;&gt;, 2 &gt;, 3 &gt;=, 4 &lt;, 5 &lt;=.
     */
    public void addColumn(String name, int sqlType, int op, Object value) {
        conditions.add(new DML.Column(name, sqlType, op, value));
    }

    String toSQL() {
        StringBuilder sql = new StringBuilder();
        for (DML.Column column : conditions) {
            sql.append(sql.length() == 0 ? " where " : " and ")
                    .append(column.name).append(' ').append(OPERATORS[column.op]).append(" ?");
        }
        return sql.toString();
    }
}
