/*
 * Holds one script's descriptive values (name, test case id, author, product, two dependency
 * strings and two SKU arrays) as a mutable bean whose setters store and getters return exactly
 * what was given, with no validation or defaulting. Every instance field starts null until its
 * setter is called.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.core.Products;

public class ScriptAnnotationDataVO implements DataTransferObject {
	/**
	 * Java serialization compares this value when reading a stored instance, so keep it unchanged
	 * unless older serialized forms should be rejected.
	 */
	private static final long serialVersionUID = 3572787066948153123L;
	private String scriptName;
	private String testCaseID;
	private String author;
	private Products product;
	private String softDependencies;
	private String hardDependencies;
	/**
	 * Both arrays are stored and returned by reference, so a caller that edits a returned array
	 * changes this object's contents.
	 */
	private String[] skus;
	private String[] cloudSkus;
	
	
	public String getScriptName() {
		return scriptName;
	}
	
	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}
	
	public String getTestCaseID() {
		return testCaseID;
	}
	
	public void setTestCaseID(String testCaseID) {
		this.testCaseID = testCaseID;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public Products getProduct() {
		return product;
	}
	
	public void setProduct(Products product) {
		this.product = product;
	}
	
	public String getSoftDependencies() {
		return softDependencies;
	}
	
	public void setSoftDependencies(String softDependencies) {
		this.softDependencies = softDependencies;
	}
	
	public String getHardDependencies() {
		return hardDependencies;
	}
	
	public void setHardDependencies(String hardDependencies) {
		this.hardDependencies = hardDependencies;
	}

	public String[] getSkus() {
		return skus;
	}

	public void setSkus(String[] skus) {
		this.skus = skus;
	}

	public String[] getCloudSkus() {
		return cloudSkus;
	}

	public void setCloudSkus(String[] cloudSkus) {
		this.cloudSkus = cloudSkus;
	}
	
	
	
	
}
