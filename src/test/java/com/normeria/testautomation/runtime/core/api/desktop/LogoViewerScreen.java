/*
 * Declares the window's program and elements for DesktopActions.goToApp. APP_PATH, marked
 * @AppPath, names the program, and the @FindBy fields locate the caption and note fields, the OK
 * button and the word wrap checkbox by name or AutomationId.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.annotations.AppPath;
import com.normeria.testautomation.runtime.elements.desktop.DesktopButton;
import com.normeria.testautomation.runtime.elements.desktop.DesktopCheckBox;
import com.normeria.testautomation.runtime.elements.desktop.DesktopElement;

import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.How;

/**
 * The window of desktop-tree.xml; DesktopActionsTest runs the scripts with this class as Scan writes it (APP_PATH the
 * program's Z:\ path).
 */
public class LogoViewerScreen extends BaseDesktopScreen {

	@AppPath
	public static final String APP_PATH = "logoview.exe";

	@FindBy(how = How.NAME, using = "Caption")
	public DesktopElement caption;

	@FindBy(how = How.NAME, using = "Note")
	public DesktopElement note;

	/**
	 * Located by AutomationId through XPath rather than by name; DesktopScript checks that the
	 * element found by the name OK has this id.
	 */
	@FindBy(how = How.XPATH, using = "//*[@AutomationId=\"1\"]")
	public DesktopButton ok;

	@FindBy(how = How.NAME, using = "Word wrap")
	public DesktopCheckBox wordWrap;
}
