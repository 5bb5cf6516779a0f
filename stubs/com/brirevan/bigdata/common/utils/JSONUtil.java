/*
 * Stand-in for the maker's analytics library (com.brirevan.bigdata): JSON through Gson.
 */
package com.brirevan.bigdata.common.utils;

import com.google.gson.Gson;

public class JSONUtil {

    public static String toJSON(Object object) {
        return new Gson().toJson(object);
    }
}
