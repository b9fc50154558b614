/*
 * Action a transaction scope applies when it ends: commit, roll back, or nothing for a joined
 * child.
 */
package com.normeria.testautomation.runtime.core.persistence;

public enum TransactionAction { COMMIT, ROLLBACK, NO_OP }
