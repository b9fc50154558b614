/*
 * Wraps a desktop UI element found through the Windows Appium driver and forwards most WebElement
 * calls to the element that getElement resolves. getElement first checks a shared cache in
 * TestCache. It then calls getElementFor, which takes the driver registered for the current
 * desktop screen and searches by locator or, when there is none, by accessibility id, retrying
 * with waits. getElementFromRoot and getElementFromRootDriver search instead with the root
 * application's driver through RunAsRootDesktopApp; getElementFromRoot first tries each context
 * XPath of the declaring screen. The element field keeps the last element found and is reused
 * directly by sendKeys and toString, and by clear for iOS elements.
 */
package com.normeria.testautomation.runtime.elements.desktop;

import com.google.common.base.Optional;
import com.normeria.testautomation.runtime.annotations.DesktopScreen;
import com.normeria.testautomation.runtime.core.HasTimeouts;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;
import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.XPathUtil;
import com.normeria.testautomation.runtime.desktop.RunAsRootDesktopApp;
import com.normeria.testautomation.runtime.drivers.DesktopDriverFactory;
import com.normeria.testautomation.runtime.drivers.WindowsAppiumDriver;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.desktop.DesktopElementNotFoundException;

import io.appium.java_client.ios.IOSElement;
import io.appium.java_client.pagefactory.WindowsFindBy;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jetty.util.StringUtil;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ByIdOrName;

/**
 * Implementation of default desktop behavior.
 * 
 * @see DefaultDesktopElement
 */
@SuppressWarnings("unchecked")
public class DefaultDesktopElementImpl implements DefaultDesktopElement {
       
    protected String elementName;
    
    protected String elementId;
    
    protected String elementClassName;
	
    /**
     * This is the main lookup key. It is passed to the driver and to DesktopActions for waits, and
     * its toString keys the desktop element cache; when it is null, getElementFor uses windowsBy
     * instead.
     */
    private By locator;
    /**
     * Holds locator while getElementFromRoot swaps in an XPath-converted one, so that the finally
     * block can put it back.
     */
    private By locatorOriginal;
    
	private Field field;
 	
	/**
	 * The last element found or set. getElementFor, both findElement methods and setElement
	 * replace it.
	 */
	private WebElement element = null;
	
	private WindowsFindBy windowsBy;
        
    /**
     * Read from TestCache on the first lookup and then kept, so it keys the driver map for the
     * life of this object.
     */
    private String desktopScreenClass;
	    
    public WebElement getElementFor() {      
        if(desktopScreenClass == null) {
           desktopScreenClass = ((Class<? extends Object>) TestCache.get("__test.current.desktop.screen")).getName();
        }
      
       WindowsAppiumDriver driver = ((WindowsAppiumDriver)TestCache.getDesktopDriverMap().get(desktopScreenClass));
		// With a null locator, only a non-blank accessibility id is searched. A blank one leaves
		// element unchanged, so whatever it held before, possibly null, is returned.
		if (null == locator && null != windowsBy) {
		        if (StringUtil.isNotBlank(windowsBy.accessibility())) {
		        	element = driver.findElementByAccessibilityId(windowsBy.accessibility());
		        }
		    } else {
		        // findInContexts turns a miss into DesktopElementNotFoundException, so this path
		        // throws rather than returning null.
		        element = findInContexts(driver, locator);
		    }
        
        return element;   
    }
    
    /**
	 * Tries to find the element with the element locator using the driver
	 * of the root desktop application.
	 * 
     * @return
	 */
    public WebElement getElementFromRootDriver() {
        
        // Copied to a final local for the anonymous Callable, which searches with the root
        // application's driver. Any failure, a miss included, surfaces as
        // DesktopElementNotFoundException.
        final By elementLocator = locator;
        Alarm.out("[Desktop Driver] Trying to find by a new locator -> " + elementLocator);
        try {
            return RunAsRootDesktopApp.exec(new Callable<WebElement>() {
                @Override
                public WebElement call() throws Exception {
                    return findInContexts(DesktopDriverFactory.getOrCreateDriverForRoot(), elementLocator);
                }                
            });
        } catch (Exception e) {
            Alarm.out("Unable to find the element with the provided locator!");
            throw new DesktopElementNotFoundException(e);
        }        
    }
    
