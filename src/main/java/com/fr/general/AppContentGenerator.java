package com.fr.general;

import com.fr.stable.StringUtils;

/**
 * Identifies the running application, for project-bound plugin licences.
 */
public class AppContentGenerator {

    private AppContentGenerator() {
    }

    /**
     * The app name of the current env. Never null, so a licence without a projectID never matches.
     */
    public static String generateAppContent() {
        EnvProvider env = GeneralContext.getEnvProvider();
        // No env and an env without an app name both give the empty string.
        String app = env == null ? null : env.getAppName();
        return app == null ? StringUtils.EMPTY : app;
    }
}
