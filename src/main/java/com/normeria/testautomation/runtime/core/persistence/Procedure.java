package com.normeria.testautomation.runtime.core.persistence;

/**
 * A wrapper for object batch persistence activity.
 */
public interface Procedure {
    /**
     * Returns nothing. MigratingTransactions adapts it into a CallbackProcedure that returns null.
     */
    void execute() throws Throwable;
}