    public WebElement getElementFromRoot() {
        
        String currentDriverApp;
        // Used only to name the application in the failure message at the end.
        currentDriverApp = (String) DesktopDriverFactory.getCurrentScreenDriver().getCapabilities().getCapability("app");
        
        // When there are no context XPaths, either null or empty, the loop is skipped and the
        // plain-locator search below runs directly.
        String[] xpaths = getBaseXPath();
        
        if(xpaths != null && xpaths.length > 0) {
            for (String xpath : xpaths) {
                try {
                    // remember the original locator, then convert it to xpath
                    locatorOriginal = locator;
                    // Each attempt converts from the original locator, because the finally block
                    // restores it after every pass, including a pass that returns. Example: with
                    // two context XPaths where the first search fails, the second converted
                    // locator is tried, and on success locator is already back to the original
                    // when the element is returned.
                    final By newLocator = XPathUtil.convertToXPath(this.locator, xpath);                           
                    this.locator = newLocator;            
                    System.out.println("[Desktop Driver] Trying to find by a new locator -> " + newLocator);
                    return RunAsRootDesktopApp.exec(new Callable<WebElement>() {
                        @Override
                        public WebElement call() throws Exception {
                            return findInContexts(DesktopDriverFactory.getOrCreateDriverForRoot(), newLocator);
                        }                
                    });
                } catch (Exception e) {
                    // try the next context xpath
                } finally {
                    // bring the original locator back
                    locator = locatorOriginal;
                }            
            }
        }

        // Last resort: the unconverted locator is searched in the root driver. Any failure becomes
        // an exception that names the app and the locator.
        try {
        return RunAsRootDesktopApp.exec(new Callable<WebElement>() {
                @Override
                public WebElement call() throws Exception {
                    return findInContexts(DesktopDriverFactory.getOrCreateDriverForRoot(), locator);
                }                
            });
        } catch (Exception elementNotFoundException) {
            	throw  new DesktopElementNotFoundException(
                    String.format( "Unable to find the element in driver for application: %s using locator: %s", currentDriverApp, locator.toString()));
        }
    }
    
    private WebElement findInContexts(WindowsAppiumDriver driver, By newLocator) {
        String message;
        try {
            // The context shown is the app capability, or appTopLevelWindow when app is null.
            message = String. format("[Desktop Driver] Finding in context -> %s, Locator -> %s",
                    null == driver.getCapabilities().getCapability("app") ? driver.getCapabilities().getCapability("appTopLevelWindow")
                            : driver.getCapabilities().getCapability("app"),
                    newLocator.toString());
            Alarm. info(message);
            System. out.println(message);
            return driver.findElement(newLocator);
        } catch (org.openqa.selenium.NoSuchElementException noSuchElementFound) {
            String msg = "[Desktop Driver] Unable to find the provided locator with current driver!";
            System.out.println(msg);
            Alarm.info(msg);
            // Only NoSuchElementException is converted here; other driver exceptions propagate
            // unchanged.
            throw new DesktopElementNotFoundException(noSuchElementFound);
        }            
	}
	
