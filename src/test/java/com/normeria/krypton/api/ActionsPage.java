/*
 * Page object whose relative URL is actions.html, the page the Actions scripts fill, click and
 * read.
 */
package com.normeria.krypton.api;

import com.normeria.testautomation.runtime.core.BasePageObject;

/** The loopback page the Actions script opens with {@code Actions.goTo(ActionsPage.class)}. */
public class ActionsPage extends BasePageObject<ActionsPage> {

	@Override
	public String relativePageUrl() {
		return "actions.html";
	}
}
