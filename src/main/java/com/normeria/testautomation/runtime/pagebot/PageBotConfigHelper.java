/*
 * Loads the PageBotConfig once per JVM from src/config/internal/config.json under the Toolbox home
 * directory and exposes it through static methods. getConfig runs the file read lazily under a
 * class lock. When the file is missing, the config stays null. serializeConfig and getCustomTags
 * build their results from that shared instance. Both must cope with a null config.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.pagebot.parsers.ParserUtils;

import groovy.json.StringEscapeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class PageBotConfigHelper {
    private static PageBotConfig pageBotConfig = null;
    /**
     * Three states: null means not yet read, or the last read failed to parse. True means the file
     * was loaded. False means no file exists.
     */
    private static Boolean isFilePresent = null;

    private PageBotConfigHelper() {
    }

    public static PageBotConfig getConfig() {

        // Double check: the outer test skips the lock once loading has settled, and the inner test
        // stops a second thread from reading the file again after waiting on the lock.
        if (isFilePresent == null) {
            synchronized (PageBotConfigHelper.class) {
                if (isFilePresent == null) {
                    readConfigFromFile();
                }
            }
        }
        return pageBotConfig;
    }


    private static void readConfigFromFile() {
        // The path is resolved relative to the project home, for example
        // <home>/src/config/internal/config.json.
        File configFile = Toolbox.getHomeDirectoryPath().resolve("src").resolve("config").resolve("internal").resolve("config.json").toFile();
        ObjectMapper mapper = new ObjectMapper();
        try {
            if (configFile.exists()) {
                pageBotConfig = mapper.readValue(configFile, PageBotConfig.class);
                isFilePresent = true;
                // The logged path has the home directory stripped, so it prints as a
                // project-relative path such as /src/config/internal/config.json.
                System.out.println("[PageBotConfigHelper] Loading values from " + configFile.getPath().replace(Toolbox.getHomeDirectoryPath().toString(), ""));
                Alarm.info("[PageBotConfigHelper] Loading values from " + configFile.getPath().replace(Toolbox.getHomeDirectoryPath().toString(), ""));
            } else {
                isFilePresent = false;
                System.out.println("[PageBotConfigHelper] Using default configurations");
                Alarm.info("[PageBotConfigHelper] Using default configurations");
            }
        } catch (IOException e) {
            // On a parse failure neither field is set, so pageBotConfig stays null and the next
            // getConfig call tries the file again.
            Alarm.warn("[PageBotConfigError] Config file is not in correct Json format");
        }
    }

    /**
     * Returns the config as JSON with Java string escaping applied (quotes become \"), ready to
     * embed in a Java string literal. A missing file serializes the null config. A serialization
     * failure yields null.
     */
    public static String serializeConfig() {
        ObjectMapper mapper = new ObjectMapper();
        PageBotConfig pbc = getConfig();
        try {
            String json = mapper.writeValueAsString(pbc);
            return StringEscapeUtils.escapeJava(json);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Collects attribute names from locatorPriority entries of the form prefix>attr that are not
     * already among ParserUtils.PREFERRED_ATTRIBUTES. For example, "XPATH>Data-QA" is checked as
     * "data-qa" and, if that name is new, added as "Data-QA". It returns an empty array when there
     * is no config or no locatorPriority.
     */
    public static String[] getCustomTags() {
        List<String> list = new ArrayList<>();
        PageBotConfig pbc = getConfig();
        if (pbc != null) {
            List<String> locatorPriority = pbc.getLocatorPriority();
            if (locatorPriority != null) {
                List<String> defaultTags = new ArrayList<>(ParserUtils.PREFERRED_ATTRIBUTES);
                for (String eachStr : locatorPriority) {
                    if (eachStr != null && eachStr.contains(">")) {
                        // The comparison is case-insensitive because it uses the lower-cased name,
                        // while the list keeps the original casing. Only the segment after the
                        // first ">" is taken.
                        String attr = eachStr.split(">")[1].toLowerCase();
                        if (!defaultTags.contains(attr)) {
                            list.add(eachStr.split(">")[1]);
                        }
                    }
                }
            }
        }
        String[] strArray = new String[list.size()];
        return list.toArray(strArray);
    }
}
