/*
 * Base for a migration step run by MigratorManager; subclasses that leave continueLooping false
 * get no process call.
 */
package com.normeria.testautomation.migration.element;

import com.normeria.testautomation.runtime.core.persistence.TransactionAction;

public abstract class MigrationElement {
    public abstract boolean preProcess();

    public abstract TransactionAction process();

    public void postProcess(){};

    public boolean continueLooping(){
        return false;
    }
}
