/*
 * Checks what a script sees of the LOCAL environment: profile values, an organisation injected
 * into a @Customer field by alias, and another looked up by alias. It then queries the RCTQ
 * environment for its SFTP details, membership checks and lookup by base URI.
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.normeria.testautomation.runtime.annotations.Customer;
import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.EnvProfile;
import com.normeria.testautomation.runtime.core.api.Environments;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.core.api.Organizations;

import org.testng.Assert;
import org.testng.annotations.Test;

/** Reads the environment, its profile and its organisations as a script does. */
public class EnvScript {

	/**
	 * Never assigned here; the test expects it filled with the organisation whose alias is buyer,
	 * id ORG-77.
	 */
	@Customer(alias = "buyer")
	Organization buyer;

	@Test
	public void readsEnvironmentAndOrganisations() {
		Assert.assertEquals(Actions.getEnv().getName(), "LOCAL");
		Assert.assertEquals(EnvProfile.SFTP_SERVER_PORT.intValue(), 2222);
		Assert.assertEquals(EnvProfile.FIND_BY_MAX_RETRIES.intValue(), 5);
		Assert.assertEquals(buyer.getId(), "ORG-77");
		Assert.assertEquals(Organizations.lookUp(Actions.getEnv(), "seller").getId(), "ORG-88");

		// The SFTP details come back wrapped, so the second get unwraps the value before the port
		// is read.
		Assert.assertEquals((int) Environments.SFTPServerDetails.get(Envs.RCTQ.get()).get().getPort(), 5822);
		Assert.assertTrue(Environments.isIn(Envs.RCTQ.get(), Envs.RCTQ, Envs.BETA));
		// Given only RCTQ, isIn must return false, while the form above that passes the RCTQ
		// environment itself returns true.
		Assert.assertFalse(Environments.isIn(Envs.RCTQ));
		Assert.assertEquals(Environments.findByHostAndBasUri("https://env01.example/").get(), Envs.RCTQ.get());
	}
}
