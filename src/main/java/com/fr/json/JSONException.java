package com.fr.json;

/**
 * Bad json text or a bad value.
 */
public class JSONException extends Exception {
    /**
     * Uses the cause's message as its own, so the cause must not be null.
     */
    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
