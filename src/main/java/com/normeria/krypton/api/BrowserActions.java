/*
 * Declares the full set of operations a test step can use to drive a browser. These cover
 * navigation, page and element setup, script execution, typed element lookup, clicks and typing,
 * select and checkbox handling, cookies, windows, alerts and pop-ups, waits, screenshots and
 * attachments, test data and cache access, and logging. It also inherits URL and automator
 * lookups, raw element finders and REST request building from three parent interfaces. Because it
 * extends Actionable, Actionable.Helper can hand out an implementation of it as the current test's
 * actions.
 */
package com.normeria.krypton.api;

import ch.qos.logback.classic.Logger;

import com.google.common.base.Optional;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.net.MediaType;
import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.runtime.bo.Credential;
import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.bo.User;
import com.normeria.testautomation.runtime.core.BasePageObject;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.api.Interactions;
import com.normeria.testautomation.runtime.core.api.KryptonWait;
import com.normeria.testautomation.runtime.core.api.PopUp;
import com.normeria.testautomation.runtime.core.api.SafeAction;
import com.normeria.testautomation.runtime.core.api.Transformer;
import com.normeria.testautomation.runtime.core.api.UserNameAndPassword;
import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.elements.Button;
import com.normeria.testautomation.runtime.elements.CheckBox;
import com.normeria.testautomation.runtime.elements.Combo;
import com.normeria.testautomation.runtime.elements.HasByLocator;
import com.normeria.testautomation.runtime.elements.Link;
import com.normeria.testautomation.runtime.elements.Radio;
import com.normeria.testautomation.runtime.elements.Text;
import com.normeria.testautomation.runtime.elements.TextArea;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Document;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Actionable.DEFAULT names this interface, so it is the type passed to Factory.create when no
 * browser-specific actionable type is found.
 */
public interface BrowserActions extends CommonActions, SeleniumActions, RestActions, Actionable {

	void goTo(String url);

	/**
	 * A call with only a url binds to the single-argument goTo, because Java prefers a non-varargs
	 * match; this overload is chosen only when extra arguments follow the url.
	 */
	void goTo(String url, Object... params);

	boolean pageLoadCompleted();

	<P> P goTo(Class<P> pageClass);

	<C> C initElements(Class<C> componentLocator);

	<P> P instantiatePage(Class<P> pageClass);

	/**
	 * Returns nothing, unlike the Class-taking initElements, which returns a value of the
	 * requested type; this form takes an object the caller already holds.
	 */
	void initElements(Object pageObject);

	/**
	 * Takes no script arguments and returns a String, whereas executeScript and executeAsyncScript
	 * accept varargs arguments and return a plain Object.
	 */
	String executeScriptIfSupported(String script);

	Object executeScript(String script, Object... args);

	Object executeAsyncScript(String script, Object... args);

	DesiredCapabilities getCapabilities();

	void click(By locator);

	void type(final By locator, String text);

	void keyPress(By locator, Keys key);

	void keyPress(DefaultElement element, Keys key);

	WebElement waitUntilPresent(By locator, long timeoutSeconds);

	WebElement findElementHelper(By locator);

	/**
	 * findElement and the finders below each return the match for one locator as a runtime element
	 * type, while findElementHelper returns the plain Selenium WebElement.
	 */
	DefaultElement findElement(By locator);

	Link findLink(By locator);

	Button findButton(By locator);

	CheckBox findCheckBox(By locator);

	Combo findCombo(By locator);

	Text findText(By locator);

	TextArea findTextArea(By locator);

	Radio findRadio(By locator);

	<V> Optional<V> safeCallbackProcedure(CallbackProcedure<V> callbackProcedure);

	void refreshPage();

	boolean canInteract(WebElement element);

	/**
	 * These three return Selenium's own WebDriver views, so callers reach the full navigation,
	 * options and target-switching APIs directly.
	 */
	WebDriver.Navigation navigate();

	WebDriver.Options manage();

	WebDriver.TargetLocator switchTo();

	void switchToWindow(String windowHandle);

	void maximizeWindow();

	Set<Cookie> getCookies();

	Environment getEnv();

	String getBuildNo();

	void attachCookies(Cookie... cookie);

	void attachCookies(Collection<Cookie> cookie);

	void deleteAllCookies();

	Cookie getCookie(String name);

	String url();

	String pageSource();

	Document dom();

	String getBaseUrl();

	/**
	 * await and newWait have the same signature; both take a long polling interval and return a
	 * KryptonWait.
	 */
	KryptonWait await(long pollingInMillis);

	KryptonWait newWait(long pollingInMills);

	WebDriver browser();

	String title();

	void pause(long ms);

	void pause(long period, TimeUnit timeUnit);

	boolean screenshotCapable();

	boolean javascriptExecutor();

	void screenshot();

	void screenshot(String name);

	void dump();

