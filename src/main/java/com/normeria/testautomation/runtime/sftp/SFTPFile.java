/*
 * Plain holder for one remote entry's name, size and access and modification times, filled by the
 * executor's listings; the times are stored both as raw integers and as formatted strings.
 */
package com.normeria.testautomation.runtime.sftp;

public class SFTPFile {

	private String name;
	private long size; 
	private int lastAccessTime;
	private int lastModifiedTime;
	
	private String aTimeString;
	private String mTimeString;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public int getLastAccessTime() {
		return lastAccessTime;
	}
	public void setLastAccessTime(int aTime) {
		this.lastAccessTime = aTime;
	}
	public int getLastModifiedTime() {
		return lastModifiedTime;
	}
	/**
	 * Called by both listing methods to store the raw modification time.
	 */
	public void setLastModifiedtime(int mtime) {
		this.lastModifiedTime = mtime;
	}
	public String getLastAccessTimeString() {
		return aTimeString;
	}
	public void setLastAccessTimeString(String aTimeString) {
		this.aTimeString = aTimeString;
	}
	public String getLastModifiedTimeString() {
		return mTimeString;
	}
	public void setLastModifiedTimeString(String mTimeString) {
		this.mTimeString = mTimeString;
	}
}
