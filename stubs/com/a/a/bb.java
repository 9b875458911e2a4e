package com.a.a;

import com.google.gson.Gson;

/**
 * Stand-in for the obfuscated copy of Gson that CloudCallbackHandler calls as com.a.a.bb; it hands
 * on to com.google.gson.Gson.
 */
public class bb {
    private final Gson gson;

    bb(Gson gson) {
        this.gson = gson;
    }

    /** fromJson(String, Class) */
    public <T> T a(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
