/*
 * Thin wrappers over Gson and org.json for turning JSON text into objects and back.
 */
package com.lanberio.android.jmgqycbfq.http;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {
    /**
     * Gson errors are not caught here and reach the caller.
     */
    public static Object JsonToObject(String strJson,Type type){
        Gson gson = new Gson();
        return gson.fromJson(strJson,type);
    }

    public static JSONObject ToJsonObject(String strJson){
        try {
            JSONObject rtn = null;
            JSONTokener jsonParser = new JSONTokener(strJson);
            Object obj = jsonParser.nextValue();
            // Arrays and bare values parse but give null, as do parse errors.
            if (obj instanceof JSONObject) {
                rtn = (JSONObject) obj;
            }
            return rtn;
        }
        catch (Exception ex){
            return null;
        }
    }
    public static <T> String ObjectToString(T object){
        try {
            Gson gson = new Gson();
            // Serializes by the runtime class; a null object or a Gson error gives null.
            return gson.toJson(object,object.getClass());
        }
        catch (Exception ex){
            return null;
        }
    }
}
