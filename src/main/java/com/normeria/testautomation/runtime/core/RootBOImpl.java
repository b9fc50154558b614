package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.bo.RootBO;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;

/**
 * toString delegates to toXml, so logging or concatenating a BO renders its XML through BOUtil.
 */
public abstract class RootBOImpl implements RootBO {

	@Override
	public String toString() {
		return toXml();
	}

	/**
	 * Render Model as XML
	 * 
	 * @return An XML representation of the Model
	 * @see BOUtil
	 */
	public String toXml() {
		return BOUtil.toXml(this);
	}

}
