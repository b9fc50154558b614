/*
 * Static helpers for converting beans: JSON text through the GSON serializer from JsonWrapper,
 * URL-safe Base64 wrapping of that JSON, and Jackson conversion between JSON, maps and typed
 * objects. It also provides a lazily built ModelMapper and Bean Validation instances. The Base64
 * helpers form a chain: encoding goes object, JSON, UTF-8 bytes, base64url, and decoding runs the
 * same steps in reverse. String-to-bean work uses GSON, while the map helpers use the Jackson
 * mapper.
 */
package com.normeria.krypton.framework.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Charsets;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.io.BaseEncoding;
import com.normeria.testautomation.runtime.core.util.JsonWrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.modelmapper.ModelMapper;
import org.modelmapper.config.Configuration;

public class BeanUtil {

    /**
     * Shared by jsonToMap and fromMap. It is never reconfigured after construction, so concurrent
     * calls can use the one instance.
     */
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper();
    
    public static String toJsonString(Object src){
        return JsonWrapper.Serializers.GSON.toJson(src);
    }
    
    /**
     * Guava's memoize builds the mapper on the first getmodelMapper call and hands every later
     * caller that same instance. Field matching with private access lets it copy private fields
     * that have no accessors. Ignoring ambiguity stops it from failing when several source
     * properties fit one destination.
     */
    private final static Supplier<ModelMapper> MODEL_MAPPER = Suppliers.memoize(() -> {
        ModelMapper mm = new ModelMapper();
        mm.getConfiguration()
            .setFieldMatchingEnabled(true)
            .setAmbiguityIgnored(true)
            .setFieldAccessLevel(Configuration.AccessLevel.PRIVATE)
            .setMethodAccessLevel(Configuration.AccessLevel.PRIVATE);
        return mm;
    });
    
    public static ModelMapper getmodelMapper() {
        return MODEL_MAPPER.get();
    }
    
    /**
     * Built once on first use; each getValidator call obtains a Validator from this single
     * factory.
     */
    private final static Supplier<ValidatorFactory> VALIDATOR_FACTORY = Suppliers.memoize( () -> Validation.buildDefaultValidatorFactory());
    
    public static Validator getValidator() {
        return VALIDATOR_FACTORY.get().getValidator();
    }
    
    /* Json Helper */
    public static <B> B fromJsonString(String jsonString, Class<B> classType) {
        return JsonWrapper.Serializers.GSON.fromJson(jsonString, classType);
    }
    
    /**
     * The base64url alphabet uses '-' and '_' in place of '+' and '/'. Guava's default padding
     * with '=' is kept.
     */
    public static String toJsonBase64URLSafeEncodedString(Object source){
        return BaseEncoding.base64Url().encode( toJsonString(source).getBytes(Charsets.UTF_8) );
    }
    
    /**
     * Guava's decode throws IllegalArgumentException on characters outside the base64url alphabet,
     * before any JSON parsing happens.
     */
    public static <B> B fromJsonBase64URLSafeEncodedString(String base64Data, Class<B> classOfType){
        final byte[] data = BaseEncoding.base64Url().decode(base64Data);
        final String jsonString = new String(data, Charsets.UTF_8);
        return JsonWrapper.Serializers.GSON.fromJson(jsonString, classOfType);
    }
    
    /**
     * Returns the decoded text without parsing it, so malformed JSON passes through unchanged.
     */
    public static String fromBase64EncodedToJson(String base64Data) throws IOException {
        final byte[] data = BaseEncoding.base64Url().decode(base64Data);
        final String jsonString = new String(data, Charsets.UTF_8);
        return jsonString;
    }
    public static String toBase64URLSafeEncodedString(String source) {
        return BaseEncoding.base64Url().encode( source.getBytes(Charsets.UTF_8) );
    }
    
    /**
     * The anonymous subclass keeps the full generic type, so Jackson yields a HashMap at the top
     * level with nested objects as maps and arrays as lists.
     */
    private static final TypeReference<HashMap<String, Object>> typeRef 
    = new TypeReference<HashMap<String, Object>>() {};

    public static Map<String, Object> jsonToMap(String json)
            throws JsonParseException, JsonMappingException, IOException {
        return JSON_MAPPER.readValue(json, typeRef);
    }

    public static <T> T fromMap(Map<String, Object> map, Class<T> clazz)
            throws JsonParseException, JsonMappingException, IOException {
        // convertValue goes through Jackson's token model rather than text. With default settings,
        // a map key that has no matching property makes it throw IllegalArgumentException.
        return JSON_MAPPER.convertValue(map, clazz);
    }
}
