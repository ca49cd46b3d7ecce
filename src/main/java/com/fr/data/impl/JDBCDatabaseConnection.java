package com.fr.data.impl;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * A database reached through a JDBC driver and URL.
 */
public class JDBCDatabaseConnection {
    private final String driver;
    private final String url;
    private final String user;
    private final String password;
    private String originalCharsetName;
    private String newCharsetName;

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * Opens a new connection; the caller closes it.
     */
    public Connection createConnection() throws Exception {
        // Loading the driver class registers it with DriverManager. Older drivers that are not
        // found through service loading need this.
        Class.forName(driver);
        // Each call opens a new connection; nothing is pooled.
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Sets the charset the database stores text in.
     */
    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    /**
     * Sets the charset text is converted to when read.
     */
    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }
}
