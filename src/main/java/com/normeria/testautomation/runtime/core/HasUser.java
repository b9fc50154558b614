package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.bo.User;

/**
 * Implemented by types that expose a User business object.
 */
public interface HasUser {

    User getUser();
}