    /**
     * Returns an element found by the driver.
     * 
     * Default behavior: Get element from locator for the current screen. If it fails, wait until the element
     * is present and try again, up to a limited number of retries.
     * 
     * @return the element found in current context.
     */
    public WebElement getElement() {
        
        Optional<WebElement> element = Optional.absent();
        
        // A cache hit returns at once and skips the retry loop. A null locator bypasses the cache.
        if (null != this.locator && TestCache.getDesktopElementMap().containsKey(this.locator.toString())) {
            System.out.println(String.format("[Desktop Driver] Element is taken from the cache! Element -> %s", this.locator.toString()));
            return TestCache.getDesktopElementMap().get(this.locator.toString());
        }
        
        Long timeOutInSeconds = HasTimeouts.Helper.getImplicitlyWaitTime();
        // Each loop pass counts as one effort and makes up to two lookups: a plain one, then one
        // after a wait. Example: if the element appears during the third wait, passes 1 and 2 each
        // make two failed lookups and pass 3 succeeds on its second, giving six getElementFor
        // calls and three waits. If it never appears, five passes make ten calls and five waits
        // before the exception below.
        int maximumRetries = 5;
        int effort = 0;
        boolean isFoundFromRoot = false;
        
        while(true) {
            
            // first of all, try to find with the screen driver, if it fails, then wait for it and try again
            element = safeCallbackProcedure(new CallbackProcedure<WebElement>() {
                @Override
                public WebElement execute() throws Throwable {
                    return getElementFor();
                }
            });
       
            if(!element.isPresent()) {
                // Any Throwable from the wait or the lookup is swallowed and becomes an absent
                // result, which lets the loop go on.
                element = safeCallbackProcedure(new CallbackProcedure<WebElement>() {
                    @Override
                    public WebElement execute() throws Throwable {
                        waitUntilPresent(timeOutInSeconds);
                        return getElementFor();
                    }
                });                 
            }
                                    
            effort++;
            
            if(element.isPresent() || effort == maximumRetries) { 
                break;
            }
       
        }
        
        if (element.isPresent() && isFoundFromRoot) {
            // cache elements only found from root
            TestCache.getDesktopElementMap().put(this.locator.toString(), element.get());
        }
        
        if (!element.isPresent()) {
            throw new DesktopElementNotFoundException(String.format("Unable to find the element! Element locator -> %s", this.locator));
        }
        
        return element.get();
	}
	    
    /**
     * Optional.of rejects null inside the try, so a null result also becomes absent. Every
     * Throwable is caught, Errors included.
     */
    public <V> Optional<V> safeCallbackProcedure(final CallbackProcedure<V> callback) {
        
        try {
            return Optional.of(callback.execute());    
        } catch (Throwable failed) {
            // treated as not found
        }
        
        return Optional.absent();
    }
    
    /**
     * Behaves exactly like safeCallbackProcedure.
     */
    public <V> Optional<V> callBackRootElementFinder(final CallbackProcedure<V> callback) {
        
        try {
            return Optional.of(callback.execute());    
        } catch (Throwable failed) {
            // treated as not found
        }
        
        return Optional.absent();
    }
	
	/**
	 * 
	 * Element picker depending on the defined desktop element properties.
	 * 
	 * @return selector of the field
	 */
	private By getSelector() {
		
		if (this.elementId != null) {
			return new By.ById(elementName);
		} else if (this.elementName != null) {
			return new ByIdOrName(elementName);
		} else if (this.elementClassName != null) {
			return new By.ByClassName(elementClassName);
		} else {
			throw new NoSuchElementException("Element not found! Reason: Suitable element selector is not available!");
		}
	}
	
	/**
	 * Returns the default By locator for this element.
	 * 
	 * @return a By which can be used to lookup the element
	 */
	public By asBy() {
		// Returns the locator field as it is, which is null when none was set.
		return this.locator;
	}
    
	/**
	 * {@inheritDoc}
	 */
    @Override
    public void click() {
        // Goes through getElement, so it may wait and retry before clicking.
        getElement().click();      
    }
    
