/*
 * Unit of work that returns a result, run by MigratingTransactions.exec inside a transaction.
 */
package com.normeria.testautomation.runtime.core.persistence;

public interface CallbackProcedure<T> {
    T execute() throws Throwable;
}
