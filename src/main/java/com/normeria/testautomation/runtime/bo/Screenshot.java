/*
 * Empty marker interface with no members; FileAttachment implements it.
 */
package com.normeria.testautomation.runtime.bo;

public interface Screenshot { }
