/*
 * Generates a Java Retrofit2 client and its tests from a Swagger spec given as the first argument.
 * start parses the spec and configures KryptonJavaClientCodeGen. It derives the package name from
 * the spec's host, or the input's, and the output root from the home directory, then runs
 * KryptonRestGenerator. PACKAGE_NAME and REST_GEN_OBJECT_PATH are static state set during start,
 * so the getters return null until start has run, and each run replaces them.
 */
package com.normeria.testautomation.restbot;

import com.google.common.collect.ImmutableMap;
import com.normeria.testautomation.runtime.core.Toolbox;

import io.swagger.codegen.ClientOptInput;
import io.swagger.codegen.ClientOpts;
import io.swagger.codegen.Codegen;
import io.swagger.models.Swagger;
import io.swagger.parser.SwaggerParser;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RestBot {
    /**
     * Set by generatePackageName, e.g. com.example.api; the invoker, api and context packages all
     * hang off it.
     */
    private static String PACKAGE_NAME;
    private static String REST_GEN_OBJECT_PATH;
    /**
     * Logs under the Codegen class name rather than RestBot.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(Codegen.class);

    public static void start(String[] args) {
        // Only args[0] is read; an empty array throws ArrayIndexOutOfBoundsException here.
        String JsonUrl = args[0];

        System.out.println("JSON URL=" + JsonUrl);

        Swagger swagger = new SwaggerParser().read(JsonUrl);

        KryptonJavaClientCodeGen codegenConfig = new KryptonJavaClientCodeGen();

        codegenConfig.setLibrary("retrofit2");
        // Boolean.valueOf ignores case, so this passes true.
        codegenConfig.setSerializableModel(Boolean.valueOf("TRUE"));

        // SET SRC ROOT AND PACKAGE NAME FOR THE GENERATED OBJECTS
        generatePackageName(swagger, codegenConfig, JsonUrl);

        System.out.println(PACKAGE_NAME);
        System.out.println(REST_GEN_OBJECT_PATH);

        // Sources go straight under home/src, since the source and test folders are set to empty
        // strings; tests then land in apiTestFileFolder, e.g. com/example/api/api/scripts under
        // it.
        codegenConfig.setOutputDir(REST_GEN_OBJECT_PATH);
        codegenConfig.setSourceFolder("");
        codegenConfig.setJava8Mode(true);

        codegenConfig.setInvokerPackage(PACKAGE_NAME);
        codegenConfig.setApiPackage(PACKAGE_NAME + ".api");
        codegenConfig.setTestFolder("");
        codegenConfig.setModelPackage(PACKAGE_NAME + ".context");

        ClientOptInput clientOptInput = new ClientOptInput()
                .opts(new ClientOpts())
                .swagger(swagger)
                .config(codegenConfig);

        Map<String,String> systemPropertyOverrides = new HashMap<>();
        // The empty HashMap is replaced at once by this immutable map, which turns on API, model
        // and test generation and turns off docs and supporting files.
        systemPropertyOverrides = new ImmutableMap.Builder<String, String>()
                .put("apis",            Boolean.TRUE.toString())
                .put("models",          Boolean.TRUE.toString())
                .put("apiDocs",         Boolean.FALSE.toString())
                .put("modelDocs",       Boolean.FALSE.toString())
                .put("apiTests",        Boolean.TRUE.toString())
                .put("modelTests",      Boolean.TRUE.toString())
                .put("supportingFiles", Boolean.FALSE.toString())
                .build();

        try {
            KryptonRestGenerator generator = new KryptonRestGenerator();
            for (Map.Entry<String, String> propertyOverride : systemPropertyOverrides.entrySet() ) {
                // Each flag is applied as a generator property default before generate runs.
                generator.setGeneratorPropertyDefault(propertyOverride.getKey(), propertyOverride.getValue());
            }

            generator.opts(clientOptInput).generate();
        } catch (Exception e) {
            // Any generation failure is logged, not rethrown, so start returns normally.
            LOGGER.error(e.getMessage(), e);
        }
    }

    private static void generatePackageName(Swagger swagger, KryptonJavaClientCodeGen codegenConfig, String jsonUrl) {
        // Remove the port from the host before building the package name
        String title = stripPort(getHost(swagger, jsonUrl));

        // E.g. host "api.example.com:8443" is stripped to "api.example.com" and becomes package
        // "com.example.api". A part that starts with a digit, as in an IP address, gets a leading '_'.
        PACKAGE_NAME = StringUtils.reverseDelimited(title, '.').replaceAll("(^|\\.)(\\d)", "$1_$2");
        REST_GEN_OBJECT_PATH = String.valueOf(Toolbox.getHomeDirectoryPath().resolve("src"));
    }

    private static String stripPort(String host) {
        return StringUtils.substringBefore(host, ":");
    }
    private static String getHost(Swagger swagger, String jsonUrl) {
        String host = swagger.getHost();
        // The spec's host wins when not blank. The fallback is the input's host (or the input
        // itself) in host order, and generatePackageName reverses it.
        if(StringUtils.isNotBlank(host)) {
            return host;
        }
        String location = jsonUrl;
        try {
            // getHost returns null for input with no authority, such as a plain file path, and the
            // raw input stays in use.
            String uriHost = new URI(jsonUrl).getHost();
            if (uriHost != null) {
                location = uriHost;
            }
        } catch (URISyntaxException e) {
            // Not a URI; the input is used as given.
        }
        return StringUtils.removeStart(location, "www.");
    }

    public static String getHostFromInput(String hostFromInput) {
        String baseWithoutwww = hostFromInput.startsWith("www.") ? hostFromInput.substring(4) : hostFromInput;
        String[] packageNameArray = baseWithoutwww.split("\\.");
        StringBuilder sb = new StringBuilder();
        // Walks from the last part to the first, adding a '.' after every part except index 0.
        for (int i = packageNameArray.length - 1; 0 <= i; i--) {
            if (i == 0) {
                sb.append(packageNameArray[i]);
            } else {
                sb.append(packageNameArray[i] + ".");
            }
        }
        return sb.toString();
    }

    public static String getRestGenObjectPath() {
        return REST_GEN_OBJECT_PATH;
    }

    public static String getPackageName() {
        return PACKAGE_NAME;
    }

}
