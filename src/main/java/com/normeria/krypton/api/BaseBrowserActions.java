/*
 * Gives test code one facade over the browser session, REST calls and test-report attachments,
 * implementing BrowserActions. Nearly every browser call goes through browser(), which reads the
 * driver held by TestCache, so a driver must be registered there first. switchToWindow replaces
 * that driver with one focused on the new window. Element actions usually resolve a locator
 * through findElementHelper, which retries and prefers interactable matches, then act through an
 * await() wait that ignores missing and stale elements. Navigation and clicks end with pageTrace.
 * TestCache also holds the window stack that switchToWindow and handlePopUp keep in step, plus
 * suite cache entries, attachments and the data folder.
 */
package com.normeria.krypton.api;

import ch.qos.logback.classic.Logger;

import com.google.common.annotations.Beta;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.io.Files;
import com.google.common.net.MediaType;
import com.google.common.primitives.Longs;
import com.google.common.util.concurrent.Uninterruptibles;
import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.runtime.annotations.Audit;
import com.normeria.testautomation.runtime.bo.Credential;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.NavigationTimingSupport;
import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.bo.PageTrace;
import com.normeria.testautomation.runtime.bo.Password;
import com.normeria.testautomation.runtime.bo.User;
import com.normeria.testautomation.runtime.core.BasePageObject;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.HasTimeouts;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.Browsers;
import com.normeria.testautomation.runtime.core.api.DataFileAdaptor;
import com.normeria.testautomation.runtime.core.api.DataType;
import com.normeria.testautomation.runtime.core.api.EnvProfile;
import com.normeria.testautomation.runtime.core.api.Environments;
import com.normeria.testautomation.runtime.core.api.Interactions;
import com.normeria.testautomation.runtime.core.api.KryptonWait;
import com.normeria.testautomation.runtime.core.api.NavigationTimingAPI;
import com.normeria.testautomation.runtime.core.api.Organizations;
import com.normeria.testautomation.runtime.core.api.PopUp;
import com.normeria.testautomation.runtime.core.api.SafeAction;
import com.normeria.testautomation.runtime.core.api.Transformer;
import com.normeria.testautomation.runtime.core.api.UserNameAndPassword;
import com.normeria.testautomation.runtime.core.api.rest.KryptonRest;
import com.normeria.testautomation.runtime.core.api.rest.RestContext;
import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.util.ActionsUtil;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.elements.Button;
import com.normeria.testautomation.runtime.elements.CheckBox;
import com.normeria.testautomation.runtime.elements.Combo;
import com.normeria.testautomation.runtime.elements.HasByLocator;
import com.normeria.testautomation.runtime.elements.Link;
import com.normeria.testautomation.runtime.elements.Radio;
import com.normeria.testautomation.runtime.elements.Text;
import com.normeria.testautomation.runtime.elements.TextArea;
import com.normeria.testautomation.runtime.pagefactory.KryptonPageFactory;
import com.normeria.testautomation.runtime.testng.exception.FailedToHandleBrowserAuthenticationPrompt;
import com.normeria.testautomation.runtime.testng.exception.FailedToHandleFileDownload;
import com.jayway.restassured.RestAssured;
import com.jayway.restassured.path.xml.XmlPath;
import com.jayway.restassured.response.Response;
import com.jayway.restassured.specification.RequestSpecification;

