package com.fr.stable.fun;

import com.fr.stable.xml.LogRecordTimeProvider;

/**
 * Receives what the server records.
 */
public interface LogProvider extends Level {
    /**
     * @param lrtp the recorded information
     */
    void record(LogRecordTimeProvider lrtp);
}
