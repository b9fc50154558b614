/*
 * Organization contract exposing an id, a sanitized id and a name, with constants for field names.
 * Jackson deserializes it as OrganizationImpl.
 */
package com.normeria.testautomation.runtime.bo;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.normeria.testautomation.runtime.core.Constants;
import com.normeria.testautomation.runtime.core.HasEnvironment;

@JsonDeserialize(as = OrganizationImpl.class)
public interface Organization
    extends HasEnvironment,
            RootBO
{
    public static final String ID = "id";
    public static final String NAME = "name";

    public static final String ENVIRONMENT = "environment";

    public static final String NORMERIA = "normeria";
    /**
     * Returns true when the input's id equals the id of Constants.GTN_ORG. Objects.equal counts
     * two null ids as equal, but the input itself must not be null.
     */
    public static final Function<Organization, Boolean> ADMIN_ORG_ID = new Function<Organization, Boolean>() {
        @Override
        public Boolean apply(final Organization input) {
            return Objects.equal(Constants.GTN_ORG.getId(), input.getId());
        }
    };

    String getName();

    String getIdSantized();

    String getId();
}
