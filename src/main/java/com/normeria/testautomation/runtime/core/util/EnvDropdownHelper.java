/*
 * Reads run settings from the env.krypton properties file under the config root: environment,
 * browser, dry-run flag, orientation, app path and web app location. Every getter reports an
 * absent or unreadable setting as null rather than throwing. The environment entry is JSON that is
 * parsed and converted into an Environment.
 */
package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.bo.EnvironmentImpl;
import com.normeria.testautomation.runtime.core.Browser;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Browsers;
import com.normeria.testautomation.runtime.core.api.TestData;
import com.normeria.testautomation.runtime.data.PropertiesDataFile;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.map.ObjectMapper;

public class EnvDropdownHelper {
    private static final String KEY_ENV = "Env";
    private static final String KEY_BROWSER = "Browser";
    private static final String KRY_DRYRUN = "DryRun";
    private static final String KEY_ORIENTATION = "Orientation";
    private static final String KEY_APP_PATH = "FileLocation";
    private static final String KEY_WEB_APP_LOCATION = "WebAppLocation";
    private static final String PORTRAIT = "PORTRAIT";

    /**
     * Catches any failure, including a missing file or key, and returns null, so it never actually
     * throws.
     */
    private static String getValue(String key) throws IOException {
        try {
            PropertiesDataFile proprtyFile = TestData
                    .getPropertyFile(Toolbox.getConfigRootPath().toString() + File.separator + "env.krypton");
            return proprtyFile.get().getProperty(key).toString();
        } catch (Exception e) {
            return null;
        }

    }

    public static Environment getEnv() {
        try {
            String env = getValue(KEY_ENV);
            // Only a value containing a JSON object is parsed; anything else yields null.
            if(env == null || env.contains("{")== false) return null;
            // Removes every square bracket, e.g. "[{...}]" becomes "{...}", so a one-element array
            // is read as a single object; brackets inside values are removed too.
            env = env.replace("[", "").replace("]", "");
            ObjectMapper mapper = new ObjectMapper();
            com.normeria.testautomation.runtime.vo.Environment environment =
                    mapper.readValue(env, com.normeria.testautomation.runtime.vo.Environment.class);
            return envConvert(environment);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getBrowser() {
        try {
            String browser = getValue(KEY_BROWSER);
            if(browser == null) return null;
            Browsers[] browserss = Browsers.values();
            // Matches the setting against each Browsers constant's string form, ignoring case, and
            // returns that constant's browser name; no match yields null.
            for (Browser each : browserss) {
                if (each.toString().equalsIgnoreCase(browser)) {
                    return each.getBrowserName();
                }
            }
        } catch (IOException e) {
            return null;
        }

        return null;
    }

    public static Boolean isDryRun() {
        try {
            String mode = getValue(KRY_DRYRUN);
            if(mode == null) return null;
            // Tri-state: null when unset, true only for the exact text "True", so "true" gives
            // false.
            return "True".equals(mode);
        } catch (IOException e) {
            return null;
        }

    }

    public static String getOrientation() {
        try {
            String mode = getValue(KEY_ORIENTATION);
            return mode;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getAppPath() {
        try {
            String mode = getValue(KEY_APP_PATH);
            return mode;
        } catch (IOException e) {
            return null;
        }

    }

    public static String getWebAppUrl() {
        try {
            String url = getValue(KEY_WEB_APP_LOCATION);
            return url;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Requires an absolute, well-formed base URL and an env type spelled exactly like an
     * Environment.Type constant; otherwise, including a null type, it throws KryptonException.
     */
    private static Environment envConvert(com.normeria.testautomation.runtime.vo.Environment env) {
        EnvironmentImpl e = new EnvironmentImpl();
        try {
            e.setBaseUrl(new URL(env.getBaseURL()));
        } catch (MalformedURLException e1) {
            throw new KryptonException(e1);
        }
        e.setId(env.getEnvID());
        e.setName(env.getEnvName());
        try {
            Environment.Type type = Environment.Type.valueOf(env.getEnvType());
            e.setType(type);
        } catch (Exception e1) {
            throw new KryptonException("[EnvDropdownHelper] " + e1.getMessage());
        }
        return e;
    }

}
