/*
 * Drives a MigrationElement through its steps: preProcess decides whether anything runs, then
 * process is called in a fresh transaction for as long as continueLooping holds, and postProcess
 * runs once at the end, only when preProcess returned true.
 */
package com.normeria.testautomation.migration;

import com.normeria.testautomation.migration.element.MigrationElement;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.persistence.CallbackProcedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;

public interface MigratorManager {
    public static void doMigrate(final MigrationElement delegate){
        if(delegate.preProcess()) {
            // continueLooping is checked before each call, so an element that keeps the default
            // false never has process called at all.
            while (delegate.continueLooping()) {
                Transactions.execInNewTransaction(new CallbackProcedure<Void>() {
                    @Override
                    public Void execute() throws Throwable {
                        delegate.process();
                        return null;
                    }
                });
            }
            delegate.postProcess();
        }
    }

    public static void doMigrate(Class<? extends MigrationElement> Me){
        doMigrate(Factory.create(Me));
    }
}
