package com.talvalio.sdk.serialize;

import com.google.gson.Gson;

/**
 * The JSON format for Converter, written by Gson: field names as keys, null fields left out.
 */
public class SourceJson {

    private final Gson gson = new Gson();

    public static SourceJson format() {
        return new SourceJson();
    }

    String write(Object object) {
        return gson.toJson(object);
    }
}
