/*
 * Marker subtype of User that adds no members of its own.
 */
package com.normeria.testautomation.runtime.bo;

public interface AdminUser extends User {}
