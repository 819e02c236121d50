/*
 * Converts objects to and from JSON with Jackson. Each call builds a fresh ObjectMapper that
 * ignores unknown properties when reading. Every failure is printed and returned as null, and
 * clone is a serialize-then-parse round trip.
 */
package com.brivevan.chuqu.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class ZJson {
    /**
     * Deep copy through JSON; only what Jackson writes survives, and any failure along the way
     * gives null.
     */
    public static <T> T clone(T obj, Class<T> clz){
        return parse(serialize(obj), clz);
    }
    
    public static <T> T parse(String json, Class<T> clzz){
        ObjectMapper m = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        T t = null;
        try{
            t = m.readValue(json, clzz);
        }catch(Exception e){
            e.printStackTrace();
        }
        return t;
    }
    /**
     * For generic targets such as lists; the result type T is not checked against the
     * TypeReference.
     */
    public static <T> T parse(String json, TypeReference ta){
        ObjectMapper m = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        T t = null;
        try{
            t = m.readValue(json, ta);
        }catch(Exception e){
            e.printStackTrace();
        }
        return t;
    }
    
    public static String serialize(Object obj){
        // The deserialization flag has no effect on writing; this method only serializes.
        ObjectMapper m = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String ret = null;
        try{
            ret = m.writeValueAsString(obj);
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }
}
