package com.fr.general;

import java.io.InputStream;

/**
 * Gives the resources of the current env.
 */
public interface EnvProvider {
    /**
     * @param path the path under the resources
     * @return the resource, or null when absent
     */
    InputStream readResource(String path) throws Exception;

    /**
     * @return the name of the application the env belongs to
     */
    String getAppName();
}
