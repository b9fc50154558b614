// Stands in for the manager's Organizations entity: an organization's uuid and its users, as far as the
// viewer-access lookups of ViewerAccessFilterProvider name them.
package com.normeria.testautomation.manager.standin;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

@Entity
public class Organizations {

	@Id
	String uuid;

	@OneToMany
	@JoinColumn(name = "organizationId")
	List<Users> users;
}
