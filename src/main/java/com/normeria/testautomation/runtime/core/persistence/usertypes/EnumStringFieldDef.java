/*
 * Marker type that adds nothing to HasValue beyond fixing String as the value type.
 */
package com.normeria.testautomation.runtime.core.persistence.usertypes;

import com.normeria.testautomation.runtime.core.api.HasValue;

public interface EnumStringFieldDef extends HasValue<String>
{
}
