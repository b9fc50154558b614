/*
 * Decides, from each page field's declared type, what object goes into that field while a page is
 * initialised. Image, root, dynamic, custom, Fef component, desktop and Fef app page types are
 * checked in that order, and the first match wins. Any other type goes to Selenium's default
 * decoration. Most branches hand the field's By, the Field itself and extra data to
 * KryptonPageFactory.create, which injects them into a new instance. Fef objects are then
 * initialised recursively through Actions.initElements. Image elements get a file path resolved by
 * getCorrectImagePath.
 */
package com.normeria.testautomation.runtime.pagefactory;

import com.google.inject.Inject;
import com.normeria.krypton.elements.fef.helper.Action;
import com.normeria.krypton.elements.fef.helper.FefAppClass;
import com.normeria.krypton.elements.fef.helper.Selector;
import com.normeria.krypton.elements.fef.helper.TestName;
import com.normeria.testautomation.runtime.annotations.ParentApp;
import com.normeria.testautomation.runtime.core.FefAppPage;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.TestData;
import com.normeria.testautomation.runtime.core.api.screen.FindByImage;
import com.normeria.testautomation.runtime.core.api.screen.FindByImageResourceLocation;
import com.normeria.testautomation.runtime.core.api.screen.IntroduceFlakiness;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.elements.CustomElement;
import com.normeria.testautomation.runtime.elements.DynamicElement;
import com.normeria.testautomation.runtime.elements.RootElement;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;
import com.normeria.testautomation.runtime.elements.fef.FefComponent;
import com.normeria.testautomation.runtime.elements.screen.ImageElement;
import com.normeria.testautomation.runtime.elements.screen.ImageElementImpl;
import com.normeria.testautomation.runtime.pagefactory.desktop.DesktopScreenAnnotations;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import io.appium.java_client.pagefactory.WindowsFindBy;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.cglib.proxy.Enhancer;

import org.apache.commons.beanutils.BeanUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.internal.Locatable;
import org.openqa.selenium.internal.WrapsElement;
import org.openqa.selenium.support.pagefactory.Annotations;
import org.openqa.selenium.support.pagefactory.DefaultFieldDecorator;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * This is basically a command dispatcher to call the correct underlying proxy construction code.
 * There is an interface and then an implementation of how to invoke proxy operations.  This means
 * that the private methods here have implementations that are very unique and situation dependent.  There is
 * not really any way to standardize the operations.
 */
public class KryptonFieldDecoratorImpl extends DefaultFieldDecorator implements KryptonFieldDecorator {

    /**
     * Recognises an image name that already carries a backslash-separated directory before a file
     * with a three-letter extension. Example: "C:\img\ok.png" gives group 1 "C:\img" and group 3
     * "ok.png". Names using forward slashes do not match.
     */
    private static final Pattern REGEX_PATTERN = Pattern.compile("(\\w.*)(\\\\)(\\w*\\.\\w{3})$");
    /**
     * Matches ".jar" followed by '!' inside a resolved resource URL path.
     */
    private static final Pattern JAR_PATTERN = Pattern.compile("(\\.jar)(!)");
    
    
    /**
     * The injected factory is held by DefaultFieldDecorator as the protected field factory.
     */
    @Inject
    public KryptonFieldDecoratorImpl(KryptonElementLocatorFactory factory) {
        super(factory);
    }

    /**
     * The decorator needs to proxy a field that is specific to GTAF. Either
     * elements that are of image element, root element, dynamic element, custom element, fef,
     * desktop screen element or fef app page.
     */
    @Override
    public Object decorate(ClassLoader loader, Field field) {
        // Returning null tells Selenium's PageFactory to leave the field untouched.
        ElementLocator locator = factory.createLocator(field);
        if (locator == null) {
            return null;
        }

        // Order matters: a type that implements several of these interfaces is handled by the
        // first branch it matches.
        if (ImageElement.class.isAssignableFrom(field.getType())) {
            return proxyForImageElement(field);
        } else if (RootElement.class.isAssignableFrom(field.getType())) {
            return proxyForLocator(loader, locator, field);
        } else if (DynamicElement.class.isAssignableFrom(field.getType())) {
            return proxyForLocatorDynamic(loader, field);
        } else if (CustomElement.class.isAssignableFrom(field.getType())) {
            return proxyForCustomElement(loader, locator, field);
        } else if (FefComponent.class.isAssignableFrom(field.getType())) {
            return proxyForFefField(loader, locator, field);
        } else if (DefaultDesktopElement.class.isAssignableFrom(field.getType())) {
            return proxyForDesktopElement(loader, locator, field);
        } else if (FefAppPage.class.isAssignableFrom(field.getType())) {
            return proxyForFefAppPage(loader, locator, field);
        } else {
            // Selenium's default proxies WebElement and List<WebElement> fields and returns null
            // for the rest.
            return super.decorate(loader, field);
        }

    }