import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.tika.mime.MimeType;
import org.apache.tika.mime.MimeTypeException;
import org.apache.tika.mime.MimeTypes;
import org.joda.time.DateTime;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.Cookie;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.UnsupportedCommandException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.support.pagefactory.ByAll;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.LoadableComponent;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class BaseBrowserActions implements BrowserActions {
	
	/**
	 * Measured in seconds because await() takes seconds; goTo waits up to this long for the page
	 * to finish loading. It is an instance field, not static, despite its constant-style name.
	 */
	public final long MAX_PAGE_LOAD_TIME = 60;
	
	/**
	 * Polled by goTo's wait. It ignores the WebDriver passed in and asks pageLoadCompleted, so it
	 * turns true once document.readyState reads "complete".
	 */
	public final ExpectedCondition<Boolean> PAGE_LOAD_COMPLETED = new ExpectedCondition<Boolean>() {
      public Boolean apply(WebDriver input) {
      	boolean pageLoaded = pageLoadCompleted();
          return pageLoaded;
      }
	};
	
	public BaseBrowserActions(){
		// The relaxed HTTPS setting is static on RestAssured. Creating any instance therefore
		// makes every later RestAssured request in the JVM accept invalid certificates, including
		// get() and loginWith() here.
		RestAssured.useRelaxedHTTPSValidation();
	}
	
    @Override
    @Audit
    public void goTo(String url) {
    	Preconditions.checkNotNull(url, "Url Cannot be Null");
    	// A url that the link predicate accepts as JavaScript is not navigated to. Instead the
    	// text after "javascript:" runs as a script, so "javascript:doIt()" runs "doIt()". Any
    	// other url is first made absolute against the base url.
    	if(Link.IS_JAVASCRIPT_PREDICATE.apply(url))
    		executeScript(StringUtils.substringAfter(url, "javascript:"));
    	else
    		browser().get(toAbsoluteUrl(url));
       	// The readyState wait runs inside safeAction. A timeout after MAX_PAGE_LOAD_TIME seconds,
       	// or an unsupported script call, is only logged, and goTo still returns normally.
       	safeAction(new SafeAction(){
			public String execute() {
				 await(MAX_PAGE_LOAD_TIME).until(PAGE_LOAD_COMPLETED);
				 return null;
			}
       	});
        pageTrace();
    }
    
	@Override
	public String toAbsoluteUrl(String relativeUrl){
		   if(StringUtils.isNotBlank(relativeUrl)){
				String baseUrl = getBaseUrl();
				if(null != baseUrl){
					URI uri = URI.create(relativeUrl);
					if( ! uri.isAbsolute()) {
						if(! ( StringUtils.endsWith(baseUrl, "/") ||  StringUtils.startsWith(relativeUrl, "/") ) ) 
							baseUrl += "/" ;
						relativeUrl = baseUrl + relativeUrl;
					}
				}
				return URI.create(relativeUrl).normalize().toString();   
		    }else return relativeUrl;
	}
	   
    @Override
    public void goTo(String format, Object... args) {
        goTo(String.format(format, args));
    }
    
    @Override
    public boolean pageLoadCompleted(){
    	// Only "complete" counts. "loading" and "interactive" keep PAGE_LOAD_COMPLETED false, so
    	// the wait keeps polling.
    	return executeScript("return document.readyState").equals("complete"); 
    }

    @Override
    public <P> P goTo(Class<P> page) {
    	P p = instantiatePage(page);
    	// For a LoadableComponent, get() runs its load and isLoaded checks first. The object that
    	// get() returns is the one whose elements are initialized, and the trace is taken only
    	// after both steps.
    	if(p instanceof LoadableComponent)
    		p = (P) ((LoadableComponent) p).get();
    	initElements(p);
        pageTrace();
    	return p;
    }

    @Override
	public <C> C initElements(Class<C> coms) {
		C c = instantiatePage(coms);
		initElements(c);
		return c;
	}
    
    @Override
    public <P> P instantiatePage(Class<P> page){
    	 return KryptonPageFactory.instantiatePage(page);
    }
    
    @Beta
    @Override
    public void initElements(Object page){
    	KryptonPageFactory.initElements(page);
    }
    
	private void pageTrace() {
		// Boolean.parseBoolean gives false for an unset property and true only for "true" in any
		// case, so timing is opt-in per JVM run.
		boolean navigationTimingEnabled = Boolean.parseBoolean(System.getProperty("navigationTimingEnabled"));
		// All three gates must pass: not a dry run, a driver that runs scripts, and the property
		// set. Every failure inside is caught and logged, so tracing never breaks the action that
		// called it.
		if (!TestCache.isDryRunMode() && javascriptExecutor() && navigationTimingEnabled) {
					try {
						TestCache.getLogger().debug("Navigation Timing is Enabled : Started Recording...!!");
						JavascriptExecutor js = (JavascriptExecutor) browser();
						NavigationTimingSupport times = NavigationTimingAPI.createFetched(js);
						
						PageTrace trace = new PageTrace(times);
						trace.setUri(url());
						trace.setQuery(title());
						trace.setTimestamp(DateTime.now().toDate());
						
						TestCache.addTrace(trace);
					} catch (Exception e) {
						TestCache.getLogger().error("Cannot perform Navigation Timing Statistics : " + e.getMessage());
						TestCache.getLogger().warn("Current Driver doesn't support Javascript page time fetch" + e.getMessage());
					}
			}
	}
	
    @Override
    @Audit
    public String executeScriptIfSupported(String script) {
        // A driver without script support yields a real null here. A script that returns nothing
        // yields the text "null" from String.valueOf, so callers can tell the two cases apart.
        boolean scriptSupported = javascriptExecutor();
        if(scriptSupported)
        	return String.valueOf(((JavascriptExecutor) browser()).executeScript(script));
        else return null;
    }
    
    @Audit
	@Override
	public Object executeScript(String script, Object... args) {
    	// Casts without checking javascriptExecutor(), so a driver without script support raises
    	// ClassCastException. The script result comes back unconverted.
    	return  ((JavascriptExecutor) browser()).executeScript(script, args);
	}
    
	@Audit
	@Override
	public Object executeAsyncScript(String script, Object... args) {
		return  ((JavascriptExecutor) browser()).executeAsyncScript(script, args);
	}

	@Override
	public String getAutomator() {
		return Toolbox.getAutomatorName();
	}
	
	@Override
	public String getAutomatorId() {
		return Toolbox.getAutomatorInitials();
	}
	
    @Override
    public DesiredCapabilities getCapabilities(){
    	return TestCache.getCapabilities();
    }

    @Audit
    @Override
    public void click(By locator) {
        click(findElementHelper(locator));
    }
    
    @Override
    @Audit
    public void type(final By locator, final String text) {
    	// Null text skips the action with a warning, before any lookup. Otherwise the element
    	// comes from the retrying findElementHelper, and its content is replaced rather than
    	// appended to.
    	if(CheckPoint.notNull("type", text)){
            WebElement element = findElementHelper(locator);
            type(element, text);
    	}
    }
    
    @Audit
    @Override
    public void typeAppend(By locator, final String text) {
    	if(CheckPoint.notNull("typeAppend", text)){
	        // Appends without clearing. The element comes from findElement, which builds a
	        // DefaultElement for the locator instead of running the retry loop of
	        // findElementHelper.
	        WebElement element = findElement(locator);
	        element.sendKeys(text);
    	}
    }
    
    @Audit
    @Override
    public void typeAppend(WebElement element, CharSequence... text) {
    	if(CheckPoint.notNull("typeAppend", text)){
	        element.sendKeys(text);
    	}
    }
    
    @Audit
    @Override
    public void forceType(final By locator, final String text) {
        // Does a single driver lookup with no retry, no clickability wait and no null check on
        // text, then hands the element to JavaScriptActions.type.
        WebElement element = findWebElement(locator);
        JavaScriptActions.type(element, text);
    }
    
    @Override
    public void keyPress(By locator, Keys key){
    	WebElement element = findElement(locator);
        element.sendKeys(key);
    }
    
    @Override
    public void keyPress(DefaultElement defaultElement, Keys key) {
    	defaultElement.sendKeys(key);
    }
    
    @Audit
    @Override
    public WebElement waitUntilPresent(final By locator, final long timeOutInSeconds){
        // Waits for presence in the DOM only, not visibility. NoSuchElementException and stale
        // references are ignored while polling, and a TimeoutException is thrown when the time
        // runs out.
        return await(timeOutInSeconds).until(ExpectedConditions.presenceOfElementLocated(locator));
    }
    
    @Override
    public WebElement findElementHelper(final By locator){
    	Optional<WebElement> element = Optional.absent();
    	final Long timeOutInSeconds = HasTimeouts.Helper.getImplicitlyWaitTime();
    	int maximumRetries = 5;
    	int effort = 0;

    	do {
    		// Without braces, this if guards only the assignment; the checks below run every
    		// round.
    		if(! element.isPresent())
    			element = safeCallbackProcedure(new CallbackProcedure<WebElement>() {
    				@Override
    				public WebElement execute() throws Throwable {
    					 return waitUntilPresent(locator, timeOutInSeconds);
    				}
    			});

    			if(element.isPresent()){
    				boolean isDeadLink = true;
    				try {
    					isDeadLink = ! canInteract(element.get());
    				} catch (StaleElementReferenceException staleElement) { 
    					log("StaleElementReferenceException %s", locator);
    					element = Optional.absent();
    					if(++effort == maximumRetries - 1) refreshPage();
    					continue;
    				}

    				if(isDeadLink){
    					// Several nodes may match the locator. The first one that is displayed and
    					// enabled wins, even if the first match was hidden.
    					List<WebElement> elements = findElements(locator);
    						for(WebElement e : elements) 
    							if(canInteract(e)) 
    								return e;

    					// A failed visibility wait yields absent and another round. A successful
    					// wait returns the visible element even if it is disabled. With a null
    					// timeout, the present but non-interactable element leaves the loop and is
    					// returned.
    					if(null != timeOutInSeconds && ! canInteract(element.get()))
    						element = safeCallbackProcedure(new CallbackProcedure<WebElement>() {
    							@Override
    							public WebElement execute() throws Throwable {
    								return await(timeOutInSeconds).until(ExpectedConditions.visibilityOfElementLocated(locator));
    							}
    						});
    				}
    			}
    			// With five rounds allowed, a locator that never appears costs up to five full
    			// implicit waits before the final lookup.
    			effort ++;
    	} while (! element.isPresent() && ( effort < maximumRetries ));
    	return element.isPresent() ? element.get() : findWebElement(locator);
    }
    
    @Override
    public <V> Optional<V> safeCallbackProcedure(CallbackProcedure<V> callback){
    	// Every Throwable, including Errors, becomes absent. A callback that returns null also
    	// ends as absent, because Optional.of throws inside the try.
    	try{
    		return Optional.of(callback.execute());
    	}catch(Throwable failed){
    		return Optional.absent();
    	}
    }
    
    @Audit
    @Override
    public void refreshPage(){
    	TestCache.getLogger().warn("PAGE REFRESH EVENT");
      navigate().refresh();
    }
    
    @Override
    public boolean canInteract(WebElement element){
    	// Null counts as not interactable. isDisplayed can throw StaleElementReferenceException,
    	// which findElementHelper catches.
    	return  null != element && element.isDisplayed()  &&  element.isEnabled() ;
    }
       
    @Override
    public WebElement findWebElement(By locator){
    	// One driver lookup with no retry. It throws NoSuchElementException when nothing matches,
    	// after whatever implicit wait the driver has.
    	return browser().findElement(locator);
    }
    
    @Override
    @Audit
    public WebElement $(By locator) {
        return findElementHelper(locator);
    }
    
    @Override
    @Audit
    public List<WebElement> findElements(By... locators) {
    	// ByAll returns the elements matched by any of the locators, and an empty list rather than
    	// an exception when none match.
    	return new ByAll( locators).findElements(browser());
    }
    
    @Override
    public WebDriver.Navigation navigate(){
    	return browser().navigate();
    }
    
    
    @Override
    public WebDriver.Options manage(){
    	return browser().manage();
    }
    
    
    @Override
    public WebDriver.TargetLocator switchTo() {
        return browser().switchTo();
    }
    
    @Audit
	@Override
	public void switchToWindow(final String nameOrHandle){
		// The window stack holds handles left behind. The target is removed first so an active
		// window never sits in it. The current window is pushed only when it differs from the
		// target and is still open. From window A, switching to B leaves [A]; switching back to A
		// removes A and adds B.
		if(TestCache.windowStack().contains(nameOrHandle))
			TestCache.windowStack().remove(nameOrHandle);
		String window = currentWindow();
		if(!StringUtils.equals(window, nameOrHandle)){
			if(null != window)TestCache.windowStack().add(window);
			// switchTo().window returns the driver focused on the new window. Storing it in
			// TestCache makes browser() use it from now on.
			TestCache.setWebDriver(switchTo().window(nameOrHandle));
		}
	}
    
    @Override
    public void maximizeWindow(){
    	browser().manage().window().maximize();
    }
    
    
    @Override
    public Set<Cookie> getCookies() {
        return browser().manage().getCookies();
    }
    
    @Override
    public Environment getEnv(){
    	return TestCache.getEnv();
    }
    
    @Override
    public String getBuildNo(){
    	return TestCache.getBuildNo();
    }
    
    @Override
	public void attachCookies(Cookie... cookies) {
        // Each cookie is added to the page the browser currently shows, so the browser must
        // already be on the cookie's domain; the driver rejects cookies for other domains.
        for (Cookie cookie : cookies) 
            browser().manage().addCookie(cookie);
	}

	@Override
	public void attachCookies(Collection<Cookie> cookies) {
		attachCookies(cookies.toArray(new Cookie[cookies.size()]));
	}

   
    @Override
    public void deleteAllCookies() {
        browser().manage().deleteAllCookies();
    }
    
    @Override
    public Cookie getCookie(String name) {
        return browser().manage().getCookieNamed(name);
    }

    @Override
    public String url() {
        return browser().getCurrentUrl();
    }

    @Override
    public String pageSource() {
        return browser().getPageSource();
    }
    
    @Override
    public Document dom(){
    	// Passing the current url as the base lets relative links in the parsed document resolve
    	// through jsoup's absUrl.
    	return Jsoup.parse(pageSource(), url());
    }
    
    @Override
    public String getBaseUrl() {
    	return TestCache.getBaseUrl();
    }

	@Override
	public KryptonWait await(final long timeOutInSeconds) {
		KryptonWait waitor =  newWait(timeOutInSeconds);
		waitor.ignoring(NoSuchElementException.class);
		waitor.ignoring(StaleElementReferenceException.class);
		return waitor;
	}
	
	@Override
	public KryptonWait newWait(long timeOutInSeconds) {
		return new KryptonWait(TestCache.getDriver(), timeOutInSeconds);
	}
    
    @Override
    public WebDriver browser() {
        return TestCache.getDriver();
    }

    @Override
    public String title() {
        return browser().getTitle();
    }
    
    @Override
    @Audit
    public void pause(long seconds){
        pause(seconds, TimeUnit.SECONDS);
    }
    
    @Override
    @Audit
    public void pause(long sleepFor, TimeUnit unit){
      	// Does nothing unless EnvProfile.PAUSE_ENABLED is true, so fixed pauses can be switched
      	// off. Guava's uninterruptible sleep runs the full time even if interrupted, and restores
      	// the interrupt flag afterwards.
      	if(EnvProfile.PAUSE_ENABLED.booleanValue())
      		Uninterruptibles.sleepUninterruptibly(sleepFor, unit);
    }
    
    @Override
	public boolean screenshotCapable() {
		return ( browser() instanceof TakesScreenshot ) && TestCache.screenshotsEnabled();
	}
	
    @Override
	public boolean javascriptExecutor() {
		return browser() instanceof JavascriptExecutor ;
	}

    @Override
   	public void screenshot() {
    	screenshot("");
	}

    @Override
	public void screenshot(String description) {
    	 boolean isDriverActive = isDriverActive();
    	 // No screenshot is taken in dry-run mode. The warning is chosen only by driver activity,
    	 // so a dry run with an active driver logs the "doesn't support" message.
    	 if(!TestCache.isDryRunMode() && isDriverActive && screenshotCapable()){
    		 ActionsUtil.screenshot(description, TestCache.getDriver());
    	 }else{
    		 if(! isDriverActive) 
    			 TestCache.getLogger().warn("driver is not active for a screenshot ");
    		 else TestCache.getLogger().warn("[ScreenshotCapable] : Webdriver doesn't support taking screenshot ");
    	 }
	}
	
    private boolean isDriverActive() {
    	return TestCache.isDriverActive() ;
	}
    
    /**
     * Captures the HTML page content together with the page title and url.
     */
    @Override
    public void dump() {
    	safeAction(new SafeAction(){
    	public String execute() {
        	 boolean isDriverActive = isDriverActive();
    		 if(isDriverActive){
    			  final String title = title();
			      final String url = url();
			      String pageSource = pageSource();
			      ActionsUtil.dump(pageSource, title, url);
    		 }else TestCache.getLogger().warn("driver is not active for a page dump ");
    		 return null;
    	}
    	}); 
    }
    
    @Override
    public void log(Object msg) {
    	log(msg, false);
    }
    
    public void log(Object messg, boolean warn) {
    	// Without a logger the message goes to standard output. String.valueOf prints a null
    	// message as "null".
    	if(null != TestCache.getLogger()){
    		if(warn == true)TestCache.getLogger().warn(String.valueOf(messg));
    		else TestCache.getLogger().info(String.valueOf(messg));
	    }else System.out.println(messg);
    }
    
    @Override
    public void log(String format, Object... args){
    	// Formats with String.format, then logs at info. A single String argument binds to
    	// log(Object) instead, because overloads without varargs win, so log("100%") does not trip
    	// the formatter.
    	log(String.format(format, args));
    }
    
	@Override
	public Logger logger(){
		return TestCache.getLogger();
	}
    
   @Audit
	@Override
	public String alertDismiss() {
		return alertDismiss( HasTimeouts.Helper.getImplicitlyWaitTime());
	}
	
	@Audit
	@Override
	public String alertDismiss(long timeOutInSeconds) {
		// Longs.max only ever raises the timeout: asking for 2 seconds with an implicit wait of 10
		// still waits up to 10.
		long effectiveTimeOut = Longs.max(timeOutInSeconds, HasTimeouts.Helper.getImplicitlyWaitTime());
		Alert alert = alert(effectiveTimeOut);
		// The text is read before dismissing because the alert is gone afterwards. alert() throws
		// TimeoutException if no alert appears in time.
		String txt = alert.getText();
		TestCache.getLogger().info("[Alert] Dismiss " + txt);
		alert.dismiss();
		return txt;
	}
	
	@Audit
	@Override
	public String alertAccept(){
		return alertAccept(HasTimeouts.Helper.getImplicitlyWaitTime());
	}

	@Audit
	@Override
	public String alertAccept(long timeOutInSeconds) {
		long effectiveTimeOut = Longs.max(timeOutInSeconds, HasTimeouts.Helper.getImplicitlyWaitTime());
		Alert alert =  alert(effectiveTimeOut);
		String txt = alert.getText();
		TestCache.getLogger().info("[Alert] Accepted " + txt);
		alert.accept();
		return txt;
	}
	
	@Audit
	@Override
	public boolean isElementPresent(By locator) {
		// A single lookup with no retry. The result is true even for hidden or disabled elements,
		// and false only for a missing or stale match.
		try {
			findWebElement(locator);
			return true;
		} catch (NoSuchElementException | StaleElementReferenceException e) {
			return false;
		}
	}
	@Audit
	@Override
	public boolean isElementPresentOrWait(By locator) {
		// Same single lookup as isElementPresent; any waiting comes from the driver's implicit
		// wait.
		try {
			findWebElement(locator);
			return true;
		} catch (NoSuchElementException | StaleElementReferenceException e) {
			return false;
		}
	}
	
	@Override
	public String safeAction(SafeAction action){
		// Returns the action's own result, or "unsupported" in two cases: an unsupported command,
		// logged as a warning, or any other Exception, logged as an error. Errors still propagate.
		// A caller cannot tell a failure from an action that itself returns "unsupported".
		try {
			return action.execute();
		} catch (UnsupportedCommandException | UnsupportedOperationException  e ){
			if(TestCache.getLogger() != null)
				TestCache.getLogger().warn("[Actions] Current Webdriver doesn't support this operation" + e.getMessage());
			return "unsupported";
		}catch (Exception e) {
			TestCache.getLogger().error("Failed to execute SafeAction" + e.getMessage());
			return "unsupported";
		}
	}
	@Audit
	@Override
	public Alert alert(final long timeOutInSeconds) {
		return await(timeOutInSeconds).until(ExpectedConditions.alertIsPresent());
	}
	
	@Override
	public void click(WebElement element) {
		click(element, HasTimeouts.Helper.getImplicitlyWaitTime());
	}
	
	@Override
	@Audit
	public void click(WebElement element, long timeOutInSeconds) {
		try {
			// Browser names are compared case-insensitively. Only on Firefox is the element
			// scrolled into view first, by script.
			if(Browsers.FIREFOX.getBrowserName().equalsIgnoreCase(getCapabilities().getBrowserName())) {
				executeScript("arguments[0].scrollIntoView(true);", element);
				log("Scroll to element using executeScript()");
			}
			// Waits until the element is visible and enabled, then clicks. The trace is taken only
			// after a successful click.
			await(timeOutInSeconds).until(ExpectedConditions.elementToBeClickable(element)).click();
			pageTrace();
		} catch (WebDriverException e) {			
			// Only a failure whose message contains this text falls back to a JavaScript click.
			// Every other WebDriverException is rethrown, including a TimeoutException from the
			// wait.
			String chromeErrorMessage = "is not clickable at point";
			if (!e.getMessage().contains(chromeErrorMessage)) {
				throw e;
			}

			logger().warn(chromeErrorMessage);
			executeScript("arguments[0].click();", element);
			logger().warn("click() was performed using executeScript()");
			pageTrace();
		}
	}
	
	@Override
	@Audit
	public <P extends BasePageObject<P>> P click(WebElement element, Class<P> page) {
		click(element);
		return goTo(page);
	}
	
	@Override
	public <P extends BasePageObject<P>> P click(final By locator, Class<P> page) {
		return click(findElementHelper(locator), page);
	}
	
	@Override
	public void forceClick(By locator){
			WebElement element = findWebElement(locator);
	        JavaScriptActions.click(element);
	        logger().warn("click() was performed using javascript");
	        pageTrace();
	}
	
	@Override
	public void rightClick(By locator){
		// Resolved through the retrying findElementHelper. rightClick(DefaultElement) instead uses
		// the element's wrapped WebElement directly.
		WebElement element = findElementHelper(locator);
		interactions().contextClick(element).build().perform();
	}
	
	@Override
	public void rightClick(DefaultElement element){
		interactions().contextClick(element.getWrappedElement()).build().perform();
	}
	
	@Audit
	@Override
	public void type(WebElement element, CharSequence... text) {
		clearAndEnterText(element, text);
	}
	
	@Audit(skipArgs=true)
	@Override
	public void typePassword(WebElement element, CharSequence... text) {
		// Same steps as type; only the annotation differs, with skipArgs set.
		clearAndEnterText(element, text);
	}
	
	private void clearAndEnterText(WebElement element, CharSequence... text) {
		// The null check comes first, so null text leaves the field untouched. The field is
		// cleared twice, by the driver and then by JavaScriptActions.clearText, before the keys
		// are sent.
		if(CheckPoint.notNull("type", text)){
            element.clear();
            JavaScriptActions.clearText(element);
            element.sendKeys(text);
    	}
	}
	
	@Override
	public void select(By locator, final String text) {
		if(CheckPoint.notNull("select", text)){
	        select(findWebElement(locator), text);
		}
	}

	@Override
	@Audit
	public void select(WebElement element, final String text) {
		if(CheckPoint.notNull("select", text)){
	        Select droplist = select(element);
	        // Selenium's Select throws UnexpectedTagNameException for a non-select element, and
	        // NoSuchElementException when no option has this visible text.
	        droplist.selectByVisibleText(text);
	        pageTrace();
		}
	}
	
	@Override
	@Audit
	public void selectByVal(WebElement element, final String text) {
		if(CheckPoint.notNull("selectByValue", text)){
	        Select droplist = select(element);
	        droplist.selectByValue(text);
	        pageTrace();
		}
	}
	
	@Override
	@Audit
	public List<WebElement> getOptions(WebElement element) {
		return new Select(element).getOptions();
	}
	
	@Override
	@Audit
	public List<String> getOptionsTexts(WebElement element) {
		List<String> listOfOptions = new ArrayList<String>();
		for (WebElement e : new Select(element).getOptions()) {
			listOfOptions.add(e.getText());
		}
		return listOfOptions;
	}
	
	@Override
	@Audit
	public int getOptionsCount(WebElement element) {
		return getOptions(element).size();
	}
	
	@Override
	@Audit
	public List<WebElement> getAllSelectedOptions(WebElement element) {
		return new Select(element).getAllSelectedOptions();
	}
	
	@Override
	@Audit
	public WebElement getFirstSelectedOption(WebElement element) {
		return new Select(element).getFirstSelectedOption();
	}
	
	@Override
	public Select select(final WebElement element) {
        return new Select(element);
	}
	
	@Override
	public void check(WebElement element) {
		// Acts only when the state must change, so calling it on a checked box does nothing. The
		// state is read again after the click; if it did not change, a JavaScript click is tried
		// and a warning is logged.
		if(!element.isSelected()){
			click(element);
			if(!element.isSelected()){
				JavaScriptActions.click(element);
				logger().warn("check() was performed using javascript");
			}
		}
	}
	
	@Override
	public void unCheck(WebElement element) {
		// Mirror of check: clicks only a selected box, and falls back to a JavaScript click when
		// the first click leaves it selected.
		if(element.isSelected()){
			click(element);
			if(element.isSelected()){
				JavaScriptActions.click(element);
				logger().warn("uncheck() was performed using javascript");
			}
		}
	}
	
	@Override
	public boolean isChecked(WebElement element) {
		return element.isSelected();
	}
	
	@Override
	public void checkIfTrue(WebElement element, boolean check) {
		if(check)
			check(element);
		else unCheck(element);
	}
	
	@Override
	public Organization getOrg(final String orgAlias) {
		return Organizations.lookUp(getEnv(), orgAlias);
	}
	
	@Override
	public Organization getAdminOrg() {
		return TestCache.getGTNOrg();
	}
	
	@Override
	public HashCode hash(HashFunction hf, CharSequence chars) {
		return Password.Helper.hash(hf, chars);
	}
	
	@Override
	public String md5(final String chars) {
		return  Password.Helper.toMd5(chars);
	}
	
	@Override
	public void handlePopUp(final PopUp popUp){
		handlePopUp(popUp, HasTimeouts.Helper.getImplicitlyWaitTime());
	}
	
	@Override
	public void handlePopUp(PopUp popUp, Long timeOutInSeconds) {
		WebDriverWait wait = null;
		// A null timeout means no wait, so the popup window must already be open.
		if(timeOutInSeconds!=null)
			wait = await(timeOutInSeconds);
		handlePopUp(popUp, wait);
	}
	
	@Override
	public void handlePopUp(final PopUp popUp, WebDriverWait wait){
		
		if(wait!=null) {
			try {
				// Waits for a second window handle. On timeout, a new TimeoutException with a
				// popup message is thrown.
				wait.until(new ExpectedCondition<Boolean>() {
					@Override
						public Boolean apply(WebDriver input) {
							return CollectionUtils.size(getWindowHandles()) > 1;
						}
				});
			}catch(TimeoutException e) {
				throw new TimeoutException("Timed out after "+TestCache.getImplicitlyWaitTime()+" seconds waiting for Popup/Tab winodw to be present");
			}
		}
		
		String parentWindow = opaqueWindow();
		String parentTitle = title();
		String subWindowHandler = null;
		Set<String> handles = getWindowHandles();
		
		log("Parent Window=%s", parentTitle);
			for (Iterator<String> iterator = handles.iterator(); iterator.hasNext();){
		    subWindowHandler = iterator.next();
		    // The first handle that is neither the parent nor already in the window stack is taken
		    // as the popup. Windows that a previous handlePopUp visited sit in the stack and are
		    // skipped.
		    if(!StringUtils.equals(parentWindow, subWindowHandler) && ! TestCache.windowStack().contains(subWindowHandler))
		    	break;
		}
		
		// switchToWindow pushes the parent onto the stack. Switching back removes the parent and
		// pushes the popup handle if that window is still open, which is why later calls skip it.
		// A popup closed by handle() is not pushed, because currentWindow returns null.
		switchToWindow(subWindowHandler);
		log("switched to %s Window", title());
		popUp.handle();
		switchToWindow(parentWindow);
		log("switched to Parent- %s Window ", parentTitle);
	 }
	
	@Override
	public void handlePasswordPopUp(User user ){
		handlePasswordPopUp(user.getPassword());
	}
	
	@Override
	public void handlePasswordPopUp(User user , Long popUpTimeOutInSeconds){
		handlePasswordPopUp(user.getPassword(), 
				 popUpTimeOutInSeconds,
				 HasTimeouts.Helper.getImplicitlyWaitTime());
	}
	
	@Override
	public void handlePasswordPopUp(String password){
		// Passes no popup timeout, so the popup must already be open. The password field wait uses
		// the implicit wait.
		handlePasswordPopUp(password ,  null, 
							HasTimeouts.Helper.getImplicitlyWaitTime());
	}
	
	
	@Override
	public void handlePasswordPopUp(final String password, final Long popUpTimeOutInSeconds, 
			final Long pageTimeOutInSeconds){
		// Inside the popup it waits for a visible field named "password" and types into it through
		// the retrying lookup. It then clicks the input whose value is OK.
		handlePopUp(new PopUp(){
			public void handle() {
				By passwd = By.name("password");
				await(pageTimeOutInSeconds).until(ExpectedConditions.visibilityOfElementLocated(passwd));
				type(passwd, password);
				click(By.xpath("//input[@value='OK']"));
		}}, popUpTimeOutInSeconds);
	}
	
	@Override
	 public Set<String> getWindowHandles(){
	 	return browser().getWindowHandles();
	 }
	
	@Override
	public String opaqueWindow() {
		return browser().getWindowHandle();
	}
	
	@Override
	 public String currentWindow(){
		 try{
			 // Fails with NoSuchWindowException when the focused window has been closed; the catch
			 // turns that into null for switchToWindow.
			 return opaqueWindow();
		 } catch (NoSuchWindowException e) {
		   return null;
		 }
	 }
	
	@Override
	public DataFile getData(String templateName, Class<? extends Transformer>... transform){
		// DataFileAdaptor loads and transforms the template. Its content is attached to the report
		// as plain text described by the template name, using the platform charset, and the
		// DataFile itself is returned unchanged.
		DataFile dataFile = new DataFileAdaptor(templateName, transform).get();
		byte[] data = dataFile.getContent().getBytes();
		
		FileAttachment dataAttach = new FileAttachment();
		dataAttach.setData(data);
		dataAttach.setTimestamp(Calendar.getInstance().getTime());
		dataAttach.setSize(data.length);
		dataAttach.setFilename(TestCache.getUuid() + System.currentTimeMillis() + MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setMimetype(MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setDescription(templateName);
		TestCache.attach(dataAttach);
		
		return dataFile;
	}
	
	@Override
	public void setCache(String key, Object value){
		// The value lives in the suite attributes of the test context. Every test in the suite
		// sees it, and a later call with the same key replaces it. A reflective multi-line dump of
		// the value is attached as a text file named after the key.
		TestCache.getTestContext().getSuite().setAttribute(key, value);
		byte[] data = ToStringBuilder.reflectionToString(value, ToStringStyle.MULTI_LINE_STYLE).getBytes();
		
		FileAttachment dataAttach = new FileAttachment();
		dataAttach.setData(data);
		dataAttach.setTimestamp(Calendar.getInstance().getTime());
		dataAttach.setSize(data.length);
		dataAttach.setDescription(TestCache.getUuid() + System.currentTimeMillis() + MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setMimetype(MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setFilename(key+" (CACHED DATA).txt");
		
		TestCache.attach(dataAttach);
	}
	
	
	@Override
	public void setDataFolder(String folder){
		// A null folder throws NullPointerException. The first folder set wins; later calls only
		// log a warning and are ignored.
		Preconditions.checkNotNull(folder, "[BaseBrowserActions] Data folder can not be empty");
		if(null != getDataFolder() && getDataFolder().isPresent())
			logger().warn("Test Execution Plan has already set data Folder; Ignore " + folder);
		else TestCache.setDataFolder(folder);
	}
	
	@Override
	public Optional<String> getDataFolder(){
		return TestCache.getDataFolder();
	}
	
	@Override
	public void setCache(Object value){
		// The key is the runtime class name. An instance of com.x.Sub is stored under "com.x.Sub",
		// so getCache(Base.class) will not find it.
		setCache(value.getClass().getName(), value);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <O> O getCache(String name){
		// The cast is unchecked: a key holding another type fails with ClassCastException where
		// the caller assigns the result. A missing key gives null.
		O obj = (O)TestCache.getTestContext().getSuite().getAttribute(name);
		return obj;
	}
	
	@Override
	public <O> O getCache(Class<O> clazz){
		return getCache(clazz.getName());
	}
	
	@Override
	public String getParameter(final String key){
			return Toolbox.readProperty(key, TestCache.getTestContext().getCurrentXmlTest().getParameter(key));
	}
	
	@Override
	public String getParameter(String key, String defaultVal) {
		String value = getParameter(key);
		// Only null falls back to the default; an empty string is returned as is.
		return null!=value ? value : defaultVal;
	}
	
	@Override
	public Interactions interactions() {
		return new Interactions(browser());
	}

	@Override
	public void removeLine(WebElement element, final String toRemove) {
		if(CheckPoint.notNull("removeLine", toRemove)){
			// Removes every literal occurrence of the text followed by a newline, then rewrites
			// the field: "a\nb\nc" minus "b" gives "a\nc". A last line with no trailing newline is
			// not matched, so removing "c" leaves the value unchanged.
			String text = element.getAttribute("value");
			text = text.replace(toRemove + "\n", "");
			element.clear();
			element.sendKeys(text);
		}
	}
	
	@Override
	public void removeLines(WebElement element, final String... args) {
		if(CheckPoint.notNull("removeLines", args)){
			String text = element.getAttribute("value");
			for (int i = 0; i < args.length; i++) {
				String each = args[i];
				// replaceAll reads each entry as a regular expression, so characters such as '.'
				// or '(' keep their regex meaning. Entries are removed in the order given.
				text = text.replaceAll(each + "\n", "");
			}
			element.clear();
			element.sendKeys(text);
		}	
	}
	
	@Override
	public String value(WebElement element){
		return element.getAttribute("value");
	}
	
	static class CheckPoint{
		/**
		 * A null value logs a warning and returns false. For an array, any null entry also returns
		 * false, but without a warning; an empty array passes.
		 */
		public static boolean notNull(String action, Object value){
			if(null != value){
				if(value.getClass().isArray()){
					Object[] values = (Object[])value;
					for (Object object : values) {
						if(null == object) return false;
					}
				}
				return true;
			}
			TestCache.getLogger()
			.warn(String.format("[ACTIONS] Ommited action %s as value is null ", action));
			return false;
		}
	}
	
	@Override
	public Response get(String url){
		return RestAssured.get(toAbsoluteUrl(url));
	}
	
	@Override
	public Response get(RequestSpecification r, String url) {
		return r.get(toAbsoluteUrl(url));
	}
	
	@Override
	public RequestSpecification given(){
	  return	RestAssured.given();
	}
	
	@Override
	public RequestSpecification with(){
	  return	RestAssured.with();  	
	}
	
	@Override
	public Object responseAs(Response response, DataType type){
		
      // JSON text that fails to parse comes back as the raw string instead of throwing. DOM parses
      // with jsoup's XML parser and an empty base URI, and any other type returns the raw body.
      switch (type) {
      		case JSON : try {
      			return new JSONParser().parse(response.asString());
  			}catch (ParseException e) {
  				return response.asString();
  			}
      		case XML : return XmlPath.from(response.asString());
      		case DOM : return Jsoup.parse(response.asString(),"",Parser.xmlParser());
      		default : return response.asString();
		}
	}
	
	@Override
	public RequestSpecification loginWith(String username, String password){
		 // The username and password are joined with this separator character, not a colon. The
		 // Base64 of their platform-charset bytes goes into a Basic Authorization header on a
		 // fresh request specification.
		 char separator = (char) 31;
		 return with()
		 .header("Authorization", "Basic " + Base64.encodeBase64String((username + separator + password).getBytes()));
	}
	
	@Override
	public RequestSpecification loginWith(User user){
		return loginWith(user.getUserid(), user.getPassword());
	}
	
	@Override
	public KryptonRest rest(RestContext context){
		return new KryptonRest(context);
	}
	
	@Override
	public DefaultElement findElement(By locator) {
		return KryptonPageFactory.create(DefaultElement.class, locator);
	}
	
	@Override
	public Link findLink(By locator){
		return KryptonPageFactory.create(Link.class, locator);
	}
	
	@Override
	public Button findButton(By locator){
		return KryptonPageFactory.create(Button.class, locator);
	}
	
	@Override
	public CheckBox findCheckBox(By locator){
		return KryptonPageFactory.create(CheckBox.class, locator);
	}
	
	@Override
	public Combo findCombo(By locator){
		return KryptonPageFactory.create(Combo.class, locator);
	}
	
	@Override
	public Text findText(By locator){
		return KryptonPageFactory.create(Text.class, locator);
	}
	
	@Override
	public TextArea findTextArea(By locator){
		return KryptonPageFactory.create(TextArea.class, locator);
	}
	
	@Override
	public Radio findRadio(By locator){
		return KryptonPageFactory.create(Radio.class, locator);
	}
	
	@Override
	public void attach(final String data, final String fileName, final MediaType fileType) {
		byte[] stream = data.getBytes();
		attach(stream, fileName, fileType);
	}
	
	@Override
	public void attach(final byte[] data, final String fileName, final MediaType fileType) {
		// Media type parameters are dropped for the extension lookup, so "text/plain;
		// charset=utf-8" becomes "text/plain". A name with no dot gets Tika's extension for that
		// type, turning "report" into "report.txt"; if the lookup throws MimeTypeException, ".txt"
		// is used. Any dot, as in "v1.2", counts as an extension. The full media type, parameters
		// included, is stored as the mimetype.
		String strType = fileType.toString().split(";")[0];
		MimeTypes allTypes = MimeTypes.getDefaultMimeTypes();
		String fileName2 = fileName;
		// Handle filename appending extension based on type if the fileName does not contain extension
		if (!fileName.contains(".")) {
			try {
				MimeType type = allTypes.forName(strType);
				String ext = type.getExtension();
				fileName2 = fileName + ext;
			} catch (MimeTypeException e) {
				fileName2 = fileName + ".txt";
			}
		}

		FileAttachment attachment = new FileAttachment();
		attachment.setData(data);
		attachment.setTimestamp(Calendar.getInstance().getTime());
		attachment.setSize(data.length);
		attachment.setFilename(fileName2);
		attachment.setDescription(fileName2);
		attachment.setMimetype(fileType.toString());

		TestCache.attach(attachment);
	}
	
	/**
	 * Attach as text using the test uuid and current time as file name
	 * @param data
	 */
	@Override
	public void attach(final String data) {
	  	attach(data, MediaType.ANY_TEXT_TYPE);
	}
	
	@Override
	public void attach(final String data, final MediaType fileType) {
		// The name joins the test uuid and the current milliseconds and has no dot, so its
		// extension comes from the type lookup in attach(byte[], ...).
		attach(data, TestCache.getUuid()+System.currentTimeMillis(), fileType);
	}

	@Override
	public Credential getUserCredentials() {
		return TestCache.getUserCredentials();
	}
	
	@Override
	public void setFefvalue(String fieldName, String value){
		// Both field name and value are escaped for a single-quoted JavaScript string. The init
		// script is prefixed so that the vo variable used by the set call exists. Without script
		// support, nothing runs.
		value = StringEscapeUtils.escapeJavaScript(value);

		String setValScript = "vo.set('"+StringEscapeUtils.escapeJavaScript(fieldName)+"','"+value+"');";
		
		executeScriptIfSupported(getFefInitScript() + setValScript);
	}
	
	@Override
	public String getFefvalue(String fieldName){
			// Prints the field name to standard output. The value comes back through
			// String.valueOf, so a null result reads "null", while a driver without script support
			// gives a real null.
			System.out.println("Request fef value : "+fieldName);
		
			String getValScript = "return vo.get('"+StringEscapeUtils.escapeJavaScript(fieldName)+"');";
			return executeScriptIfSupported(getFefInitScript() + getValScript);
	}
	
	@Override
	public String getFefVersion(){
	  String script = "return $FEF.vendorbookingrequest.version";
		return executeScriptIfSupported(script);
	}
	
	private String getFefInitScript(){
		// The typeof guard fills vo from the page registry's primary data only when vo is
		// undefined.
		String script = "if(typeof vo === 'undefined'){var facade = $FEF.vendorbookingrequest.performAction(function(Facade){ return Facade ;});var vo = facade.PageRegistry.getPrimaryData();}";	
		
		return script;
	}

	@Override
	public void doubleClick(By locator) {
		WebElement element = findElement(locator).getWrappedElement();
		interactions().doubleClick(element).perform();
		pageTrace();
	}
	
	@Override
	public void forceClick(HasByLocator hasByLocator) {
		forceClick(hasByLocator.asBy());
	}
	
	@Override
	public void forceType(HasByLocator hasByLocator, String text) {
		forceType(hasByLocator.asBy(), text);
	}
	
	@Override
	public void doubleClick(HasByLocator hasByLocator) {
		doubleClick(hasByLocator.asBy());
	}

	@Override
	public void authenticateBrowserPrompt(final UserNameAndPassword credentials, String url, final long waitTimeForPromtInSeconds) {
		// The prompt handler starts on a background thread before navigating, because get() blocks
		// while the browser prompt is open. After the given delay, the thread types the
		// credentials with OS key events. Exceptions from that thread stay in the discarded
		// future; only navigation failures reach the caller, wrapped in
		// FailedToHandleBrowserAuthenticationPrompt.
		CompletableFuture.runAsync(new Runnable(){
		@Override
		public void run() {
			try {
				// Seconds become milliseconds, so 5 waits 5000 ms. The prompt must have keyboard
				// focus when typing starts.
				Thread.sleep(waitTimeForPromtInSeconds*1000);  // wait for the authentication prompt to appear
				handleAuthenticationPrompt(credentials.getUsername(), credentials.getPassword());
				
			} catch (InterruptedException e) {
				throw new FailedToHandleBrowserAuthenticationPrompt(e);
			}				
		}});
		try {
			browser().get(url);
		} catch (Exception e ) {
			throw new FailedToHandleBrowserAuthenticationPrompt(e);
		}
	}
	
	@Override
	public void authenticateBrowserPrompt(final UserNameAndPassword credentials) {
		// Types at once, so the prompt must already be open and focused.
		handleAuthenticationPrompt(credentials.getUsername(), credentials.getPassword());				
	}
	
	private void handleAuthenticationPrompt(String userName, String password) {
		try {
			// java.awt.Robot needs a display. In a headless environment its constructor throws,
			// and the exception is wrapped in FailedToHandleBrowserAuthenticationPrompt.
			Robot robot = new Robot();
			copyPasteUsingRobotActions(robot, userName);
			robot.keyPress(KeyEvent.VK_TAB);
			// Gives the focus time to reach the password field; pause does nothing when pausing is
			// disabled.
			pause(2);
			copyPasteUsingRobotActions(robot, password);
			robot.keyPress(KeyEvent.VK_ENTER);
		} catch (Exception e) {
			throw new FailedToHandleBrowserAuthenticationPrompt(e);
		}
	}
	
	private static void copyPasteUsingRobotActions(Robot robot, String data) {
		// Text goes in by clipboard paste rather than key by key, which replaces the system
		// clipboard contents. Ctrl and V are held for 100 ms.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		Transferable transferable = new StringSelection(data);
		clipboard.setContents(transferable, null);
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_V);
		robot.delay(100);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		robot.keyRelease(KeyEvent.VK_V);
	}

	@Override
	public String downloadFile(String downloadUrl, String userGivenFileNameWithExtention) {
		try {
			RequestConfig requestConfig = RequestConfig.custom().setCookieSpec(CookieSpecs.DEFAULT).build();
			CookieStore cookieStore = new BasicCookieStore();
			CloseableHttpClient httpclient = HttpClients.custom().setDefaultCookieStore(cookieStore).setDefaultRequestConfig(requestConfig).build();
			HttpClientContext context = HttpClientContext.create();
			Set<org.openqa.selenium.Cookie> seleniumCookies = browser().manage().getCookies();
			for (org.openqa.selenium.Cookie seleniumCookie : seleniumCookies) {
				BasicClientCookie dupCookie = new BasicClientCookie(seleniumCookie.getName(), seleniumCookie.getValue());
				dupCookie.setDomain(seleniumCookie.getDomain());
				dupCookie.setPath(seleniumCookie.getPath());
				dupCookie.setSecure(seleniumCookie.isSecure());
				dupCookie.setExpiryDate(seleniumCookie.getExpiry());
				// Marks the domain attribute as explicitly set, which HttpClient's cookie matching
				// checks when deciding whether the cookie applies to the request host.
				dupCookie.setAttribute(ClientCookie.DOMAIN_ATTR, "true");
				cookieStore.addCookie(dupCookie);
			}
			HttpGet httpget = new HttpGet(downloadUrl);
			CloseableHttpResponse response = httpclient.execute(httpget, context);
			String downloadFileName = null;
			// A caller-supplied name is used without decoding or trimming; the folder check below
			// still applies.
			if (userGivenFileNameWithExtention != null && !userGivenFileNameWithExtention.isEmpty()) {
				downloadFileName = userGivenFileNameWithExtention;
			} else {
				if (response.getFirstHeader("content-disposition") != null) {
					String contentDisposition = response.getFirstHeader("content-disposition").getValue();
					// Strips everything through "filename", an optional run up to '=', and an
					// optional "UTF-8''" prefix, then removes ']' and the characters \ / : * ? " <
					// > |. So 'attachment; filename="r.pdf"' gives "r.pdf", and
					// "filename*=UTF-8''my%20r.pdf" gives "my%20r.pdf".
					String REG_PATTERN = "(.*filename)(.*=)?(UTF\\-8\'\'+)?";
					downloadFileName = contentDisposition.replaceAll(REG_PATTERN, "").replaceAll("\\]", "").replaceAll("[\\\\/:*?\"<>|]", "");
				} else {
					// Falls back to the last segment of the url path; a path ending in "/" yields
					// "UNKNOWN".
					if (StringUtils.isEmpty(FilenameUtils.getName(httpget.getURI().getPath()))) {
						log("File name not present, set file name as UNKNOWN ");
						downloadFileName = "UNKNOWN";
					} else {
						downloadFileName = FilenameUtils.getName(httpget.getURI().getPath());
					}
				}
				try {
					// URL decoding turns "%20" and "+" into spaces. A malformed escape leaves the
					// name as it was.
					downloadFileName = new URLCodec().decode(downloadFileName);
				} catch (DecoderException de) {

				}
				// Runs after decoding, so an encoded "%2F" separator is stripped as well:
				// "a/b/c.txt" becomes "c.txt".
				downloadFileName = FilenameUtils.getName(downloadFileName);
			}
			// The whole body is read into memory, and try-with-resources closes the entity stream.
			try (InputStream in = response.getEntity().getContent()) {
				byte[] bytesFile = IOUtils.toByteArray(in);
				Path downloadFolder = Toolbox.Directories.Download.path().resolve(TestCache.getUuid()).normalize();
				Path targetFile = downloadFolder.resolve(downloadFileName).normalize();
				// Rejects any name that resolves outside the test's folder or to the folder
				// itself, such as "../x.txt" or ".", by throwing IOException, which the catch
				// below wraps.
				if (!targetFile.startsWith(downloadFolder) || targetFile.equals(downloadFolder)) {
					throw new IOException("Download file name resolves outside the download folder: " + downloadFileName);
				}
				Files.write(bytesFile, targetFile.toFile());
				log("File Downloaded : " + targetFile.toString());
			}

			return downloadFileName;
		} catch ( IOException e) {
			throw new FailedToHandleFileDownload(e);
		} catch (Exception e){
			throw new FailedToHandleFileDownload(e);
		}
	}
	
	@Override
	public void attach(final File file) {
		try {
			if( file != null ) {
				 Path path = file.toPath();
				 String contentType = java.nio.file.Files.probeContentType(path);
				 MediaType fileType;
				 if(contentType != null){
					 fileType = MediaType.parse(contentType);
				 } else {
					 fileType = MediaType.ANY_APPLICATION_TYPE;
				 }
				 Actions.attach(java.nio.file.Files.readAllBytes(path), 
						 path.getFileName().toString(),					 					
						 fileType);
			}
		} catch(Exception e) {
			log("Error while attaching file", true);
		}
	}
	
	/* Sets the base url in the test cache environment object */
	@Override
	public void setBaseUrl(String baseUrl) {
		Environment testCacheEnv = getEnv();
		// Without an environment in TestCache, nothing changes and nothing is logged. Otherwise
		// the environment is replaced by a copy with the new base url, keeping its name, type, id
		// and company.
		if(Objects.nonNull(testCacheEnv)) {
			Environment environment = Environments.create(testCacheEnv.getName(), baseUrl, true, testCacheEnv.getType(), testCacheEnv.getId(), testCacheEnv.getCompany());
			TestCache.setEnv(environment);
			log("[BASEBROWSERACTIONS]BaseUrl is overridden to " + baseUrl);
		}
	}
}
