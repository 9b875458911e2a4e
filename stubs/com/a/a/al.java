package com.a.a;

import com.google.gson.GsonBuilder;

/**
 * Stand-in for the obfuscated copy of Gson's GsonBuilder that CloudCallbackHandler calls as
 * com.a.a.al; it hands on to com.google.gson.GsonBuilder.
 */
public class al {
    private final GsonBuilder builder = new GsonBuilder();

    /**
     * One of the builder's settings; the call site doesn't say which, so it is serializeNulls,
     * which reading ignores.
     */
    public al g() {
        builder.serializeNulls();
        return this;
    }

    /** create() */
    public bb i() {
        return new bb(builder.create());
    }
}
