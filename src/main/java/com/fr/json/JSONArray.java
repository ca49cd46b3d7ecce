/*
 * Wraps an org.json array: put adds unwrapped values, and toString gives its json text.
 */
package com.fr.json;

/**
 * A json array; hands on to org.json.
 */
public class JSONArray {
    private final org.json.JSONArray json = new org.json.JSONArray();

    public JSONArray put(Object value) {
        json.put(unwrap(value));
        return this;
    }

    public String toString() {
        return json.toString();
    }

    /**
     * Swaps this package's wrappers for their org.json values so nested values serialize;
     * JSONObject.put uses it too.
     */
    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        return value instanceof JSONArray ? ((JSONArray) value).json : value;
    }
}
