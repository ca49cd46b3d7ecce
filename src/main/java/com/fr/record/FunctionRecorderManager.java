package com.fr.record;

import com.fr.stable.fun.FunctionProcessor;

/**
 * The server's function processor; FunctionProcessor asks for nothing beyond the API level.
 */
public class FunctionRecorderManager implements FunctionProcessor {
    private static final FunctionRecorderManager INSTANCE = new FunctionRecorderManager();

    private FunctionRecorderManager() {
    }

    /**
     * The single instance.
     */
    public static FunctionRecorderManager getInstance() {
        return INSTANCE;
    }

    /**
     * The API level this processor is written for.
     */
    public int currentAPILevel() {
        // Always reports the CURRENT_LEVEL constant of Level.
        return CURRENT_LEVEL;
    }
}
