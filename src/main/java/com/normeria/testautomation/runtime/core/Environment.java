/*
 * Describes a deployment environment that Jackson deserialises as EnvironmentImpl. It exposes id,
 * name, base URL, type and company, and gains SSH abilities through SSHCapable. Two Guava
 * functions build and normalise base URLs, and plain string fields hold property keys. The nested
 * Type enum marks which environment kinds have a user pool.
 */
package com.normeria.testautomation.runtime.core;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Function;
import com.normeria.testautomation.runtime.bo.EnvironmentImpl;
import com.normeria.testautomation.runtime.bo.RootBO;
import com.normeria.testautomation.runtime.core.ssh.SSHCapable;

import java.net.URL;

import org.apache.commons.lang3.StringUtils;

@JsonDeserialize(as = EnvironmentImpl.class)
public interface Environment extends SSHCapable, RootBO {

    Function<String, String> FTE_URL_BUILDER = new Function<String, String>() {
        @Override
        public String apply(String fteid) {
            // Builds the URL from the id alone; a null id becomes the text null, because string
            // concatenation does that.
            return "http://fte-" + fteid + "-l.fte.example/";
        }
    };

    Function<String, String> FORMATTED_BASE_URL = new Function<String, String>() {
        @Override
        public String apply(final String input) {
            if (!StringUtils.endsWith(input, "/")) {
                return input.concat("/");
            }
            return input;
        }
    };

    String NAME = "envname";

    String BASEURL = "baseurl";

    String ALLOW_LOG_CLEARING = "allowlogreset";

    String ENV_IN_SUITE_OVERRIDABLE = "envinsuiteoverridable";

    String TEST_TYPE = "test.type";

    String FTE_ID = "FTE_ID";

    String getId();

    String getName();

    URL getBaseUrl();

    Type getType();

    Company getCompany();

    enum Type {
        Production(false),
        Development(true),
        Test(true),
        QA(false),
        STAGE(false),
        UNKNOWN(false);

        /**
         * Only Development and Test are constructed with true.
         */
        boolean hasUserPool;

        Type(boolean hasUserPool) {
            this.hasUserPool = hasUserPool;
        }

        public boolean hasUserPool() {
            return this.hasUserPool;
        }

        public boolean isDevelopment() {
            // Comparing names gives the same answer as comparing the constants, since every
            // constant's name is unique.
            return Development.name().equals(this.name());
        }

        public boolean isTesting() {
            return Test.name().equals(this.name());
        }

        public boolean isProduction() {
            return Production.name().equals(this.name());
        }
    }

    enum Company {
        NormeRia, Infor, UNDEFINED
    }

}
