package com.fr.json;

import java.util.Iterator;

/**
 * A json object; hands on to org.json.
 */
public class JSONObject {
    /**
     * Package-visible so JSONArray.unwrap can hand the inner org.json object on.
     */
    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    /**
     * @param text the json text of an object
     * @throws JSONException when the text is no json object
     */
    public JSONObject(String text) throws JSONException {
        // The org.json exception is wrapped, so callers of this class deal with this package's
        // JSONException.
        try {
            json = new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public Iterator keys() {
        return json.keys();
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, JSONArray.unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    public String toString() {
        return json.toString();
    }
}
