package com.normeria.krypton.commons.eventbus;

import com.google.common.base.Throwables;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.util.Alarm;

/**
 * A {@link EventBus} without the masking of Exceptions. Every Exception will
 * be re thrown when {@link #post(Object)} is called.
 *
 */
public class CheckedEventBus extends EventBus {

	/**
	 * Null means there is no wrapped handler; handleException compares against this same constant
	 * before delegating.
	 */
	private static final SubscriberExceptionHandler EMPTY_EXCEPTION_HANDLER = null;

	/**
	 * Creates a new {@link CheckedEventBus}
	 */
	public static final CheckedEventBus create() {
		return new CheckedEventBus(new RefireExceptionHandler(EMPTY_EXCEPTION_HANDLER));
	}

	final RefireExceptionHandler handler;

	/**
	 * @param handler	the handler
	 */
	private CheckedEventBus(final RefireExceptionHandler handler) {
		super(handler);
		this.handler = handler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void post(final Object event) {
		try {
			super.post(event);
		} finally {
		    // This runs in finally, so the stored failure is read and cleared even when super.post
		    // throws. A stored failure then replaces that exception.
		    final Throwable ex = handler.lastEx();
			if (null != ex) {
				// Only the first failure since the last post is rethrown, reduced to its root
				// cause; later failures are only logged.
				throw Throwables.propagate(Throwables.getRootCause(ex));
			}
		}
	}

	/**
	 * Exception handler which logs and remember the last {@link Exception} that
	 * occurred during the event posting.
	 *
	 */
	static private class RefireExceptionHandler implements SubscriberExceptionHandler {

	    private Throwable lastEx = null;
	    private final SubscriberExceptionHandler wrapped;

		/**
         * Instantiates a new refire exception handler.
         *
         * @param wrapped the wrapped
         */
        RefireExceptionHandler(final SubscriberExceptionHandler wrapped) {
		    this.wrapped = wrapped;
		}

        /**
		 * {@inheritDoc}
		 */
		@Override
		public void handleException(final Throwable exception, final SubscriberExceptionContext context) {
			if (lastEx == null) {
				log("Could not dispatch event: " + context.getSubscriber() + " to " + context.getSubscriberMethod(),
						exception);
				lastEx = exception;
			} else {
				log("Additional exception while dispatch event: " + context.getSubscriber() + " to "
						+ context.getSubscriberMethod(), exception);
			}
			if (wrapped != EMPTY_EXCEPTION_HANDLER) {
				wrapped.handleException(exception, context);
			}
		}

		private void log(final String string, final Throwable cause) {
			// While the test cache is open, messages go to the test log; otherwise they go to
			// Alarm with the stack trace appended.
			if (TestCache.isOpen()) {
				Actions.log(string, cause);
			} else {
				Alarm.out(string + "/cause=" + Throwables.getStackTraceAsString(cause));
			}
		}

		/**
		 * Returns the last thrown {@link Exception}
		 * 
		 * @return the last thrown {@link Exception}. Can be null
		 */
		Throwable lastEx() {
		    // Reading clears the stored exception, so each failure is rethrown at most once and
		    // the next post starts clean.
		    final Throwable result = lastEx;
			lastEx = null;
			return result;
		}

	}

}