    /**
     * Proxy for FefComponent
     * 
     * @param loader
     * @param locator
     * @param field
     * @return
     */
    private Object proxyForFefField(ClassLoader loader, ElementLocator locator, Field field) {
    	
    	Class<?> rootElement = field.getType();
		ParentApp parentApp = field.getAnnotation(ParentApp.class);
		Selector fieldName = field.getAnnotation(Selector.class);
		TestName testName = field.getAnnotation(TestName.class);
		FefAppClass fefAppClass = field.getAnnotation(FefAppClass.class);
		Action action = field.getAnnotation(Action.class);

		final Annotations annotations = new Annotations(field);
		// The By comes from the standard Selenium find annotations on the field, not from the
		// locator argument.
		By byHelper = annotations.buildBy();
    	// use By to track the component for its wrapped webElement and parent	
		Object obj = KryptonPageFactory.create(rootElement, byHelper, field);
    	try { 
    		// Each property is set by name only when its annotation is present. Absent annotations
    		// leave the component's own values in place.
    		if(parentApp != null){
    			 BeanUtils.setProperty(obj, "appName", parentApp.value());
    		}
    		if(fieldName != null){
    			 BeanUtils.setProperty(obj, "fieldName", fieldName.value());
    		}
    		if(testName != null){
    			BeanUtils.setProperty(obj, "testName", testName.value());
    		}
    		if(fefAppClass != null){
    			BeanUtils.setProperty(obj, "fefAppClass", fefAppClass.value());
    		}
    		if( action != null){
    			BeanUtils.setProperty(obj, "action", action.value());
    		}
    	} catch (IllegalAccessException | InvocationTargetException e) {
    		// A failed property set is only logged, and the component is still initialised and
    		// returned.
    		Alarm.error("[KryptonFieldDecoratorImpl] Fef Proxy Error :", e);
    	}
        // Decorates the component's own fields, so nested elements are proxied as well.
        Actions.initElements(obj);
        return obj;
    }

    /**
     * Proxy for FefAppPage
     * 
     * @param loader
     * @param locator
     * @param field
     * @return
     */
    private Object proxyForFefAppPage(ClassLoader loader, ElementLocator locator, Field field) {
        // The field type needs an accessible no-argument constructor. On failure the error is
        // logged and null is returned, which leaves the field unset.
        Class<?> rootElement = field.getType();
        Object obj;
        try {
            obj = rootElement.newInstance();
            Actions.initElements(obj);
            return obj;
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                | SecurityException e) {
            Alarm.error("[KryptonFieldDecoratorImpl] Fef Proxy Error :", e);
        }
        return null;
    }

    /**
     * Proxy for DesktopScreenElement
     * 
     * @param loader
     * @param locator
     * @param field
     * @return
     */
    private Object proxyForDesktopElement(ClassLoader loader, ElementLocator locator, Field field) {

        final Class<?> rootElement = field.getType();
        DesktopScreenAnnotations desk = new DesktopScreenAnnotations(field);
        // A WindowsFindBy annotation takes precedence and is passed with a null By. Otherwise the
        // By comes from a fresh DesktopScreenAnnotations.
        if (desk.isWindowsFindBy()) {
            WindowsFindBy windowsBy = desk.getWindowsFindBy();
            return KryptonPageFactory.create(rootElement, null, windowsBy, field);
        }
        By byHelper = new DesktopScreenAnnotations(field).buildBy();
        return KryptonPageFactory.create(rootElement, byHelper, field);
    }

    /**
     * Proxy for custom elements
     * 
     * @param loader
     * @param locator
     * @param field
     * @return
     */
    private Object proxyForCustomElement(ClassLoader loader, ElementLocator locator, Field field) {
        // Builds a cglib subclass of the field type that also implements WebElement, WrapsElement
        // and Locatable. Every call goes through GTAFLocatingCustomElementHandler with this
        // locator and field, so the field type must be subclassable. Creation failures are printed
        // and rethrown.
        try {
            Enhancer customElementProxy = new Enhancer();
            customElementProxy.setSuperclass(field.getType());
            customElementProxy
                    .setInterfaces(new Class[] { WebElement.class, WrapsElement.class, Locatable.class });
            customElementProxy.setCallback(new GTAFLocatingCustomElementHandler(locator, field));
            customElementProxy.setClassLoader(loader);
            return customElementProxy.create();
        } catch (Exception e) {
            System.out.println("Failed to create custom element proxy for field " + field);
            throw e;
        }
    }

