package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * Chooses the dialect of a connection.
 */
public class DialectFactory {

    /**
     * The dialect for the connection. HSQLDB is the only dialect here, so it is the one returned.
     */
    public static Dialect generateDialect(Connection conn) {
        // The connection is not inspected; every call returns a new HSQLDialect.
        return new HSQLDialect();
    }
}
