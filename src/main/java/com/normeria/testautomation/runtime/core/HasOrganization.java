/*
 * Contract for objects that expose the Organization they belong to.
 */
package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.bo.Organization;

public interface HasOrganization {

    Organization getOrganization();
}
