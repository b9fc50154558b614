/*
 * Persists one bug record in the BUGS table, keyed by a bug id that the caller assigns rather than
 * one the database generates. Each record points back to a test result and holds the bug content
 * in a large text column. Save, refresh and viewer filtering come from BusinessObjectImpl.
 */
package com.normeria.testautomation.runtime.bo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.hibernate.annotations.Type;

@Entity
@Table(name = "BUGS")
public class BugBo extends BusinessObjectImpl {

	private static final long serialVersionUID = 7432526286725690984L;

	/**
	 * No generator is declared, so bugId must be set before saving; getUid returns it unchanged,
	 * even when it is null.
	 */
	@Id
	private String bugId;

	@Lob
	@Type(type = "org.hibernate.type.TextType")
	@Column(length = 1048576)
	private String bugInstance;

	/**
	 * Hidden from JSON, so serializing a bug does not pull in its whole test result.
	 */
	@ManyToOne
	@JsonIgnore
	@JoinColumn(name = "testResult_resultId")
	private TestResult testresult;

	@Override
	public String getUid() {
		return this.bugId;
	}

	private Date timestamp;
	private String reporter;

	public String getBugId() {
		return bugId;
	}

	public void setBugId(String bugId) {
		this.bugId = bugId;
	}

	public TestResult getTestresult() {
		return testresult;
	}

	public void setTestresult(TestResult testresult) {
		this.testresult = testresult;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getReporter() {
		return reporter;
	}

	public void setReporter(String reporter) {
		this.reporter = reporter;
	}

	public String getBugInstance() {
		return bugInstance;
	}

	public void setBugInstance(String bugInstance) {
		this.bugInstance = bugInstance;
	}

}
