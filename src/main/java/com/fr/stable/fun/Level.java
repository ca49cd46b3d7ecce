package com.fr.stable.fun;

/**
 * The API level of a plugin's provider; a provider above the level the server knows is refused.
 */
public interface Level {
    /**
     * The highest API level this server accepts; a provider reporting 2 is refused.
     */
    int CURRENT_LEVEL = 1;

    /**
     * @return the API level the provider was written against
     */
    int currentAPILevel();
}
