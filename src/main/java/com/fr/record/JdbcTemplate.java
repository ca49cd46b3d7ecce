package com.fr.record;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Select;
import com.fr.data.dao.ResultSetExtractor;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Runs statements on a database, each on a connection of its own.
 */
public class JdbcTemplate {
    private final JDBCDatabaseConnection database;

    public JdbcTemplate(JDBCDatabaseConnection database) {
        this.database = database;
    }

    /**
     * Runs an insert, update or delete.
     */
    public void execute(DML dml) throws Exception {
        // Each call gets a fresh connection, closed in finally even when the statement fails, so
        // no transaction spans two calls.
        Connection conn = database.createConnection();
        try {
            prepare(conn, dml).executeUpdate();
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Runs the select and returns what the extractor reads from its rows.
     */
    public Object executeQuery(Select select, ResultSetExtractor extractor) throws Exception {
        Connection conn = database.createConnection();
        try {
            // The extractor must read everything it needs here: the result set is unusable once
            // the connection closes.
            return extractor.extractData(prepare(conn, select).executeQuery());
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    private static PreparedStatement prepare(Connection conn, DML dml) throws Exception {
        PreparedStatement ps = conn.prepareStatement(dml.toSQL());
        dml.setParameters(ps);
        return ps;
    }
}
