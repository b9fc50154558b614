/*
 * Mutable holder for an incident report from the studio: title, description, two URLs, the
 * reporter's email and organization, each exposed through accessors.
 */
package com.normeria.krypton.framework.util;

/**
 * An incident reported from the studio, turned into a TeamEntry by NotificationStudioIncidents.
 */
public class StudioTeamEntry {

  /**
   * All fields start as null and nothing here checks a value, so readers must expect null for
   * anything that was never set.
   */
  private String title;
  private String description;
  private String s3BucketURL;
  private String baseURL;
  private String email;
  private String organization;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getS3BucketURL() {
    return s3BucketURL;
  }

  public String getBaseURL() {
    return baseURL;
  }

  public void setBaseURL(String baseURL) {
    this.baseURL = baseURL;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getOrganization() {
    return organization;
  }

  public void setOrganization(String organization) {
    this.organization = organization;
  }
}
