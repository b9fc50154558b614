/*
 * Creates Organization objects and resolves organisation aliases to ids per environment from an
 * env-config.properties file. lookUp builds an ENV_alias key and reads it from a lazily loaded
 * configuration shared by all callers. It falls back to a pattern search in FTE and DEV
 * environments and fails with PreconditionFailedException when nothing is found. Which properties
 * file is used depends on the test cache state when the class is first initialised.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.Iterators;
import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.bo.OrganizationImpl;
import com.normeria.testautomation.runtime.core.Constants;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.ScriptContext;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.data.PropertiesDataFile;
import com.normeria.testautomation.runtime.exception.PreconditionFailedException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.configuration.Configuration;

public class Organizations {

    public static final String CONFIG_NAME = "env-config.properties";

    public static Organization create(String id, String name) {
        return create(id, name, null);
    }

    public static Organization create(String id, String name, Environment env) {
        return new OrganizationImpl(id, name, env);
    }

    /**
     * Copies id and name into a new Organization bound to env.
     */
    public static Organization create(Organization org, Environment env) {
        return create(org.getId(), org.getName(), env);
    }

    public static boolean isGTNOrg(Organization input) {
        return Organization.ADMIN_ORG_ID.apply(input);
    }

    public static Organization createGTN(Environment env) {
        return create(Constants.GTN_ORG, env);
    }

    /**
     * Returns the same instance unless it has no environment and the test cache is open; in that
     * case it returns a copy bound to the current Actions environment.
     */
    public static Organization refreshWithDefultEnv(Organization org) {
        if (null == org.getEnvironment() &&  TestCache.isOpen() ) {
            return create(org.getId(), org.getName(), Actions.getEnv());
        }

        return org;
    }

    /**
     * getConfigFile() runs once, during class initialisation, so the file choice is fixed then;
     * memoize defers reading the file until the first get() and then caches the Configuration.
     */
    private static final Supplier<Configuration> CONFIG =
            Suppliers.memoize(new PropertiesDataFile(getConfigFile()));


    private static final String FAILED_MSG = "Orgnization Alias Not Available in %s Please add Key=%s";

    public static Organization lookUp(Environment env, String orgAlias) {
        // Example: an environment named QA and the alias buyer give the key QA_buyer.
        String key = KeyMaker.makeKey(env, orgAlias);

        String orgId = getValue(key);

        // The fuzzy fallback applies only in FTE and DEV. For alias buyer the pattern is .*_buyer,
        // and containsPattern matches it anywhere in a key, so both QA_buyer and QA_buyer2
        // qualify; the first key in the configuration's iteration order wins.
        if (null == orgId && Environments.isIn(env, Envs.FTE, Envs.DEV)) {
            //Attempt a Fuzzy LookUp
            String pattern = KeyMaker.makeWildCardKey(orgAlias);

            try {
                System.out.println("Key Not Found. WildCardLookup" + pattern);
                String matchingKey = Iterators.find(CONFIG.get().getKeys(),
                        Predicates.containsPattern(pattern));

                orgId = getValue(matchingKey);
                Actions.log ("[OrgSetup] Using Organization %s | Matching Key %s", orgId, matchingKey);
            }
            catch (Exception no_element_found) {
                no_element_found.printStackTrace();
            }
        }

        if (orgId == null) {
            throw new PreconditionFailedException(
                    String.format(FAILED_MSG, getConfigFile().toFile().getName(), key));
        }

        // The id is trimmed, and the alias becomes the organisation name.
        return create(orgId.trim(), orgAlias, env);
    }

    public static String getValue(String key) {
        return CONFIG.get().getString(key);
    }

    /**
     * Prefers the file in the test data folder when the cache is open, a data folder is set and
     * the file exists there; otherwise it resolves the file under the current script's config
     * directory.
     */
    private static Path getConfigFile() {
        if (TestCache.isOpen() && Actions.getDataFolder().isPresent()) {
            if (Files.exists(TestData.getFilePath(CONFIG_NAME)))
                return TestData.getFilePath(CONFIG_NAME);
        }

        return Paths.get(
                ScriptContext.Helper.getCurrent().getScriptConfig())
                .resolve(CONFIG_NAME);
    }

    static class KeyMaker {

        static String makeKey(Environment env, String orgAlias) {
            return new StringBuilder(env.getName()).append('_').append(orgAlias).toString();
        }

        static String makeWildCardKey(String orgAlias) {
            return new StringBuilder(".*").append('_').append(orgAlias).toString();
        }

    }
}