	/**
	 * {@inheritDoc}
	 */
    public void doubleClick() {
        // DesktopActions receives this wrapper, not the resolved element.
        DesktopActions.instance().doubleClick(this);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void submit() {
        /* over-ridden */
    }
    
	public void waitUntilPresent(long timeOutInSeconds) {
	    // getElement calls this between lookups, so an override here changes how long its retries
	    // wait.
	    DesktopActions.instance().waitUntilPresent(locator, timeOutInSeconds);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public boolean isElementPresent() {
	    
	    // Any exception gives false, including a not-found after all of getElement's retries, so a
	    // missing element can take the full retry time before this returns.
	    try {
            return getElement().isDisplayed();
        } catch (Exception e) {
            return false;
        }
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void sendKeys(CharSequence... keysToSend) {
        
		// The held element is used first and as it is. Otherwise a locator leads to a root-driver
		// search, and getElement runs only when both element and locator are null.
		if (this.element instanceof IOSElement) {
			this.element.sendKeys(keysToSend);
		} else if (null != this.element) {
			this.element.sendKeys(keysToSend);
		} else if (null != this.locator) {
			getElementFromRootDriver().sendKeys(keysToSend);
		} else {
			getElement().sendKeys(keysToSend);
		}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
		// Only an iOS element is reused. Any other case resolves through getElement, which may
		// return a cached element or one found afresh.
		if (this.element instanceof IOSElement) {
			this.element.clear();
		} else {
			getElement().clear();
		}      
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTagName() {
        return getElement().getTagName();        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAttribute(String name) {
        return getElement().getAttribute(name);      
    }
      
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSelected() {
        return getElement().isSelected();        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() {
        return getElement().isEnabled();      
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getText() {
        return getElement().getText();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public WebElement findElement() {
        // Stores the element found by DesktopActions and returns this wrapper. locator is
        // unchanged, so getElement still searches by locator, while sendKeys and toString use the
        // stored element.
        this.element = DesktopActions.instance().findElement(this.locator);        
        return this;
    }    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<WebElement> findElements(By by) {
        // Searches below the resolved element. findElement(By) instead searches through
        // DesktopActions and returns this wrapper.
        return getElement().findElements(by);      
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public WebElement findElement(By by) {
        // Replaces the held element with the one found by the given By, and leaves locator as it
        // was.
        this.element = DesktopActions.instance().findElement(by);        
        return this;
    }
           
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDisplayed() {
        
		try {
			return getElement().isDisplayed();
		} catch (Exception e) {
			return false;
		}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Point getLocation() {
        return getElement().getLocation();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getSize() {
        return getElement().getSize();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle getRect() {
        return getElement().getRect();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getCssValue(String propertyName) {
        return getElement().getCssValue(propertyName);
    }
    
    /**
     * {@inheritDoc}
     */
	public boolean canInteract() {
	    // getElement throws when the element is missing, so this can throw instead of returning
	    // false. isDisplayed and isEnabled each resolve the element again.
	    return null!= getElement() && isDisplayed() && isEnabled();
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public <X> X getScreenshotAs(OutputType<X> target) throws WebDriverException {
        return getElement().getScreenshotAs(target);
    }

	/**
	 * Sets the element that sendKeys and toString use directly.
	 */
	public void setElement(final WebElement element) {
		this.element = element;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {		
		// Uses the locator's text when no element is held.
		return null != this.element ? this.element.toString() : this.locator.toString();
	}
	
	/**
	 * @return the context xpaths of the declaring desktop screen.
	 */
	public String[] getBaseXPath() {

	    try {
    		if(this.field == null) {
    			throw new KryptonException("Error in element initialization!");
    		}            
       
        	// The annotation is read from the class that declares the field, not from this
        	// element's own class.
        	DesktopScreen deviceDesktopScreen = this.field.getDeclaringClass().getAnnotation(DesktopScreen.class); 
        	
        	String[] xPaths = deviceDesktopScreen.contextsXPaths();
        	
        	// A null array is passed through, and getElementFromRoot treats it like an empty one.
        	if(xPaths == null) {
        	    return null;
        	}
        	
        	return xPaths;
	    } catch (IllegalArgumentException | SecurityException e) {
	        // Reflection errors are rethrown as DesktopElementNotFoundException built from the
	        // field.
	        throw DesktopElementNotFoundException.from(field, e);
	    }
	}
	
	/**
	 * Runs a callback, ignoring any failure.
	 */
	class ElementSearcher implements Runnable {
	    CallbackProcedure callBack;

        public ElementSearcher(CallbackProcedure callBack) {
            this.callBack = callBack;
        }
        
        @Override
        public void run() {
            
            // Runs the callback only for its side effects; its result and any Throwable are
            // dropped.
            try {
                callBack.execute();
            } catch (Throwable e) {
                // swallow exception
            }           
        }	    
	}
}
