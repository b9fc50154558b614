/*
 * Static facade over the browser session for tests, imported statically so tests can call actions
 * directly. Nearly every method calls instance() to get the current Actionable and passes its
 * arguments, varargs arrays included, unchanged to the same-named BrowserActions method, returning
 * that result. The class holds no state, so the Actionable that is current when a call runs
 * decides which browser and session the call acts on. A current Actionable must be set before any
 * delegating call. The exceptions are setBaseUrl, which checks for null first, the one-argument
 * downloadFile, which supplies a null file name, and the apiClient factories, which never touch
 * instance().
 */
package com.normeria.testautomation.runtime.core.api;

import ch.qos.logback.classic.Logger;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.net.MediaType;
import com.normeria.krypton.api.Actionable;
import com.normeria.krypton.api.BrowserActions;
import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.restbot.ApiClient;
import com.normeria.testautomation.runtime.bo.Credential;
import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.bo.User;
import com.normeria.testautomation.runtime.core.BasePageObject;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.api.rest.KryptonRest;
import com.normeria.testautomation.runtime.core.api.rest.RestContext;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.elements.Button;
import com.normeria.testautomation.runtime.elements.CheckBox;
import com.normeria.testautomation.runtime.elements.Combo;
import com.normeria.testautomation.runtime.elements.HasByLocator;
import com.normeria.testautomation.runtime.elements.Link;
import com.normeria.testautomation.runtime.elements.Radio;
import com.normeria.testautomation.runtime.elements.Text;
import com.normeria.testautomation.runtime.elements.TextArea;
import com.jayway.restassured.response.Response;
import com.jayway.restassured.specification.RequestSpecification;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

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
 * This class provides actions in a static way that are commonly used. It is suggested that you import this statically instead of polluting your
 * test class with test data.
 *
 * For developers that extend {@link Actionable}, here is their chage to add more actions in an easy and organized way.
 *
 *
 */
public class Actions {

    /**
     * Package-private and empty, so code outside this package cannot create instances, while
     * BenchmarkActions in the same package can still extend the class. Every member is static, so
     * an instance would carry nothing.
     */
    Actions() {

    }

    /**
     * Looks up the current Actionable again on every call and caches nothing. If the current
     * object is not a BrowserActions, the cast throws ClassCastException. If it is null, the cast
     * succeeds but the caller's method call on it throws NullPointerException.
     */
    private static BrowserActions instance() {
        return (BrowserActions) Actionable.Helper.getCurrent();
    }

    public static void goTo(final String url) {
        instance().goTo(url);
    }

    /**
     * Getting a absolute url. If you passed in absolute already or a base is not set, then you url will be just return. Otherwise we attempt to
     * concat url with base.
     */
    public static String toAbsoluteUrl(final String relativeUrl) {
        return instance().toAbsoluteUrl(relativeUrl);
    }

    /**
     * The format string and its argument array are forwarded as given. Any formatting into a URL
     * happens in BrowserActions, not here.
     */
    public static void goTo(final String format, final Object... args) {
        instance().goTo(format, args);
    }

    public static boolean pageLoadCompleted() {
        return instance().pageLoadCompleted();
    }

    /**
     * The return type is inferred from the page class passed in, so goTo(LoginPage.class) yields a
     * LoginPage with no cast at the call site.
     */
    public static <P> P goTo(final Class<P> page) {
        return instance().goTo(page);
    }

    public static <C> C initElements(final Class<C> coms) {
        return instance().initElements(coms);
    }

    /**
     * This method is similar to UI ones in goto , but it does not go and will not init anything. It will just do a new instance for the Page instance
     * and give back to the client for further use.
     */
    public static <P> P instantiatePage(final Class<P> page) {
        return instance().instantiatePage(page);
    }

    /**
     * Overload of initElements that takes an already built object. A class literal argument still
     * resolves to the generic Class<C> overload above, because Java picks the most specific
     * applicable overload.
     */
    @Beta
    public static void initElements(final Object page) {
        instance().initElements(page);
    }

    public static String executeScriptIfSupported(final String script) {
        return instance().executeScriptIfSupported(script);
    }

    /**
     * The script arguments go through as one Object array. Use executeScriptIfSupported when a
     * String result is wanted instead of an Object.
     */
    public static Object executeScript(final String script, final Object... args) {
        return instance().executeScript(script, args);
    }

    public static Object executeAsyncScript(final String script, final Object... args) {
        return instance().executeAsyncScript(script, args);
    }

    public static String getAutomator() {
        return instance().getAutomator();
    }

