/*
 * Lets an AOP Alliance invocation proceed and logs only when it throws. For an Audit-annotated
 * method the log names the method, plus its arguments unless skipArgs is set, and the same
 * Throwable is then rethrown unchanged. Successful calls and unannotated methods leave no log
 * entry.
 */
package com.normeria.krypton.interceptor;

import com.normeria.testautomation.runtime.annotations.Audit;
import com.normeria.testautomation.runtime.core.TestCache;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang3.ArrayUtils;

public class AuditInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        try {
            return invocation.proceed();
        } catch (Throwable e) {
            Method method = invocation.getMethod();
            Object[] args = invocation.getArguments();
            if (method.isAnnotationPresent(Audit.class)) {
                StringBuilder msg = new StringBuilder(method.getName());
                Audit audit = method.getAnnotation(Audit.class);
                if ((null != args) && (!audit.skipArgs())) {
                    msg.append(ArrayUtils.toString(args, ""));
                }
                // Goes out at info level, because the one-argument overload passes false.
                log(msg.toString());
            }
            throw e;
        }
    }

    private void log(String messg) {
        log(messg, false);
    }

    /**
     * The warn flag picks warn over info, but outside an open test the message is simply printed,
     * so the level is not shown.
     */
    private void log(String messg, boolean warn) {
        if (TestCache.isOpen()) {
            if (warn) {
                TestCache.getLogger().warn(messg);
            } else {
                TestCache.getLogger().info(messg);
            }
        } else {
            System.out.println(messg);
        }
    }

}
