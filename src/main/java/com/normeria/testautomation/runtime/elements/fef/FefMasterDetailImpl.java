/*
 * Gives FefMasterDetail the shared FefComponentImpl behaviour and adds no members.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefMasterDetailImpl extends FefComponentImpl implements FefMasterDetail {
}
