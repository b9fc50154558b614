/*
 * Exports every issue of a Jira project as test case files. A fluent builder collects the base
 * URL, credentials, project key and an optional map of custom field ids. exportTestCases then
 * pages through the project's issues, 100 at a time. It turns each issue into a
 * TestCaseStereotypeTemplate and hands each page to TestCaseTemplateHelper to be written out.
 */
package com.normeria.testautomation.runtime.tcm;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.rcarz.jiraclient.Attachment;
import net.rcarz.jiraclient.BasicCredentials;
import net.rcarz.jiraclient.Issue;
import net.rcarz.jiraclient.IssueLink;
import net.rcarz.jiraclient.JiraClient;
import net.rcarz.jiraclient.JiraException;
import net.rcarz.jiraclient.Priority;
import net.rcarz.jiraclient.Status;
import net.rcarz.jiraclient.User;

public class JiraConnector {

    /**
     * Page size for each issue search during export.
     */
    private static final int MAX_RESULT_COUNT = 100;

    private String jiraUserName;
    private String jiraPassword;
    private String jiraBaseUrl;
    private String jiraProject;
    /**
     * Maps a Jira field id, used as the key, to the name under which its value is stored on the
     * test case.
     */
    private Map<String, String> customMap = new HashMap<String, String>();

    protected void setCustomMap(Map<String, String> customMap) {
        this.customMap = customMap;
    }

    private JiraConnector(String baseUrl){
        jiraBaseUrl = baseUrl;
    }

    public static JiraConnector withBaseUrl(String baseUrl){
        JiraConnector jc = new JiraConnector(baseUrl);
        jc.setCustomMap(new HashMap<String, String>());
        return new JiraConnector(baseUrl);
    }

    public JiraConnector userName(String userName){
        jiraUserName = userName;
        return this;
    }

    public JiraConnector password(String password){
        jiraPassword = password;
        return this;
    }

    public JiraConnector project(String jiraProject){
        this.jiraProject = jiraProject;
        return this;
    }

    /**
     * Loads a properties file and adds each key and value pair to customMap. If the file cannot be
     * opened or read, the exception is dropped and the map keeps its earlier entries.
     */
    public JiraConnector customMapFrom(String mapPath){
        try (InputStream in = new FileInputStream(mapPath)) {

            Properties prop = new Properties();
            prop.load(in);
            for (Object eachKey : prop.keySet()) {
                String value = prop.getProperty((String) eachKey);
                customMap.put((String) eachKey, value);
            }

        } catch (IOException ex) {

        }

        setCustomMap(customMap);
        return this;
    }

    public void exportTestCases(String to) throws JiraException {
        BasicCredentials credentials = new BasicCredentials(jiraUserName, jiraPassword);
        JiraClient jira = new JiraClient(jiraBaseUrl, credentials);


        // A search limited to one result is used only to read the total number of matching issues.
        Issue.SearchResult initResult = jira.searchIssues("project="+jiraProject, 1);
        // With 250 issues, j takes 0, 100 and 200, giving three pages; with 0 issues the loop does
        // not run and no files are written.
        for(int j=0;j<initResult.total;j+=MAX_RESULT_COUNT){

            // Fetches all fields for one page, starting at offset j.
            Issue.SearchResult sr = jira.searchIssues("project="+jiraProject,"*all", MAX_RESULT_COUNT, j);
            Collection<TestCaseStereotypeTemplate> testCases = new ArrayList<TestCaseStereotypeTemplate>();

            for (Issue i : sr.issues) {
                TestCaseStereotypeTemplate testCase = new TestCaseStereotypeTemplate();
                testCase.setName(i.getSummary());
                testCase.setId(i.getKey());
                testCase.setDescription(i.getDescription());
                testCase.setPriority(convertPriority(i.getPriority()));
                testCase.setStatus(convertStatus(i.getStatus()));
                testCase.setIssueType(i.getIssueType().getName());
                testCase.setReporter(getUserNameIfNotNull(i.getReporter()));
                testCase.setAssignee(getUserNameIfNotNull(i.getAssignee()));
                testCase.setLabels(i.getLabels());


                List<IssueLink> list= i.getIssueLinks();
                // Each link is stored as "KEY:summary" of the linked issue; an inward issue is
                // used when present, otherwise the outward one.
                for(IssueLink each:list){
                    if(each.getInwardIssue()!=null){
                        testCase.addIssueLink(each.getInwardIssue().getKey() + ":" + each.getInwardIssue().getSummary());
                    }else if(each.getOutwardIssue()!=null){
                        testCase.addIssueLink(each.getOutwardIssue().getKey()+":"+each.getOutwardIssue().getSummary());
                    }
                }
                setAllCustomFields(testCase, i);
                testCases.add(testCase);
            }
            // Each page is written to disk before the next page is fetched.
            TestCaseTemplateHelper.generateTestCases(testCases, to);
            // Counts the issues written so far; for 250 issues it prints 100, 200 and then 250 of
            // 250.
            System.out.println("Imported " + (j+sr.issues.size()) + " of " + initResult.total);

        }
    }




    /**
     * For each configured field id, stores the issue's value as a string under the mapped name, or
     * null if the issue has no value for that field.
     */
    private void setAllCustomFields(TestCaseStereotypeTemplate testCase, Issue i) {
        for( String eachCustomField: customMap.keySet() ){
            String valueOfCustomField = getCustomField(i, eachCustomField);
            testCase.putCustomField(customMap.get(eachCustomField), valueOfCustomField);
        }

    }

    /**
     * The converters below return an empty string instead of null when Jira has no value.
     */
    private String convertPriority(Priority priority){
        if(priority!=null){
            return priority.getName();
        }
        return "";
    }
    private String convertStatus(Status status){
        if(status!=null){
            return status.getName();
        }
        return "";
    }
    private String getUserNameIfNotNull(User user){
        if(user!=null){
            return user.getName();
        }

        return "";
    }
    private void setAttachments(TestCaseStereotypeTemplate testCase, Issue i) {

        List<Attachment> list = i.getAttachments();
        List<String> attachments = new ArrayList<String>();
        for(Attachment each:list){
            attachments.add(each.getFileName());
        }

        testCase.setAttachment(attachments);

    }

    private String getCustomField(Issue i, String strField){
        Object field  = i.getField(strField);
        if(field!=null){
            return field.toString();
        }
        return null;
    }

    private List<String> getCustomFields(Issue i, String strField){
        Object field  = i.getField(strField);
        List<String> list = new ArrayList<String>();
        if(field!=null) {
            // The field's string form is split on commas, with no trimming.
            list = Arrays.asList(field.toString().split(","));
        }
        return list;
    }

}
