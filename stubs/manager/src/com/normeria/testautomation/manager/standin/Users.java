// Stands in for the manager's user entity: the external id (the runtime's user name) of an organization's user.
package com.normeria.testautomation.manager.standin;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Users {

	@Id
	String externalId;
}
