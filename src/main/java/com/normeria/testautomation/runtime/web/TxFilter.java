/*
 * Wraps the rest of the filter chain for every request: when Transactions reports it is available,
 * the chain runs inside a Procedure passed to Transactions.exec, otherwise directly, and in both
 * cases DataIntegrator.close runs afterwards.
 */
package com.normeria.testautomation.runtime.web;

import com.normeria.runtime.integrator.DataIntegrator;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Runs each request in one transaction, so every Transactions.exec of the request joins it and the
 * session stays open (lazy loading works) until the response is done. Without a session factory
 * the request runs as it is. The thread's DataIntegrator data is cleared after each request.
 */
public class TxFilter implements Filter {

	public TxFilter() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
			throws IOException, ServletException {
		try {
			if (Transactions.isAvailable()) {
				// The anonymous Procedure defers chain.doFilter so that it runs inside the
				// transaction that exec opens; the parameters are final so the inner class can
				// capture them.
				Transactions.exec(new Procedure() {
					@Override
					public void execute() throws Throwable {
						chain.doFilter(request, response);
					}
				});
			} else {
				chain.doFilter(request, response);
			}
		} finally {
			// Sits in finally so the clean-up also runs when the chain throws, and a pooled thread
			// does not carry data into its next request.
			DataIntegrator.close();
		}
	}

	@Override
	public void destroy() {
	}
}
