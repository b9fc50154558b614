package com.normeria.testautomation.runtime.pagefactory;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.elements.FrameHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * CGLIB interceptor for custom element subclasses. Concrete methods run the subclass code;
 * abstract ones, which come from the added WebElement interfaces, are forwarded to the located
 * element.
 */
public class GTAFLocatingCustomElementHandler implements MethodInterceptor {

    private Field field = null;
    private ElementLocator locator = null;
    public static final String FAILED_MSG = "[GTAF] -CUSTOM_ELEMENT Failed to Invoke method=%s|element%s";
    
    /**
     * GTAFLocatingCustomElementHandler constructor initializes two parameters
     * locator and field
     * @param locator
     * @param field
     */
    public GTAFLocatingCustomElementHandler(ElementLocator locator, Field field) {
        this.field = field;
        this.locator = locator;
    }

    /**
     * This method just invokes the super class method if it not abstract.  If
     * the method is abstract it invokes the overriden method on the webElement.
     * 
     * 
     * @param obj
     * @param method
     * @param args
     * @param proxy
     * @return
     * @throws Throwable
     * @see net.sf.cglib.proxy.MethodInterceptor
     */
    @Override
    public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy)
            throws Throwable {
        
        // Every intercepted call switches frame and locates the element again, unless the locator
        // caches. Concrete methods are included.
        FrameHelper.switchToFrame(field);
        WebElement element = locator.findElement();

        // Hands back the raw located element without any forwarding.
        if ("getWrappedElement".equals(method.getName())) {
            return element;
        }

        Alarm.debug("method.getName" + method.getName());
        Alarm.debug("Modifier.isAbstract" + Modifier.isAbstract(method.getModifiers()));
        if (!Modifier.isAbstract(method.getModifiers())) {
            return proxy.invokeSuper(obj, args);
        }

        try {
            // getMethod sees public methods of the element's runtime class, including inherited
            // ones. A NoSuchMethodException propagates unhandled.
            Method wmeth = element.getClass().getMethod(method.getName(),
                    method.getParameterTypes());
            return wmeth.invoke(element, args);
        } catch (InvocationTargetException e) {
            String errorMessage = String.format(FAILED_MSG, method, element);
            Toolbox.failedLogger().error(errorMessage, e);
            // Rethrows the underlying exception so callers see the driver's own exception type,
            // not InvocationTargetException.
            throw e.getCause();
        }
    }
}
