/*
 * Base class for persisted business objects. Save, saveNow and refresh all delegate to BOUtil, and
 * the table name is looked up from the concrete runtime class. Because this is a mapped
 * superclass, viewerAccessUUID becomes a column in each subclass's own table.
 */
package com.normeria.testautomation.runtime.bo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.normeria.testautomation.runtime.core.RootBOImpl;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;

import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;

/**
 * When a session enables VIEWER_ACCESS_FILTER with a viewerAccessUUID parameter, queries return
 * only the rows whose column equals that value.
 */
@MappedSuperclass
@FilterDef(name = "VIEWER_ACCESS_FILTER", defaultCondition = "viewerAccessUUID = :viewerAccessUUID",
parameters = @ParamDef( name = "viewerAccessUUID", type = "string" ) )
@Filter(name = "VIEWER_ACCESS_FILTER")
public abstract class BusinessObjectImpl
		extends RootBOImpl
		implements BusinessObject
{
	private String viewerAccessUUID;

	/** Generated Serial Version UID */
	private static final long serialVersionUID = -4954140427244654581L;

	@Override
	public void save() throws Exception {
		BOUtil.save(this);
	}

	/**
	 * Makes the same BOUtil.save call as save, with no extra step of its own.
	 */
	@Override
	public void saveNow() throws Exception {
		BOUtil.save(this);
	}

	@Override
	public void refresh() throws Exception {
		BOUtil.refresh(this);
	}

	@JsonIgnore
	@Override
	public String getTableName() {
		return BOUtil.getTableName(getClass());
	}

	public String getViewerAccessUUID() {
		return viewerAccessUUID;
	}

	public void setViewerAccessUUID(String viewerAccessUUID) {
		this.viewerAccessUUID = viewerAccessUUID;
	}


}
