/*
 * Wraps the intercepted call in a CallbackProcedure and returns whatever Transactions.exec yields
 * for it. The invocation proceeds only if exec calls execute.
 */
package com.normeria.krypton.interceptor;

import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class TransactionalInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(final MethodInvocation invocation) throws Throwable {
        return Transactions.exec(new CallbackProcedure<Object>() {
            @Override
            public Object execute() throws Throwable {
                return invocation.proceed();
            }
        });
    }

}
