/*
 * Immutable value for an organization. Jackson builds it through the annotated constructor,
 * matching JSON properties by the name constants the Organization type supplies.
 */
package com.normeria.testautomation.runtime.bo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.RootBOImpl;

/**
 * An organization (tenant) by id and name, optionally tied to an environment.
 */
public class OrganizationImpl extends RootBOImpl implements Organization {

	private static final long serialVersionUID = -8452374031640711196L;

	private final String id;

	private final String name;

	private final Environment environment;

	/**
	 * All three fields are final and set only here, so an instance never changes after it is built
	 * or deserialized.
	 */
	@JsonCreator
	public OrganizationImpl(@JsonProperty(ID) final String id, @JsonProperty(NAME) final String name,
			@JsonProperty(ENVIRONMENT) final Environment environment) {
		this.id = id;
		this.name = name;
		this.environment = environment;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The id with every character other than letters, digits, '_' and '-' replaced by '_', so it
	 * can be used in file and key names.
	 */
	@JsonIgnore
	@Override
	public String getIdSantized() {
		// Example: "org.one/eu" becomes "org_one_eu". A null id stays null. @JsonIgnore keeps this
		// derived value out of the serialized form.
		return id == null ? null : id.replaceAll("[^A-Za-z0-9_-]", "_");
	}

	@Override
	public Environment getEnvironment() {
		return environment;
	}
}
