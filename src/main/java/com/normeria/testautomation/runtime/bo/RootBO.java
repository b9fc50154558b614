/*
 * Root marker for business objects, requiring only Java serialization.
 */
package com.normeria.testautomation.runtime.bo;

import java.io.Serializable;

public interface RootBO extends Serializable { }
