package com.fr.stable.fun;

/**
 * Watches the server's memory.
 */
public interface MemoryAlarmProcessor extends Level {
    /**
     * Used while no plugin registers one.
     */
    MemoryAlarmProcessor EMPTY = new MemoryAlarmProcessor() {
        // Reports CURRENT_LEVEL itself, so this default never exceeds the accepted level.
        public int currentAPILevel() {
            return CURRENT_LEVEL;
        }
    };
}
