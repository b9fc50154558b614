/*
 * Page object for fef.html whose fields are FEF components of the vendorbookingrequest app, each
 * found by its @Selector; FefScript drives every one of them.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.elements.fef.helper.Action;
import com.normeria.krypton.elements.fef.helper.Selector;
import com.normeria.testautomation.runtime.annotations.ParentApp;
import com.normeria.testautomation.runtime.core.FefPage;

/** A FEF page object: components found by @Selector in the app @ParentApp names. */
public class FefOrderPage extends FefPage<FefOrderPage> {

	@ParentApp("vendorbookingrequest") @Selector("orderNo") FefField orderNo;
	@ParentApp("vendorbookingrequest") @Selector("qty") FefField qty;
	@ParentApp("vendorbookingrequest") @Selector("urgent") FefField urgent;
	@ParentApp("vendorbookingrequest") @Selector("carrier") FefField carrier;
	/**
	 * FefScript reads this action back through getAction and passes it to clickActionButton, and
	 * the page log then shows action:save.
	 */
	@ParentApp("vendorbookingrequest") @Selector("submit") @Action("save") FefButton submit;
	/**
	 * Names a component the app lacks; FefScript expects reading it to throw FefException with the
	 * message "no component missing".
	 */
	@ParentApp("vendorbookingrequest") @Selector("missing") FefField missing;

	@Override
	public String relativePageUrl() {
		return "fef.html";
	}

	@Override
	public String getVersion() {
		// FefScript compares this with Actions.getFefVersion(), so it must equal the version the
		// served page reports.
		return "4.2.0";
	}
}
