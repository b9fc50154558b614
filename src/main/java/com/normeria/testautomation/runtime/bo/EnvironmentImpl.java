/*
 * Holds one environment's settings as a mutable bean. It is filled either through the setters or
 * through the deprecated constructor, which formats and parses the base URL in one step. Identity
 * rests only on id and name, so equals and hashCode agree whatever the other fields hold.
 */
package com.normeria.testautomation.runtime.bo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.RootBOImpl;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * An environment under test: name, id, base URL, type and company. Two environments are equal when
 * their id and name are.
 */
public class EnvironmentImpl extends RootBOImpl implements Environment {

	private static final long serialVersionUID = 3405128785390165283L;

	private String id;

	private String name;

	private URL baseUrl;

	private Type type;

	private Company company;

	private boolean allowClearingServerLog;

	public EnvironmentImpl() {
	}

	/**
	 * The base URL gets a trailing slash; a malformed one throws IllegalArgumentException.
	 *
	 * @deprecated use Environments.create
	 */
	@Deprecated
	public EnvironmentImpl(final String name, final String baseUrl, final boolean allowClearingServerLog,
			final Type type, final String id, final Company company) {
		this.name = name;
		try {
			// Formatting runs before parsing, so the stored URL object already carries the
			// normalized text.
			this.baseUrl = new URL(FORMATTED_BASE_URL.apply(baseUrl));
		} catch (final MalformedURLException e) {
			// The checked exception becomes an unchecked one that names the raw input and keeps
			// the cause.
			throw new IllegalArgumentException("Invalid base URL " + baseUrl, e);
		}
		this.allowClearingServerLog = allowClearingServerLog;
		this.type = type;
		this.id = id;
		this.company = company;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public URL getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(URL baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	@Override
	public Company getCompany() {
		return company;
	}

	public void setCompany(Company company) {
		this.company = company;
	}

	/**
	 * The method name is not a bean getter name, so this annotation is what makes Jackson expose
	 * the flag under the field's name.
	 */
	@JsonProperty("allowClearingServerLog")
	@Override
	public Boolean allowClearingServerLog() {
		return allowClearingServerLog;
	}

	public void setAllowClearingServerLog(boolean allowClearingServerLog) {
		this.allowClearingServerLog = allowClearingServerLog;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Any Environment implementation can match, because it is read through its getters;
		// another implementation with the same id and name compares equal.
		if (!(obj instanceof Environment)) {
			return false;
		}
		final Environment other = (Environment) obj;
		// Objects.equal treats two nulls as equal, so two instances with null id and null name are
		// equal. Changing id or name after an instance is put in a hash set leaves it under a
		// stale hash.
		return Objects.equal(id, other.getId()) && Objects.equal(name, other.getName());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id, name);
	}
}
