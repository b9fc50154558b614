/*
 * Moves stored temporary result rows into the test-results table, one row per process call.
 * preProcess waits on the Hibernate starter, creates the DAO and takes the row count into both
 * counters. Each process call takes the first row, uncompresses it to a value object and converts
 * it to a TestResult. It then shortens attachment descriptions, saves the result and hard-deletes
 * the source row. The number of process calls is fixed by the count taken in preProcess.
 */
package com.normeria.testautomation.migration.element;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.agent.utils.TestResultsUtils;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.TempResultsBO;
import com.normeria.testautomation.runtime.bo.TestResult;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.TransactionAction;
import com.normeria.testautomation.runtime.dao.TempResultsDAO;
import com.normeria.testautomation.runtime.starter.HibernateStarter;
import com.normeria.testautomation.runtime.vo.TestResultVO;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class TempResultsToTestResultsMigration extends MigrationElement {

    /**
     * Calls still to run; it starts at the row count and drops by one on every call, even one that
     * fails or finds no row.
     */
    private int count;
    /**
     * Row count at start, kept only to print progress as (totalCount-count)/totalCount.
     */
    private int totalCount=0;
    private TempResultsDAO dao;

    @Override
    public boolean preProcess() {
        // Cast through raw Class so HibernateStarter is accepted where a Service class is
        // expected.
        Toolbox.awaitRunning((Class<? extends Service>) (Class) HibernateStarter.class);
        dao = Factory.create(TempResultsDAO.class);
        count = dao.countAll();
        totalCount = count;
        return true;
    }

    @Override
    public TransactionAction process() {
        // Decremented before any work, so every call uses up one iteration whatever its outcome;
        // e.g. with 3 rows, exactly 3 calls run.
        count--;
        try {
            TempResultsBO bo = dao.selectFirst();
            if(bo!=null){
                TestResultVO tVo = Toolbox.unCompress(bo.getTestResultVO(), TestResultVO.class);
                // pass in to agent to convert.
                TestResult t = TestResultsUtils.convertTestResultVoToTestResultBo(tVo);
                if (CollectionUtils.isNotEmpty(t.getAttachements())) {
                    // Lists.transform returns a lazy view, so apply runs when elements are read,
                    // not here; abbreviate caps each description at 255 characters, ending a cut
                    // one with "...".
                    List<FileAttachment> fileLst = Lists
                            .transform(t.getAttachements(),
                                       new Function<FileAttachment, FileAttachment>() {
                                           public FileAttachment apply(
                                                   FileAttachment input) {
                                               // Limits the description to 255 characters
                                               input.setDescription(StringUtils.abbreviate(input.getDescription(), 255));
                                               return input;
                                           }
                                       });
                    t.setAttachements(fileLst);
                }
                // count is already decremented, so with totalCount 10 the first call prints 1/10.
                System.out.println("[TestResultMigrateServlet] Processed "+(totalCount-count)+"/"+totalCount);
                BOUtil.save(t);
                BOUtil.hardDelete(bo);
                System.out.println("[TestResultMigrateServlet] Data moved to TestResults table");
                System.out.println("[TestResultMigrateServlet] Data removed from Temp table");
            }
            // A call that finds no row still returns COMMIT.
            return TransactionAction.COMMIT;
        } catch (Exception failed) {
            Toolbox.failedLogger().error("Failed to migrate", failed);
            // Exceptions are logged and turned into ROLLBACK rather than thrown, so the loop goes
            // on with the next iteration.
            return TransactionAction.ROLLBACK;
        }

    }

    @Override
    public boolean continueLooping(){
        // False once count reaches 0, which ends the loop; postProcess here is the inherited
        // no-op.
        return count>0;
    }
}
