/*
 * Persists a test case's actual results in the TESTCASEJOBINSTANCE table, with a generated numeric
 * id and a one-to-one link to a test result. That link is ignored for JSON on both the field and
 * its setter, so serialization and deserialization both skip it.
 */
package com.normeria.testautomation.runtime.bo;

import com.normeria.testautomation.runtime.annotations.AuditLog;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.hibernate.annotations.Type;

@AuditLog
@Entity
@Table(name = "TESTCASEJOBINSTANCE")
public class TestCaseJobInstance extends BusinessObjectImpl {

	/** Serial id */
	private static final long serialVersionUID = -3804902460357925357L;

	@Id
	@GeneratedValue
	private Long id;

	@JsonIgnore
	@OneToOne
	private TestResult testresult;

	private String testCaseId;

	/**
	 * Mapped as a text LOB rather than a default-length string column, so long result text fits.
	 */
	@Lob
	@Type(type = "org.hibernate.type.TextType")
	private String actualResults;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TestResult getTestresult() {
		return testresult;
	}

	@JsonIgnore
	public void setTestresult(TestResult testresult) {
		this.testresult = testresult;
	}

	public String getTestCaseId() {
		return testCaseId;
	}

	public void setTestCaseId(String testCaseId) {
		this.testCaseId = testCaseId;
	}

	public String getActualResults() {
		return actualResults;
	}

	public void setActualResults(String actualResults) {
		this.actualResults = actualResults;
	}

	/**
	 * Gives the string null before the id is generated.
	 */
	@Override
	public String getUid() {
		return String.valueOf(this.getId());
	}
}
