/*
 * Roles a transaction scope plays: owner, independent owner, or joined participant.
 */
package com.normeria.testautomation.runtime.core.persistence;

enum TxFamily {
    OUTLIER_PARENT, PARENT, CHILD
}
