/*
 * Holds benchmark results as a sorted map of maps plus a type label, and serialises itself to JSON
 * with Gson. The no-argument constructor leaves both fields null. getType and getBenchmarkType
 * return the same field.
 */
package com.normeria.testautomation.runtime.core;

import com.google.gson.Gson;

import java.util.TreeMap;

public class BenchmarkResults {

    private TreeMap<String, TreeMap<String, String>> results;

    private String benchmarkType;

    public BenchmarkResults() {

    }

    public BenchmarkResults(TreeMap<String, TreeMap<String, String>> results, String benchmarkType) {
        this.results = results;
        this.benchmarkType = benchmarkType;
    }

    public TreeMap<String, TreeMap<String, String>> getResults() {
        return results;
    }

    public void setResults(TreeMap<String, TreeMap<String, String>> results) {
        this.results = results;
    }

    public String getBenchmarkType() {
        return benchmarkType;
    }

    public String getType() {
        return benchmarkType;
    }

    public void setBenchmarkType(String benchmarkType) {
        this.benchmarkType = benchmarkType;
    }

    public String toJson() {
        // Gson reflects over the fields, so the JSON keys are results and benchmarkType. A default
        // Gson leaves out fields that are null.
        return new Gson().toJson(this);
    }

}
