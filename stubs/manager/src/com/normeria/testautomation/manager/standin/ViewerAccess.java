// Stands in for the manager's ViewerAccess entity: a viewer access id (the rows' viewerAccessUUID) and its viewer.
package com.normeria.testautomation.manager.standin;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
public class ViewerAccess {

	@Id
	String viewerAccessId;

	@ManyToOne
	@JoinColumn(name = "viewerId")
	Viewer viewerId;
}
