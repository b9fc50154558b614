/*
 * Wraps a single list of script annotation records so the whole set can travel as one object; the
 * list starts null and is stored and handed back by reference, never copied.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

import java.util.List;

/*
 * Value Object to store the annotation data of the scripts.
 */

public class ScriptMetadataVO implements DataTransferObject{
	private static final long serialVersionUID = -9036438846574364579L;
	List<ScriptAnnotationDataVO> scriptAnnotationDataList;

	public List<ScriptAnnotationDataVO> getScriptAnnotationDataList() {
		return scriptAnnotationDataList;
	}

	public void setScriptAnnotationDataList(List<ScriptAnnotationDataVO> scriptAnnotationDataList) {
		this.scriptAnnotationDataList = scriptAnnotationDataList;
	}
}
