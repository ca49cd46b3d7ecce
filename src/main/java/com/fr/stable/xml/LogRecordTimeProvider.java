package com.fr.stable.xml;

/**
 * What the server hands to the log providers when it records.
 */
public interface LogRecordTimeProvider {
}
