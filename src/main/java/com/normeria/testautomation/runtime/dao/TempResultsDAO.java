/*
 * Reads the TempResultsBO table through Hibernate criteria built by BOUtil, either counting its
 * rows or fetching a single row; each call runs under a transactional annotation.
 */
package com.normeria.testautomation.runtime.dao;

import com.normeria.testautomation.runtime.bo.TempResultsBO;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;

import javax.transaction.Transactional;

import org.hibernate.criterion.Projections;

public class TempResultsDAO {
    @Transactional
    public int countAll() {
        // The rowCount projection yields a numeric object that is turned into an int through its
        // text, so a count beyond the int range would make parseInt throw.
        return Integer.parseInt(BOUtil.createCriteria(TempResultsBO.class)
                .setProjection(Projections.rowCount()).uniqueResult().toString());
    }

    @Transactional
    public TempResultsBO selectFirst() {
        // setMaxResults(1) keeps uniqueResult from failing when the table holds several rows, and
        // with no rows it returns null.
        return (TempResultsBO) BOUtil.createCriteria(TempResultsBO.class)
                .setMaxResults(1)
                .uniqueResult();
    }
}
