/*
 * Six status constants, from DRAFT to SCRIPT_REVIEWED; value() returns the constant name
 * unchanged, for example "AWAITING_REVIEW".
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

public enum Status implements HasValue<String> {
    DRAFT,
    AWAITING_REVIEW,
    REVIEWED,
    READY_FOR_SCRIPTING,
    SCRIPTING_IN_PROGRESS,
    SCRIPT_REVIEWED;

    @Override
    public String value() {
        return name();
    }
}
