/*
 * Backs FefSidebar with FefComponentImpl and adds no members of its own.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefSidebarImpl extends FefComponentImpl implements FefSidebar {
}
