package com.fr.stable.fun;

import java.sql.Connection;

/**
 * Names the database that keeps the log instead of the embedded one.
 */
public interface LogDBRecordProcessor extends Level {
    /**
     * The JDBC driver, url and login of the database that keeps the log.
     */
    String driver();

    String url();

    String username();

    String password();

    String originalCharset();

    String newCharset();

    /**
     * Shuts the log database down.
     * @param connection a connection to it
     */
    void showdown(Connection connection) throws Exception;
}
