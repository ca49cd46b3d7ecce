package com.fr.file;

import com.fr.stable.fun.ClusterServerProcessor;

/**
 * The ClusterServerProcessor used while no plugin registers one.
 */
public class DefaultClusterServerProcessor implements ClusterServerProcessor {
    public int currentAPILevel() {
        // Returns the level the interface itself declares, so it always equals the current level.
        return CURRENT_LEVEL;
    }
}
