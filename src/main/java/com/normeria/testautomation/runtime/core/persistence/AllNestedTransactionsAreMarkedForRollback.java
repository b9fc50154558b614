/*
 * Signals that the current thread's transaction was already rolled back, so no further
 * transactional work may start; MigratingTransactions.exec throws it. It is unchecked, since it is
 * thrown without a throws clause, and each constructor forwards to the superclass.
 */
package com.normeria.testautomation.runtime.core.persistence;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class AllNestedTransactionsAreMarkedForRollback extends KryptonException {
    private static final long serialVersionUID = -1793509574892973131L;

    public AllNestedTransactionsAreMarkedForRollback() {
        super();
    }

    public AllNestedTransactionsAreMarkedForRollback(final String message, final Throwable cause) {
        super(message, cause);
    }

    public AllNestedTransactionsAreMarkedForRollback(final String message) {
        super(message);
    }

    public AllNestedTransactionsAreMarkedForRollback(final Throwable cause) {
        super(cause);
    }

}
