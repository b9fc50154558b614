/*
 * Forms the top level of a two-level tree: each plan holds its scripts in branch, and the class
 * has setters only, so its values are read solely by code that reads the fields directly.
 */
package com.normeria.testautomation.runtime.web;

import java.util.List;

/**
 * A test plan node of the plans tree; Gson writes its fields as the node's JSON.
 */
public class TestPlan {

	private String id;
	private String label;
	private String time;
	/**
	 * Kept next to time; TestScript has no such field.
	 */
	private String timeStamp;
	private String env;
	private String release;
	private String icon;
	/**
	 * Both flags are primitive and default to false when their setters are not called.
	 */
	private boolean inode;
	private boolean open;
	private List<TestScript> branch;

	public void setId(String id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setInode(boolean inode) {
		this.inode = inode;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setBranch(List<TestScript> branch) {
		this.branch = branch;
	}
}
