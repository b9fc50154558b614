/*
 * Loads the mobile bot configuration JSON at most once and shares it through static state.
 * getConfiguration checks isFilePresent with double-checked locking, and on the first call
 * readConfigurationFromFile picks either the given path or the default file under the home
 * directory. That method parses the file with Jackson and records whether it existed.
 * serializeConfig reuses the cached object and returns it as Java-escaped JSON text.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.config;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import groovy.json.StringEscapeUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * ConfigHelper reads the configuration from the given file, or from
 * src/config/internal/config.json under the home directory when no path is given.
 * The configuration is read once and then cached.
 * 
 *         {
 *         "strategyPriority": [...],
 *         "mobileTitleStrategy": [...]
 *         }
 */
public class MobileBotConfigHelper
{
    private static MobileBotConfig pageBotConfig = null;
    /**
     * Null means the file has not been read yet, and true or false records whether it was found.
     * It stays null after a parse error, so the next call tries to read again.
     */
    private static Boolean isFilePresent = null; 

    // Suppress default constructor for noninstantiability
    private MobileBotConfigHelper()
    {
    }

    /**
     * The path matters only until a read succeeds; later calls return the cached result whatever
     * path they pass. The result is null when no file was found.
     */
    public static MobileBotConfig getConfiguration(String configFilePath)
    {
        if (isFilePresent == null)
        {
            synchronized (MobileBotConfigHelper.class)
            {
                if (isFilePresent == null)
                {
                    readConfigurationFromFile(configFilePath);
                }
            }
        }
        return pageBotConfig;

    }

    private static void readConfigurationFromFile(String configFilePath)
    {
        Path homeDirectoryPath = Toolbox.getHomeDirectoryPath();
        File configFile;
        if (StringUtils.isNotEmpty(configFilePath))
        {
            configFile = FilePathUtils.newFileFromCanonicalPath(configFilePath);
        }
        else
        {
            configFile = homeDirectoryPath.resolve("src").resolve("config").resolve("internal")
                    .resolve("config.json").toFile();
        }
        ObjectMapper mapper = new ObjectMapper();
        try
        {
            if (configFile.exists())
            {
                pageBotConfig = mapper.readValue(configFile, MobileBotConfig.class);
                isFilePresent  = true;
                // The home directory prefix is cut from the logged path: with home /h, the file
                // /h/src/config/internal/config.json is logged as
                // /src/config/internal/config.json.
                String message = "[MobileBotConfigHelper] Loading values from "+ configFile.getPath().replace(homeDirectoryPath.toString(), "");
                Alarm.out(message);
                Alarm.info(message);
            }
            else
            {
                isFilePresent  = false;
                String message = "[MobileBotConfigHelper] Using default configurations";
                Alarm.out(message);
                Alarm.info(message);
            }

        }
        catch (IOException e)
        {
            Alarm.warn("[PageBotConfigError] Config file is not in correct Json format");
        }
    }

    public static String serializeConfig(String configFilePath)
    {
        ObjectMapper mapper = new ObjectMapper();
        MobileBotConfig pbc = getConfiguration(configFilePath);
        String json = null;
        try
        {
            json = mapper.writeValueAsString(pbc);
            // Quotes are escaped, so {"a":1} becomes {\"a\":1}, ready to sit inside a string
            // literal.
            return StringEscapeUtils.escapeJava(json);
        }
        catch (IOException e)
        {
            
        }
        // Reached only when serialization throws.
        return null;
    }

}