    public static String getAutomatorId() {
        return instance().getAutomatorId();
    }

    public static DesiredCapabilities getCapabilities() {
        return instance().getCapabilities();
    }

    public static void click(final By locator) {
        instance().click(locator);
    }


    public static void type(final By locator, final String text) {
        instance().type(locator, text);
    }

    public static void keyPress(final By locator, final Keys key) {
        instance().keyPress(locator, key);
    }

    public static void keyPress(final DefaultElement defaultElement, Keys key) {
        instance().keyPress(defaultElement, key);
    }

    /**
     * The timeout is in seconds. The located WebElement from BrowserActions is returned as is.
     */
    public static WebElement waitUntilPresent(final By elementLocator, final long timeOutInSeconds) {
       return instance().waitUntilPresent(elementLocator,timeOutInSeconds);
    }

    public static WebElement findElementHelper(final By locator) {
        return instance().findElementHelper(locator);
    }

    public static void refreshPage() {
        instance().refreshPage();
    }

    public static boolean canInteract(final WebElement element) {
        return instance().canInteract(element);
    }

    public static WebElement findWebElement(final By locator) {
        return instance().findWebElement(locator);
    }

    public static WebElement $(final By locator) {
        return instance().$(locator);
    }

    /**
     * Accepts any number of locators as one array and returns a single list from BrowserActions.
     */
    public static List<WebElement> findElements(final By... locators) {
        return instance().findElements(locators);
    }

    public static WebDriver.Navigation navigate() {
        return instance().navigate();
    }

    public static WebDriver.Options manage() {
        return instance().manage();
    }

    public static WebDriver.TargetLocator switchTo() {
        return instance().switchTo();
    }

    public static void switchToWindow(final String nameOrHandle) {
         instance().switchToWindow(nameOrHandle);
    }

    public static void maximizeWindow() {
         instance().maximizeWindow();
    }

    public static Set<Cookie> getCookies() {
        return instance().getCookies();
    }

    public static Environment getEnv() {
        return instance().getEnv();
    }

    public static String getBuildNo() {
        return instance().getBuildNo();
    }

    public static void attachCookies(final Cookie... cookies) {
        instance().attachCookies(cookies);
    }

    /**
     * Collection form of attachCookies, for callers that already hold a list or set. Both forms go
     * to separate BrowserActions overloads.
     */
    public static void attachCookies(final Collection<Cookie> cookies) {
        instance().attachCookies(cookies);
    }

    public static void deleteAllCookies() {
        instance().deleteAllCookies();
    }

    public static Cookie getCookie(final String name) {
        return instance().getCookie(name);
    }

    public static String url() {
        return instance().url();
    }

    public static String pageSource() {
        return instance().pageSource();
    }

    public static org.jsoup.nodes.Document dom() {
        return instance().dom();
    }

