/*
 * A test handler that start attaches to the com.fr logger. publish turns each record into one
 * string, so tests can assert on exact messages or search the joined text from toString.
 */
package com.fr.general;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Keeps what the "com.fr" logger logs, each message followed by its exception if any.
 */
public class LogCapture extends Handler {
    public final List<String> messages = new CopyOnWriteArrayList<String>();

    public static LogCapture start() {
        LogCapture capture = new LogCapture();
        Logger.getLogger("com.fr").addHandler(capture);
        return capture;
    }

    public void publish(LogRecord record) {
        // A thrown exception is appended after a space in its toString form, which is its class
        // name and message.
        messages.add(record.getThrown() == null ? record.getMessage() : record.getMessage() + " " + record.getThrown());
    }

    public void flush() {
    }

    public void close() {
    }

    public String toString() {
        return String.join("\n", messages) + "\n";
    }
}
