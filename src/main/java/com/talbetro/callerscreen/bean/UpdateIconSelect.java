/*
 * Copies every top-level key of a JSON object into a string map when it is built, so later edits
 * to the JSON are not seen.
 */
package com.talbetro.callerscreen.bean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The update server's answer as key-value data.
 */
public class UpdateIconSelect {
    private final Map<String, String> data = new HashMap<>();

    public UpdateIconSelect(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns numbers, booleans and nested objects into their text form.
            data.put(key, json.optString(key));
        }
    }

    /**
     * "" when the key is absent.
     */
    public String getDataByKey(String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
