package com.fr.stable.fun;

/**
 * Receives the debug log.
 */
public interface DebugLogProvider extends Level {
    /**
     * @param message one debug message
     */
    void addLog(String message);
}
