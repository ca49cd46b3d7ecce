package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;

/**
 * The current env of the server.
 */
public class FRContext {
    private static Env currentEnv = null;

    private FRContext() {
    }

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Sets the current env and its resources' provider, firing the will-change listeners before and
     * the changed listeners after.
     */
    public static void setCurrentEnv(Env env) {
        // Will-change listeners run while getCurrentEnv still gives the old env. Changed listeners
        // run only after both the env and the provider are set.
        GeneralContext.fireEnvWillChangeListener();
        currentEnv = env;
        GeneralContext.setEnvProvider(env);
        GeneralContext.fireEnvChangeListener();
    }

    public static FRLogger getLogger() {
        return FRLogger.getLogger();
    }
}
