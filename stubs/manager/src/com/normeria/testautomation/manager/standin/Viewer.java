// Stands in for the manager's viewer entity: the organization a viewer belongs to (uuid is only its key).
package com.normeria.testautomation.manager.standin;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class Viewer {

	@Id
	String uuid;

	@ManyToOne
	@JoinColumn(name = "organizationId")
	Organizations organizationId;
}
