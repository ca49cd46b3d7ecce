package com.fr.stable.fun;

/**
 * Handles the cluster servers.
 */
public interface ClusterServerProcessor extends Level {
}
