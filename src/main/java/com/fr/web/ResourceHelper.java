package com.fr.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches the JavaScript the web layer sends, by path.
 */
public class ResourceHelper {
    /**
     * Concurrent, so clearing it while other threads read it does not fail.
     */
    private static final Map<String, String> JS_CACHE = new ConcurrentHashMap<String, String>();

    private ResourceHelper() {
    }

    /**
     * Drops the cached JavaScript, so that the plugins' files are read again.
     */
    public static void clearAllJsCache() {
        JS_CACHE.clear();
    }
}
