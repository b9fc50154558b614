/*
 * Collects the fields of one test case through setters, while issue links and custom fields grow
 * through add and put calls on collections that start empty. The shown code never reassigns those
 * two collections, so they are never null, whereas labels and attachment stay null until their
 * setters run.
 */
package com.normeria.testautomation.runtime.tcm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A test case exported from an issue tracker, written by TestCaseTemplateHelper as one JSON .tc
 * file.
 */
public class TestCaseStereotypeTemplate {

    private String name;
    private String id;
    private String description;
    private String priority;
    private String status;
    private String issueType;
    private String reporter;
    private String assignee;
    private List<String> labels;
    private List<String> issueLinks = new ArrayList<String>();
    /**
     * LinkedHashMap keeps custom fields in insertion order; putting an existing name replaces its
     * value but keeps its first position.
     */
    private Map<String, String> customFields = new LinkedHashMap<String, String>();
    private List<String> attachment;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIssueType() {
        return issueType;
    }

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public List<String> getIssueLinks() {
        return issueLinks;
    }

    /**
     * Each link is kept as "KEY:summary".
     */
    public void addIssueLink(String issueLink) {
        // Duplicates are kept: adding the same link twice stores it twice.
        issueLinks.add(issueLink);
    }

    public Map<String, String> getCustomFields() {
        return customFields;
    }

    public void putCustomField(String name, String value) {
        customFields.put(name, value);
    }

    public List<String> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<String> attachment) {
        this.attachment = attachment;
    }
}
