/*
 * CGLIB interceptor that forwards every proxied call by reflection to a separate wrapped object,
 * not to the proxy's superclass. Methods annotated with javax.transaction.Transactional run inside
 * Transactions.exec. The wrapped instance must be one on which the intercepted Method can be
 * invoked.
 */
package com.normeria.krypton.interceptor;

import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.transaction.Transactional;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public class WrappedTransactionInterceptor implements MethodInterceptor {

	/**
	 * Receiver of every forwarded call; the proxy object passed to intercept is never invoked.
	 */
	private final Object wrapped;

	public WrappedTransactionInterceptor(Object wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public Object intercept(Object obj, final Method method, final Object[] args, MethodProxy proxy) throws Throwable {
		if (method.isAnnotationPresent(Transactional.class)) {
			return Transactions.exec(new CallbackProcedure<Object>() {
				@Override
				public Object execute() throws Throwable {
					return invokeWrapped(method, args);
				}
			});
		}
		return invokeWrapped(method, args);
	}

	private Object invokeWrapped(Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(wrapped, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
