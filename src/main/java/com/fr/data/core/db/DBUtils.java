package com.fr.data.core.db;

import com.fr.base.FRContext;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;

import java.sql.Connection;

/**
 * Database helpers.
 */
public class DBUtils {

    /**
     * Closes the connection; null is allowed, and a failure is only logged.
     */
    public static void closeConnection(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.close();
        } catch (Exception e) {
            FRLogger.getLogger().error("close connection failed: " + e.getMessage(), e);
        }
    }

    /**
     * The embedded HSQLDB file database in the folder "name" of the current env.
     *
     * @param writeDelay seconds HSQLDB may hold written rows before it flushes its log to disk
     *                   (SET WRITE_DELAY), that is what a crash can lose
     */
    public static JDBCDatabaseConnection getEmbeddedDB(String name, int writeDelay) {
        // The folder and the file prefix share the name. For name logdb in env /tmp/e the URL is
        // jdbc:hsqldb:file:/tmp/e/logdb/logdb.
        String path = StableUtils.pathJoin(FRContext.getCurrentEnv().getPath(), name, name);
        JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:file:" + path, "sa", "");
        Connection conn = null;
        // A failure to open or to set the delay is only logged, and the description is returned
        // either way.
        try {
            conn = db.createConnection();
            // This connection is opened only to run the setting and is closed right after it.
            conn.createStatement().execute("SET WRITE_DELAY " + writeDelay);
        } catch (Exception e) {
            FRLogger.getLogger().error("open " + name + " failed: " + e.getMessage(), e);
        } finally {
            closeConnection(conn);
        }
        return db;
    }
}