    /**
     * Proxy for RootElement
     * 
     * @param loader
     * @param locator
     * @param field
     * @return
     */
    public <R> Object proxyForLocator(ClassLoader loader, ElementLocator locator,
            final Field field) {

        Class<?> rootElement = field.getType();
        final Annotations annotations = new Annotations(field);
        By byHelper = annotations.buildBy();
		// The declaring class is passed so the factory can inject its name into a member named
		// desktopScreenClass.
		Class declaringClass = field.getDeclaringClass();
        return KryptonPageFactory.create(rootElement, declaringClass, byHelper, field);
    }

    /**
     * Proxy for DynamicElement
     * 
     * @param loader
     * @param field
     * @return
     */
    public <R> Object proxyForLocatorDynamic(ClassLoader loader, Field field) {
        // JDK dynamic proxies only implement interfaces, so the field type must be an interface
        // here. The locator is not used, and lookups rely on the handler built from the field.
        Class<?> rootElement = field.getType();
        InvocationHandler handler = new GTAFLocatingDynamicElementHandler(field);
        R proxy = (R) Proxy.newProxyInstance(loader, new Class[] { rootElement }, handler);
        return proxy;
    }

    /**
     * Proxy for Image Element
     * 
     * @param field
     * @return
     */
    public <R> Object proxyForImageElement(Field field) {
        // A class-level FindByImageResourceLocation supplies the base folder; without it the base
        // is empty. FindByImage on the field is required, otherwise a KryptonException is thrown.
        FindByImageResourceLocation imageRes = field.getDeclaringClass()
                .getAnnotation(FindByImageResourceLocation.class);
        String imagePath = "";
        if(imageRes != null) {
            imagePath = imageRes.value();
        }
        if (!field.isAnnotationPresent(FindByImage.class)) {
            throw new KryptonException("Field doesn't have FindByImage Anotation." + field.getName());
        }
        FindByImage findByImage = field.getAnnotation(FindByImage.class);
        IntroduceFlakiness flakiness = null;
        ImageElementImpl element = new ImageElementImpl(getCorrectImagePath(imagePath, findByImage.value()));
        element.setxOffset(findByImage.offset().x());
        element.setyOffset(findByImage.offset().y());
        element.setName(field.getName());
        element.setField(field);
        // Similarity flakiness is set only when IntroduceFlakiness is present; otherwise the
        // element keeps its own default.
        if (field.isAnnotationPresent(IntroduceFlakiness.class)) {
            flakiness = field.getAnnotation(IntroduceFlakiness.class);
            element.setSimilarityFlakiness(flakiness.by());
        }
        element.setWidthResolution(findByImage.resolution().width());
        element.setHeightResolution(findByImage.resolution().height());
        return element;
    }

    /**
     * Resolves the image file in three ways. A name matching REGEX_PATTERN is returned as given. A
     * dotted base is turned into a folder path and looked up on the system class path. Any other
     * base is joined with a separator and looked up too, rejecting paths inside a jar. Example:
     * base "images.login" and "ok.png" look for "images/login/ok.png" on Unix. If that resource is
     * not found, the path becomes "<script home>/images/login/ok.png".
     */
    private String getCorrectImagePath(String base, String imageName) {
        String imagePath;
        Matcher mat = REGEX_PATTERN.matcher(imageName);
		if (mat.find() && mat.group(1) != null && !mat.group(1).isEmpty()) {
			return imageName;
		} else if(base != null && base.contains(".")) {
			base = base.replace(".", File.separator);
			if (!base.endsWith(File.separator)) {
				base = base.concat(File.separator);
			}
			this.getClass().getClassLoader();
			// The lookup uses the system class loader, so resources visible only to other class
			// loaders are not found here.
			URL path = ClassLoader.getSystemClassLoader().getResource(base + imageName);
			if(path != null) {
				return path.getPath();
			}
		} else {
		    if(base != null && !base.isEmpty() && !base.endsWith(File.separator)) {
		        base = base.concat(File.separator);
		    }
		    this.getClass().getClassLoader();
            URL path = ClassLoader.getSystemClassLoader().getResource(base + imageName);
            if(path != null) {
                String tmp =  path.getPath();
                Matcher checkJar = JAR_PATTERN.matcher(tmp);
                // A classpath path containing ".jar" followed by '!' is not returned; it
                // falls through to the script home.
                if(!checkJar.find()) {
                    return tmp;
                }
                System.err.println("[From class path] Image path couldn't be retreived correctly : " + tmp);
            }
		}
		// Fallback for every case not returned above. The base, already converted to separators in
		// the dotted case, is resolved against the script home, and an empty base gives the script
		// home itself.
		imagePath = TestData.getScriptHome().resolve(base).toString();
		if (!imagePath.endsWith(File.separator)) {
		    imagePath = imagePath.concat(File.separator);
		}
		imagePath = imagePath + imageName;
		System.out.println("[From default path] Image path retreived manually : " + imagePath);
		Alarm.info("[From default path] Image path retreived manually : " + imagePath);
		return imagePath;
    }
    
}
