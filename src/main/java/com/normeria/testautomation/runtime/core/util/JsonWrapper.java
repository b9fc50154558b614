package com.normeria.testautomation.runtime.core.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.normeria.testautomation.runtime.exception.ParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class JsonWrapper {

    /*
     *
     * Holds the shared Gson and Jackson instances
     *
     */
    public interface Serializers {

        /**
         * Every call reuses these two instances, so they must not be reconfigured after this
         * point.
         */
        Gson GSON = new Gson();

        /**
         * Unknown JSON properties are ignored, and a lone value is accepted where a collection is
         * expected.
         */
        ObjectMapper JACKSON = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    /**
     * Converts a json string into a Java list object.
     * @param input json string
     * @return java list
     * @throws JsonSyntaxException
     */
    public static List toList(String input) throws JsonSyntaxException {
        // Gson reads untyped numbers as Double, so "[1,2]" becomes [1.0, 2.0].
        return Serializers.GSON.fromJson(input, LinkedList.class);
    }

    /**
     * Converts an input java map into a json object
     * @param input java map
     * @return json object
     */
    public static JsonObject toJsonObject(Map input) {
        // A map that does not serialize to a JSON object, such as null, makes getAsJsonObject
        // throw IllegalStateException.
        return Serializers.GSON.toJsonTree(input).getAsJsonObject();
    }

    /**
     * Converts a json string into a hashmap object
     * @param input json string
     * @return map
     */
    public static Map toHashMap(String input) {
        // Numbers arrive as Double here too, so {"n":3} maps "n" to 3.0.
        return Serializers.GSON.fromJson(input, HashMap.class);
    }

    /**
     * Converts a json string into a passed in Java class type object
     * @param input json string
     * @param type java class
     * @param <T> a generic type
     * @return model object
     */
    public static <T> T toObject(String input, Class<T> type) {

        final T model = type.cast(Serializers.GSON.fromJson(input, type));

        return model;
    }

    /**
     * Converts a json string into a passed in POJO class object type using jackson
     */
    public static <T> T toObjectUsingJackson(String json, Class<T> type) {
        try {
            return Serializers.JACKSON.readValue(json, type);
        } catch (IOException deserializationEx) {
            // The checked IOException is rethrown as ParserException so callers need no throws
            // clause.
            throw new ParserException("[JsonParserWrapper] Error occurred while deserializing the json string", deserializationEx);
        }
    }

    /**
     * Converts a plain java object into a passed in POJO class object type using jackson
     */
    public static <T> T convertObject(Object object, Class<T> type) {
        return Serializers.JACKSON.convertValue(object, type);
    }

    /**
     * Converts a passed in map object into a json string using jackson
     */
    public static String convertMapToJson(Map<String, String> map) {
        ObjectNode objectNode = Serializers.JACKSON.createObjectNode();
        // A null map value becomes a JSON null.
        map.forEach(objectNode::put);
        return objectNode.toString();
    }

    /**
     * Converts a json string into a list of a given Java class object type
     */
    public static <T> List<T> toListUsingJackson(String jsonString, Class<T> type) {

        final ObjectMapper objectMapper = Serializers.JACKSON;

        final CollectionType collectionType = objectMapper.getTypeFactory().constructCollectionType(List.class, type);

        try {

            final String json;

            // The input is parsed once only to test whether the top level is an array. A lone
            // object "{...}" is wrapped to "[{...}]" so the list read succeeds.
            if (objectMapper.readValue(jsonString, Object.class) instanceof List) {
                json = jsonString;
            } else {
                json = "[" + jsonString + "]";
            }

            return objectMapper.readValue(json, collectionType);
        } catch (IOException deserializationEx) {
            throw new ParserException("[JsonParserWrapper] Error occurred while deserailizing the JSON string", deserializationEx);
        }
    }

    /**
     * Converts a given Java class object type into a json string
     */
    public static <T> String toJsonUsingJackson(T object) {
        try {
            return Serializers.JACKSON.writeValueAsString(object);
        } catch (IOException serializationEx) {
            throw new ParserException("[JsonParserWrapper] Error occurred while serializing the obj to json string", serializationEx);
        }
    }

    /**
     * Converts a given json object into a hashmap object
     */
    public static Map toHashMap(JsonObject input) {
        return Serializers.GSON.fromJson(input, HashMap.class);
    }

    /**
     * Returns a pretty printed json string of a passed in object
     */
    public static String prettyPrintString(Object input) {
        // This builds a fresh pretty-printing Gson on each call, because the shared GSON writes
        // compact output.
        return new GsonBuilder().setPrettyPrinting().create().toJson(input);
    }

    /**
     * Returns a pretty printed json string of a passed in json object
     */
    public static String prettyPrintString(JsonObject input) {
        return new GsonBuilder().setPrettyPrinting().create().toJson(input);
    }

    /**
     * Converts an object into a json string
     */
    public static String convertToJson(Object jsonObj) {
        return Serializers.GSON.toJson(jsonObj);
    }

	/**
	 * Converts a passed in Java class object type into a json-simple JSONObject
	 * @throws ParseException 
	 */
    public static <T> JSONObject getJSONObjectFromObject(T object) throws ParseException{
    	JSONParser parser = new JSONParser();
    	
    	// This round-trips through Gson text, so json-simple gives Long for whole numbers and
    	// Double for decimals. A value that is not a JSON object fails the cast with
    	// ClassCastException.
    	String jsonInString = new Gson().toJson(object);
    	JSONObject jsonObject =  (JSONObject) parser.parse(jsonInString);
    	return jsonObject;
    }
    
}
