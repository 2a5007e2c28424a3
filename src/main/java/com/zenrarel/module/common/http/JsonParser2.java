/*
 * Turns JSON text into objects with one shared Gson instance. fromJson and parseObject map a
 * single object, and parseArray maps a list of one element type. A JsonParseException is logged
 * and becomes null.
 */
package com.zenrarel.module.common.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenrarel.module.common.device.Logger;

import java.util.List;

/**
 * JSON to objects with Gson. Text that does not parse as the type gives null.
 */
public class JsonParser2 {

    /**
     * A single Gson instance is shared by all calls, since Gson can be used from several threads
     * at once.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // JsonSyntaxException is a JsonParseException, so malformed text also ends in the
            // catch below.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logger.logError("json parse error: " + e.getMessage());
            return null;
        }
    }

    public static Object parseObject(String json, Class clazz) {
        return fromJson(json, clazz);
    }

    public static List parseArray(String json, Class clazz) {
        try {
            // getParameterized builds the type List<clazz>, so elements come back as clazz objects
            // rather than Gson's generic maps.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            Logger.logError("json parse error: " + e.getMessage());
            return null;
        }
    }
}
