/*
 * Intercepts calls on a CGLIB proxy and runs the superclass method. When the method carries Audit,
 * it first logs the method name, plus the arguments unless skipArgs is set. A
 * StaleElementReferenceException is retried. Any Exception that finally escapes is logged as a
 * warning and rethrown. Messages go to the TestCache logger while a test is open, and to standard
 * output otherwise.
 */
package com.normeria.krypton.interceptor;

import com.normeria.testautomation.runtime.annotations.Audit;
import com.normeria.testautomation.runtime.core.TestCache;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.commons.lang3.ArrayUtils;
import org.openqa.selenium.StaleElementReferenceException;

public class ActionsInterceptor implements MethodInterceptor {
    /**
     * Number of stale failures absorbed before a last, unguarded call, so up to 11 calls are made
     * in all.
     */
    private static final int MAX_RETRIES = 10;

    @Override
    public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
        if (method.isAnnotationPresent(Audit.class)) {
            StringBuilder msg = new StringBuilder(method.getName());
            Audit audit = method.getAnnotation(Audit.class);
            if ((null != args) && (!audit.skipArgs())) {
                msg.append(ArrayUtils.toString(args, ""));
            }
            log(msg.toString());
        }

        try {
            int count = 0;
            // Each stale failure is swallowed without logging; after 10 of them the loop ends and
            // the call below runs an eleventh time, so its exception reaches the outer catch.
            while (count < MAX_RETRIES) {
                try {
                    return proxy.invokeSuper(obj, args);
                } catch (StaleElementReferenceException staleElement) {
                    count++;
                }
            }

            return proxy.invokeSuper(obj, args);
        } catch (Exception cause) {
            log("FAILED Performing >" + method.getName(), true);
            throw cause;
        }

    }

    private void log(String messg) {
        log(messg, false);
    }

    private void log(String messg, boolean error) {
        if (TestCache.isOpen()) {
            if (error) {
                TestCache.getLogger().warn(messg);
            } else {
                TestCache.getLogger().info(messg);
            }
        } else {
            System.out.println(messg);
        }
    }

}
