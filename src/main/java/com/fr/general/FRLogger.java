/*
 * Gives the whole server one shared logger on java.util.logging's "com.fr" logger: info messages
 * at INFO, errors at SEVERE, with the stack trace when a throwable is passed.
 */
package com.fr.general;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The server's log, on java.util.logging's "com.fr" logger.
 */
public class FRLogger {
    private static final FRLogger LOGGER = new FRLogger();
    private final Logger logger = Logger.getLogger("com.fr");

    private FRLogger() {
    }

    public static FRLogger getLogger() {
        return LOGGER;
    }

    public void info(String message) {
        logger.info(message);
    }

    public void error(String message) {
        logger.severe(message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.SEVERE, message, e);
    }
}
