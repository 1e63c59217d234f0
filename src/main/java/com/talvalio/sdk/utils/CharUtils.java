package com.talvalio.sdk.utils;

import java.util.Map;
import java.util.TreeMap;

public class CharUtils {

    /**
     * The form body "k1=v1&k2=v2", keys in ascending order, values as they are (a null value is
     * sent as "null").
     */
    public static String getSortString(Map map) {
        StringBuilder sb = new StringBuilder();
        for (Object o : new TreeMap<Object, Object>(map).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (sb.length() > 0) sb.append('&');
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
