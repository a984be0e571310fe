/*
 * Reads ints, strings and nested objects from Gson's JsonObject without throwing. A private lookup
 * first turns a missing key and JSON null into Java null, so each reader has a single empty case.
 */
package com.velrora.ranzhi.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe readers of Gson's JsonObject: a null object, a missing key, JSON null or a value of
 * another type gives the default.
 */
public class JsonHelper {

    private static JsonElement get(JsonObject json, String key) {
        JsonElement element = json == null ? null : json.get(key);
        return element == null || element.isJsonNull() ? null : element;
    }

    public static int optIntFromJsonObject(JsonObject json, String key, int defaultValue) {
        JsonElement element = get(json, key);
        if (element == null || !element.isJsonPrimitive()) return defaultValue;
        try {
            // Numeric strings parse too: "42" gives 42, while "4x" or a boolean throws
            // NumberFormatException and yields the default.
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int optIntFromJsonObject(JsonObject json, String key) {
        return optIntFromJsonObject(json, key, 0);
    }

    public static String optStringFromJsonObject(JsonObject json, String key, String defaultValue) {
        JsonElement element = get(json, key);
        if (element == null) return defaultValue;
        // Arrays and objects come back as their JSON text, so any present value gives a string.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static JsonObject optJsonObject(JsonObject json, String key) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