    public static String getBaseUrl() {
        return instance().getBaseUrl();
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException with this message before delegating,
     * so a null base URL never reaches BrowserActions. Only null is checked here; any non-null
     * string is passed on.
     */
    public static void setBaseUrl(final String baseUrl) {
        Preconditions.checkNotNull(baseUrl, "The 'Base URL' can not be empty");
        instance().setBaseUrl(baseUrl);;
    }

    /**
     * await and newWait are separate BrowserActions methods that both return a KryptonWait for the
     * given number of seconds.
     */
    public static KryptonWait await(final long timeOutInSeconds) {
       return instance().await(timeOutInSeconds);
    }

    public static KryptonWait newWait(final long timeOutInSeconds) {
        return instance().newWait(timeOutInSeconds);
    }

    public static WebDriver browser() {
        return instance().browser();
    }

    public static String title() {
        return instance().title();
    }

    public static void pause(final long seconds) {
        instance().pause(seconds);
    }

    /**
     * Unit-aware form of pause. pause(long) takes its value in seconds, so pause(2) and pause(2,
     * TimeUnit.SECONDS) pass the same quantity.
     */
    public static void pause(final long sleepFor, final TimeUnit unit) {
        instance().pause(sleepFor, unit);
    }

    /**
     * @return True in case the current {@link WebDriver} is screen shot capable
     */
    public static boolean screenshotCapable() {
        return instance().screenshotCapable();
    }

    /**
     * @return True in case of javascript support from the current {@link WebDriver}
     */
    public static boolean javascriptExecutor() {
        return instance().javascriptExecutor();
    }

    public static void screenshot() {
        instance().screenshot();
    }

    public static void screenshot(final String description) {
       instance().screenshot(description);;
    }

    public static void dump() {
        instance().dump();
    }

    public static void log(final Object msg) {
        instance().log(msg);
    }

    public static void log(final String format, final Object... args) {
        instance().log(format, args);
    }

    public static Logger logger() {
        return instance().logger();
    }

    public static String alertDismiss() {
        return instance().alertDismiss();
    }

    /**
     * Timed form of alertDismiss. The alertAccept overloads below follow the same pattern of one
     * form with and one without a timeout in seconds.
     */
    public static String alertDismiss(final long timeOutInSeconds) {
        return instance().alertDismiss(timeOutInSeconds);
    }

    public static String alertAccept() {
        return instance().alertAccept();
    }

    public static String alertAccept(final long timeOutInSeconds) {
       return instance().alertAccept(timeOutInSeconds);
    }

    public static boolean isElementPresent(final By locator) {
        return instance().isElementPresent(locator);
    }

    public static boolean isElementPresentOrWait(final By locator) {
        return instance().isElementPresentOrWait(locator);
    }

    /**
     * Runs the given SafeAction through BrowserActions and returns its String result.
     */
    public static String safeAction(final SafeAction action) {
        return instance().safeAction(action);
    }

    public static Alert alert(final long timeOutInSeconds) {
        return instance().alert(timeOutInSeconds);
    }

    public static void click(final WebElement element) {
        instance().click(element);
    }

    /**
     * Same as click(WebElement) but passes a timeout in seconds along with the element.
     */
    public static void click(final WebElement element, final long timeOutInSeconds) {
        instance().click(element, timeOutInSeconds);
    }

    /**
     * P is bounded by BasePageObject<P>, so only self-typed page objects are accepted, and the
     * returned page has the caller's exact type.
     */
    public static <P extends BasePageObject<P>> P click(final WebElement element, final Class<P> page) {
        return instance().click(element, page);
    }

    public static <P extends BasePageObject<P>> P click(final By locator, final Class<P> page) {
        return instance().click(locator, page);
    }


    public static void rightClick(final By locator) {
        instance().rightClick(locator);
    }

    public static void rightClick(final DefaultElement element) {
        instance().rightClick(element);
    }

    /**
     * Varargs CharSequence form, so keys such as Keys.ENTER can be mixed with text. The By
     * overload of type takes a single String.
     */
    public static void type(final WebElement element, final CharSequence... text) {
       instance().type(element, text);
    }

    public static void typeAppend(final By locator, final String text) {
       instance().typeAppend(locator, text);
    }

    public static void typeAppend(final WebElement element, final CharSequence... text) {
       instance().typeAppend(element, text);
    }

    public static void select(final By locator, final String text) {
       instance().select(locator, text);
    }


    public static void select(final WebElement element, final String text) {
        instance().select(element, text);
    }

    public static void selectByVal(final WebElement element, final String text) {
       instance().selectByVal(element, text);
    }


    public static List<WebElement> getOptions(final WebElement element) {
       return instance().getOptions(element);
    }

    public static List<String> getOptionsTexts(final WebElement element) {
        return instance().getOptionsTexts(element);
    }
    public static int getOptionsCount(final WebElement element) {
        return instance().getOptionsCount(element);
    }

    public static List<WebElement> getAllSelectedOptions(final WebElement element) {
        return instance().getAllSelectedOptions(element);
    }

    public static WebElement getFirstSelectedOption(final WebElement element) {
        return instance().getFirstSelectedOption(element);
    }

    /**
     * The one-argument select returns a Select for the element, while the two-argument forms
     * perform a selection and return nothing.
     */
    public static Select select(final WebElement element) {
        return instance().select(element);
    }

    public static void check(final WebElement element) {
       instance().check(element);
    }

    public static void unCheck(final WebElement element) {
       instance().unCheck(element);
    }

    public static boolean isChecked(final WebElement element) {
        return instance().isChecked(element);
    }

    /**
     * Forwards the boolean as given, so the caller chooses the checked state at run time rather
     * than calling check or unCheck.
     */
    public static void checkIfTrue(final WebElement element, final boolean check) {
       instance().checkIfTrue(element, check);
    }

    @Deprecated
    public static Organization getOrg(final String orgAlias) {
        return instance().getOrg(orgAlias);
    }

    @Deprecated
    public static Organization getAdminOrg() {
        return instance().getAdminOrg();
    }

    /**
     * Takes any Guava HashFunction. md5 below is a String-only form that returns a String instead
     * of a HashCode.
     */
    public static HashCode hash(final HashFunction hf, final CharSequence chars) {
        return instance().hash(hf, chars);
    }

    public static String md5(final String chars) {
        return instance().md5(chars);
    }

    public static void handlePopUp(final PopUp popUp) {
        instance().handlePopUp(popUp);
    }

    /**
     * Calls handlePopUp on the instance with the same argument, so a tab goes down exactly the
     * same path as handlePopUp(PopUp).
     */
    public static void handleTab(final PopUp tab) {
        instance().handlePopUp(tab);
    }

    /**
     * The timeout is a boxed Long, so null can be passed. What null means is decided by
     * BrowserActions.
     */
    public static void handlePopUp(final PopUp popUp, final Long timeOutInSeconds) {
        instance().handlePopUp(popUp, timeOutInSeconds);
    }

    /**
     * Lets the caller supply an already configured WebDriverWait instead of a timeout value.
     */
    public static void handlePopUp(final PopUp popUp, final WebDriverWait wait) {
        instance().handlePopUp(popUp, wait);
    }

    public static void handlePasswordPopUp(final User user) {
        instance().handlePasswordPopUp(user);
    }

    public static void handlePasswordPopUp(final User user, final Long popUpTimeOutInSeconds) {
        instance().handlePasswordPopUp(user, popUpTimeOutInSeconds);
    }

    public static void handlePasswordPopUp(final String password) {
        instance().handlePasswordPopUp(password);
    }

    /**
     * Two separate timeouts in seconds, one for the pop-up and one for the page, both boxed Longs.
     */
    public static void handlePasswordPopUp(final String password, final Long popUpTimeOutInSeconds, final Long pageTimeOutInSeconds) {
        instance().handlePasswordPopUp(password, popUpTimeOutInSeconds, pageTimeOutInSeconds);
    }

    public static Set<String> getWindowHandles() {
        return instance().getWindowHandles();
    }

    public static String opaqueWindow() {
        return instance().opaqueWindow();
    }

    public static String currentWindow() {
        return instance().currentWindow();
    }

    /**
     * The Transformer classes arrive as one array, which may be empty when none are given.
     */
    public static DataFile getData(final String templateName, final Class<? extends Transformer>... transform) {
        return instance().getData(templateName, transform);
    }

    @Deprecated
    public static void setCache(final String name, final Object value) {
        instance().setCache(name, value);
    }

    public static void setDataFolder(final String folder) {
         instance().setDataFolder(folder);
    }

    public static Optional<String> getDataFolder() {
         return instance().getDataFolder();
    }

    /**
     * Non-deprecated cache setter that stores a value without a name. The named setter and both
     * getters are deprecated.
     */
    public static void setCache(final Object value) {
        instance().setCache(value);
    }

    @Deprecated
    public static <O> O getCache(final String name) {
        return instance().getCache(name);
    }

    @Deprecated
    public static <O> O getCache(final Class<O> clazz) {
        return instance().getCache(clazz);
    }

    public static String getParameter(final String key) {
        return instance().getParameter(key);
    }

    /**
     * Two-argument form that supplies a fallback value to BrowserActions alongside the key.
     */
    public static String getParameter(final String key, final String defaultVal) {
        return instance().getParameter(key, defaultVal);
    }

    public static Interactions interactions() {
        return instance().interactions();
    }

    public static void removeLine(final WebElement element, final String toRemove) {
        instance().removeLine(element, toRemove);
    }

    public static void removeLines(final WebElement element, final String... args) {
        instance().removeLines(element, args);
    }

    public static String value(final WebElement element) {
        return instance().value(element);
    }

    public static Response get(final String url) {
        return instance().get(url);
    }

    /**
     * Variant of get that sends the request using a caller-built RestAssured RequestSpecification.
     */
    public static Response get(final RequestSpecification r, final String url) {
        return instance().get(r, url);
    }

    public static RequestSpecification given() {
        return instance().given();
    }

    public static RequestSpecification with() {
        return instance().with();
    }

    public static Object responseAs(final Response response, final DataType type) {
        return instance().responseAs(response, type);
    }

    @Deprecated
    public static RequestSpecification loginWith(final String username, final String password) {
        return instance().loginWith(username, password);
    }

    @Deprecated
    public static RequestSpecification loginWith(final User user) {
        return instance().loginWith(user);
    }

    public static KryptonRest rest(final RestContext context) {
        return instance().rest(context);
    }

    /**
     * Typed find methods from here to findRadio each take a locator and return a different element
     * wrapper type from BrowserActions.
     */
    public static DefaultElement findElement(final By locator) {
        return instance().findElement(locator);
    }

    public static Link findLink(final By locator) {
        return instance().findLink(locator);
    }

    public static Button findButton(final By locator) {
        return instance().findButton(locator);
    }

    public static CheckBox findCheckBox(final By locator) {
       return instance().findCheckBox(locator);
    }

    public static Combo findCombo(final By locator) {
        return instance().findCombo(locator);
    }

    public static Text findText(final By locator) {
        return instance().findText(locator);
    }

    public static TextArea findTextArea(final By locator) {
        return instance().findTextArea(locator);
    }

    public static Radio findRadio(final By locator) {
        return instance().findRadio(locator);
    }

    /**
     * Same argument shape as the varargs type method, but routed to a separate typePassword method
     * on BrowserActions.
     */
    public static void typePassword(final WebElement element, final CharSequence... text) {
         instance().typePassword(element, text);
    }

    public static void attach(final String data, final String fileName, final MediaType fileType) {
        instance().attach(data, fileName, fileType);
    }

    public static void attach(final byte[] data, final String fileName, final MediaType fileType) {
        instance().attach(data, fileName, fileType);
    }

    public static void attach(final String data) {
        instance().attach(data);
    }

    public static void attach(final String data, final MediaType fileType) {
        instance().attach(data, fileType);
    }

    public static Credential getUserCredentials() {
         return instance().getUserCredentials();
    }

    public static void setFefvalue(final String fieldName, final String value) {
         instance().setFefvalue(fieldName, value);
    }

    public static String getFefvalue(final String fieldName) {
        return instance().getFefvalue(fieldName);
    }

    public static String getFefVersion() {
         return instance().getFefVersion();
    }

    /**
     * The force and double-click actions below each come in a By form and a HasByLocator form, and
     * each form goes to its matching overload on BrowserActions.
     */
    public static void forceClick(final By locator) {
       instance().forceClick(locator);
    }

    public static void forceClick(final HasByLocator hasByLocator) {
       instance().forceClick(hasByLocator);
    }

    public static void forceType(final By locator, final String text) {
         instance().forceType(locator, text);
    }

    public static void forceType(final HasByLocator hasByLocator, final String text) {
        instance().forceType(hasByLocator, text);
    }

    public static void doubleClick(final By locator) {
        instance().doubleClick(locator);
    }

    public static void doubleClick(final HasByLocator hasByLocator) {
        instance().doubleClick(hasByLocator);
    }

    /**
     * Enters the given credentials into the browser's authentication prompt.
     */
    public static void authenticateBrowserPrompt(final UserNameAndPassword credentials, final String url, final long waitTimeForPromtInSeconds) {
        // The wait time for the prompt is in seconds. The one-argument overload below passes only
        // the credentials.
        instance().authenticateBrowserPrompt(credentials, url, waitTimeForPromtInSeconds);

    }

    public static void authenticateBrowserPrompt(final UserNameAndPassword credentials) {
        instance().authenticateBrowserPrompt(credentials);
    }

    public static String downloadFile(final String downloadUrl) {
        // Supplies null as the file name to the two-argument form on BrowserActions. How a null
        // name is handled is up to that method.
        return instance().downloadFile(downloadUrl, null);
    }

    /**
     * Downloads a file and returns the path of the downloaded file.
     */
    public static String downloadFile(final String downloadUrl, final String fileNameWithExtension) {
       return instance().downloadFile(downloadUrl, fileNameWithExtension);
    }

    public static void attach(final File file) {
        instance().attach(file);
    }

    /**
     * Obtain an ApiClient instance that does NOT require a RestContext.
     * The client must then specify the base API endpoint on the request specification.
     */
    public static ApiClient apiClient() {
          // Creates a new ApiClient directly on each call, without instance(), so it works even
          // when no Actionable is current.
          return new ApiClient();
    }
    /**
     * Obtain an ApiClient instance with the specified {@code context} set as the default RestContext.
     */
    public static ApiClient apiClient(final RestContext context) {
        return new ApiClient(context);
    }
    /**
     * Obtain an ApiClient instance with a new RestContext that uses the given {@code baseURL}.
     */
    public static ApiClient apiClient(final String baseURL) {
        // Builds a new RestContext on each call and sets only its URL before handing it to the
        // ApiClient constructor.
        RestContext restContext = new RestContext();
        restContext.setUrl(baseURL);
        return new ApiClient(restContext);
    }

}
