package org.torriria.mysql.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON conversions used by the entities, backed by Gson.
 */
public class JsonConvert {

    private static final Gson GSON = new Gson();

    /**
     * Reads a type → itemId → count object, such as {"a":{"101":2}}. Counts come back as Integer.
     */
    public static Map<String, Map<String, Integer>> convertJsonToMap(String json) {
        return GSON.fromJson(json, new TypeToken<Map<String, Map<String, Integer>>>() {
        }.getType());
    }

    public static String convertObjectToJson(Object object) {
        return GSON.toJson(object);
    }
}
