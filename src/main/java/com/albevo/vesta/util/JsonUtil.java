package com.albevo.vesta.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for turning objects into JSON text and back.
 */
public class JsonUtil {

    private static JsonUtil instance;
    private final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static synchronized JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Parses json into the given type; an empty or null text gives null.
     */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
