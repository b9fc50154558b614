/*
 * Page object whose package-private fields each hold a different element type, so a decorated
 * instance shows which locator and type pairs the page factory supports. PageObjectsScript reaches
 * it through Actions.goTo, which uses relativePageUrl. The two Dynamic fields carry %s in their
 * locators, to be filled when the script calls them. One field is declared inside a frame through
 * @IFrames.
 */
package com.normeria.testautomation.runtime.pagefactory;

import org.openqa.selenium.support.FindBy;

import com.normeria.testautomation.runtime.annotations.IFrame;
import com.normeria.testautomation.runtime.annotations.IFrames;
import com.normeria.testautomation.runtime.core.BasePageObject;
import com.normeria.testautomation.runtime.elements.Button;
import com.normeria.testautomation.runtime.elements.CheckBox;
import com.normeria.testautomation.runtime.elements.Combo;
import com.normeria.testautomation.runtime.elements.DynamicButton;
import com.normeria.testautomation.runtime.elements.DynamicText;
import com.normeria.testautomation.runtime.elements.Link;
import com.normeria.testautomation.runtime.elements.Password;
import com.normeria.testautomation.runtime.elements.Radio;
import com.normeria.testautomation.runtime.elements.SohoCheckBox;
import com.normeria.testautomation.runtime.elements.SohoCombo;
import com.normeria.testautomation.runtime.elements.TableImpl;
import com.normeria.testautomation.runtime.elements.Text;
import com.normeria.testautomation.runtime.elements.TextArea;

/** A page object the way the page factory decorates it: HTML types, Soho widgets, Dynamic*, a custom Table, a framed field. */
public class ElementsPage extends BasePageObject<ElementsPage> {

	@FindBy(id = "user") Text user;
	@FindBy(id = "secret") Password secret;
	@FindBy(id = "notes") TextArea notes;
	@FindBy(id = "size") Combo size;
	@FindBy(id = "gift") CheckBox gift;
	@FindBy(id = "ship-sea") Radio sea;
	@FindBy(id = "save") Button save;
	@FindBy(id = "saved") Text saved;
	@FindBy(id = "next") Link next;

	@FindBy(id = "soho-gift") SohoCheckBox sohoGift;
	@FindBy(id = "soho-size-shown") SohoCombo sohoSize;

	@FindBy(xpath = "//button[@data-row='%s']") DynamicButton pick;
	/**
	 * qty.type("5", "7") types into the element with id qty-7.
	 */
	@FindBy(id = "qty-%s") DynamicText qty;
	@FindBy(id = "picked") Text picked;

	@FindBy(id = "orders") TableImpl orders;

	/**
	 * The field sits inside the frame named "inner", so the script switches back to default
	 * content after reading it.
	 */
	@IFrames(@IFrame(name = "inner"))
	@FindBy(id = "inside") Text inside;

	@Override
	public String relativePageUrl() {
		// This path is relative to the site's base URL.
		return "elements.html";
	}
}
