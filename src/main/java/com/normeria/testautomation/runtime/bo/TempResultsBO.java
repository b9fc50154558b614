/*
 * JPA entity for a staging row. The caller sets the id to the result's uid, stamps the time and
 * stores the compressed result bytes, and getUid returns that same id. The byte array maps to a
 * large-object column whose length is Integer.MAX_VALUE, so no small size limit is put on the
 * compressed data.
 */
package com.normeria.testautomation.runtime.bo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A finished test result waiting to be moved into TESTRESULT: the compressed TestResultVO, keyed
 * by the result's uid.
 */
@Entity
@Table(name = "TEMPRESULTS")
public class TempResultsBO extends BusinessObjectImpl {

	private static final long serialVersionUID = 5836209318825177230L;

	/**
	 * Assigned, not generated: the uid of the TestResult it holds.
	 */
	@Id
	private String id;

	/**
	 * Persisted with both date and time of day, not the date alone.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date timestamp;

	private boolean active;

	/**
	 * Output of Toolbox.compress for the TestResultVO.
	 */
	@Lob
	@Column(length = Integer.MAX_VALUE)
	private byte[] testResultVO;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public byte[] getTestResultVO() {
		return testResultVO;
	}

	public void setTestResultVO(byte[] testResultVO) {
		this.testResultVO = testResultVO;
	}

	@Override
	public String getUid() {
		return this.id;
	}
}
