package com.normeria.testautomation.runtime.vo;

import java.util.List;

/**
 * This class represents value object for a list of tenants.<br>
 */

public class MultiTenantVO {

	/**
	 * Held by reference, and null until setTenants is called.
	 */
	private List<TenantsVO> tenants;

	public List<TenantsVO> getTenants() {
		return tenants;
	}

	public void setTenants(List<TenantsVO> tenants) {
		this.tenants = tenants;
	}
}