	void log(Object message);

	void log(String msg, Object... objects);

	Logger logger();

	String alertDismiss();

	String alertDismiss(long timeout);

	String alertAccept();

	String alertAccept(long timeout);

	boolean isElementPresent(By elementLocator);

	boolean isElementPresentOrWait(By elementLocator);

	String safeAction(SafeAction s);

	Alert alert(long time);

	void click(final WebElement element);

	void click(final WebElement element, long waitInSeconds);

	<P extends BasePageObject<P>> P click(final WebElement element, Class<P> pageClass);

	<P extends BasePageObject<P>> P click(By locator, Class<P> pageClass);

	/**
	 * The varargs CharSequence parameter matches WebElement.sendKeys, so Keys constants and
	 * strings can be mixed in one call; typePassword has the same shape.
	 */
	void type(final WebElement element, CharSequence... text);

	void typePassword(final WebElement element, CharSequence... text);

	void select(By locator, String textLabel);

	void select(WebElement element, String textLabel);

	void selectByVal(WebElement select, String value);

	List<WebElement> getOptions(WebElement selectElement);

	List<String> getOptionsTexts(WebElement selectElement);

	int getOptionsCount(WebElement selectElement);

	List<WebElement> getAllSelectedOptions(WebElement selectElement);

	WebElement getFirstSelectedOption(WebElement selectElement);

	/**
	 * This overload returns Selenium's Select for direct use, whereas the select overloads above
	 * take a text label and return nothing.
	 */
	Select select(WebElement selectElement);

	void check(WebElement webElement);

	void unCheck(final WebElement webElement);

	boolean isChecked(final WebElement webElement);

	void checkIfTrue(WebElement webElement, boolean isChecked);

	Organization getOrg(String orgKey);

	Organization getAdminOrg();

	/**
	 * Hashing works with any Guava HashFunction and returns a HashCode; md5 is the
	 * String-to-String form.
	 */
	HashCode hash(HashFunction hf, CharSequence cs);

	String md5(String input);

	void handlePopUp(PopUp popUp);

	void handlePopUp(PopUp popUp, Long timeout);

	/**
	 * The pop-up wait can be given in three ways: not at all, as a boxed Long timeout, or as a
	 * ready WebDriverWait.
	 */
	void handlePopUp(PopUp popUp, WebDriverWait wait);

	void handlePasswordPopUp(User user);

	void handlePasswordPopUp(User user, Long timeoutInSeconds);

	void handlePasswordPopUp(String password);

	void handlePasswordPopUp(String password, Long timeout, Long poolingInterval);

	Set<String> getWindowHandles();

	String opaqueWindow();

	String currentWindow();

	/**
	 * Transformer classes are passed as varargs, so a call may list none, one or several of them.
	 */
	DataFile getData(String path, Class<? extends Transformer>... classType);

	void setCache(String key, Object value);

	void setDataFolder(String folder);

	/**
	 * Returns a Guava Optional, so an unset data folder can be represented as absent rather than
	 * null.
	 */
	Optional<String> getDataFolder();

	/**
	 * The generic getCache reads take their return type from the caller's assignment, so a wrong
	 * target type fails only at run time with a ClassCastException.
	 */
	void setCache(Object object);

	<O> O getCache(String key);

	<O> O getCache(Class<O> classType);

	String getParameter(String key);

	String getParameter(String key, String defaultValue);

	Interactions interactions();

	void removeLine(final WebElement element, String line);

	void removeLines(final WebElement element, String... queries);

	public String value(final WebElement element);

	/**
	 * The attach overloads take text alone, text with a Guava MediaType, text or bytes with a
	 * prefix and media type, or a File.
	 */
	void attach(String content);

	void attach(final String content, final MediaType contentType);

	void attach(final String message, final String prefix, final MediaType contentType);

	void attach(final byte[] content, String prefix, MediaType contentType);

	Credential getUserCredentials();

	void setFefvalue(String key, String value);

	String getFefvalue(String key);

	String getFefVersion();

	void rightClick(final By locator);

	void rightClick(DefaultElement element);

	void forceClick(By by);

	void typeAppend(By by, String text);

	void typeAppend(WebElement element, CharSequence... charSequences);

	void forceType(By by, String text);

	void doubleClick(By by);

	void forceClick(HasByLocator element);

	void forceType(HasByLocator hasByLocator, String text);

	void doubleClick(HasByLocator element);

	/**
	 * This form takes an authentication url and a timeout as well as the credentials; the overload
	 * below takes only the credentials.
	 */
	void authenticateBrowserPrompt(final UserNameAndPassword namePassword, String authenticationUrl,
					final long timeoutInSecond);

	void authenticateBrowserPrompt(final UserNameAndPassword namePassword);

	String downloadFile(String url, String dest);

	void attach(final File file);

	void setBaseUrl(String format);
}
