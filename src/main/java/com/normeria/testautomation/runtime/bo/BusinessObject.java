package com.normeria.testautomation.runtime.bo;

import com.normeria.testautomation.runtime.core.HasUid;
import com.normeria.testautomation.runtime.core.persistence.PersistenceServiceSupport;

/**
 * All persistable classes should implement this interface.
 */
public interface BusinessObject extends PersistenceServiceSupport, RootBO, HasUid {
}
