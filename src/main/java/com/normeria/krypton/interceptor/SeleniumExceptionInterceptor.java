/*
 * Lets an intercepted call proceed and rewraps element failures when the target is a
 * DefaultElementImpl. A Selenium NoSuchElementException, or the runtime's StaleElementException,
 * becomes the runtime's own exception built from the element's field, so the failure names the
 * element involved. Every other case rethrows the original Throwable.
 */
package com.normeria.krypton.interceptor;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.testng.exception.StaleElementException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.openqa.selenium.NoSuchElementException;

public class SeleniumExceptionInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        try {
            return invocation.proceed();
        } catch (NoSuchElementException e) {
            if (invocation.getThis() instanceof DefaultElementImpl) {
                DefaultElementImpl obj = (DefaultElementImpl) invocation.getThis();
                // Fully qualified because the Selenium class with the same simple name is
                // imported.
                throw com.normeria.testautomation.runtime.testng.exception.NoSuchElementException.from(obj.getField(), e);
            }
            throw e;
        } catch (StaleElementException e) {
            if (invocation.getThis() instanceof DefaultElementImpl) {
                DefaultElementImpl obj = (DefaultElementImpl) invocation.getThis();
                throw StaleElementException.from(obj.getField(), e);
            }
            throw e;
        } catch (Throwable e) {
            throw e;
        }

    }

}
