/*
 * Page object pointing at moved.html, which LoopbackSite redirects to actions.html.
 */
package com.normeria.krypton.api;

import com.normeria.testautomation.runtime.core.BasePageObject;

/** A page whose URL the site redirects elsewhere. */
public class MovedPage extends BasePageObject<MovedPage> {

	@Override
	public String relativePageUrl() {
		return "moved.html";
	}
}
