package com.talletia.androidsdk.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Parses JSON text into an object of the given class. Fields carry the JSON key names.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    /**
     * Returns null when the text is null, empty or can not be parsed into the class.
     */
    public static <T> T parse(String json, Class<T> clazz) {
        if (null == json || null == clazz) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Same as parse.
     */
    public static Object fromJson(String json, Class clazz) {
        return parse(json, clazz);
    }
}
