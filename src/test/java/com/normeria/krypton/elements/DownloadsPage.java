/*
 * Page object for downloads.html, opened by DownloadsScript before it clicks the downloads.
 */
package com.normeria.krypton.elements;

import com.normeria.testautomation.runtime.core.BasePageObject;

public class DownloadsPage extends BasePageObject<DownloadsPage> {

	@Override
	public String relativePageUrl() {
		return "downloads.html";
	}
}
