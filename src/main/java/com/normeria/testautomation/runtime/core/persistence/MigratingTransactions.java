/*
 * Runs units of work inside Hibernate transactions bound to the current thread, nesting later
 * calls into the first. exec opens a TxScope that reuses the thread's bound session or opens one.
 * The outermost scope (PARENT) begins, binds and finally commits or rolls back, while nested
 * scopes (CHILD) join it. A per-thread status records a rollback, after which further exec calls
 * on that thread fail until the parent ends. execInNewTransaction suspends the bound session, runs
 * on a fresh one, then restores the previous session and status. setSessionFactory must be called
 * once before the session methods are used.
 */
package com.normeria.testautomation.runtime.core.persistence;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.base.Throwables;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.web.HealthMonitorServlet;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.context.internal.ManagedSessionContext;
import org.hibernate.engine.transaction.spi.LocalStatus;
import org.joda.time.DateTime;

/**
 * An augmented transaction management solution that utilizes Hibernate Session
 * Context and combines them with its own transaction delivery utility methods.
 */
public class MigratingTransactions extends Toolbox {
    public static final int MAX_FETCH_SIZE = 5000;
    /**
     * Per-thread state: null outside a parent transaction, ACTIVE once a parent begins,
     * ROLLED_BACK after a scope rolls back; the parent's end clears it.
     */
    private static final ThreadLocal<LocalStatus> TX_STATUS = new ThreadLocal<LocalStatus>();
    /**
     * Set once by either setSessionFactory; until then getSessionFactory and the session methods
     * that call it throw NullPointerException.
     */
    private static Supplier<SessionFactory> sessionFactory = null;
    /**
     * Null sentinel meaning no session was bound before execInNewTransaction; compared by
     * reference when restoring.
     */
    private static final Session NO_SESSION = null;

    public static SessionFactory getSessionFactory() {
        final SessionFactory sf = sessionFactory.get();
        return sf;
    }

    public static boolean isAvailable() {
        return null != sessionFactory;
    }

    public static void setSessionFactory(final SessionFactory sessionFactory) {
        // A second call fails with IllegalArgumentException, so the factory can be set only once.
        Preconditions.checkArgument(MigratingTransactions.sessionFactory == null);
        MigratingTransactions.sessionFactory = Suppliers.ofInstance(sessionFactory);
    }

    public static void setSessionFactory(Supplier<SessionFactory> sessionFactorySupplier) {
        Preconditions.checkArgument(sessionFactory == null);
        // Memoized: the supplier is invoked on the first getSessionFactory call and its result is
        // reused afterwards.
        sessionFactory = Suppliers.memoize(sessionFactorySupplier);
    }

    @Deprecated
    public static Session getRawSession() {
        return getSession();
    }

    public static Session getSession() {
        return getSessionFactory().getCurrentSession();
    }

    public static Session createOrGetSession() {
        // A session opened here is not yet bound to the thread; beginTransaction binds it, because
        // it has no active transaction.
        return hasSession() ? getSession() : getSessionFactory().openSession();
    }

    public static boolean hasSession() {
        // True only when a session is bound for this factory and the current session is still
        // open.
        if (ManagedSessionContext.hasBind(getSessionFactory())) {
            Session session = getSession();
            if (session != null && session.isOpen()) {
                return true;
            }
        }
        return false;
    }

    public static void exec(final Procedure procedure) {
        // Adapts the void Procedure to a CallbackProcedure<Void> so both share one transaction
        // path; the result is always null.
        exec(new CallbackProcedure<Void>() {
            @Override
            public Void execute() throws Throwable {
                procedure.execute();
                return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> T exec(CallbackProcedure<T> procedure) {
        // Fails fast if an earlier scope on this thread rolled back, so no work runs inside a
        // transaction that will not commit.
        ensureTxStatusIsValid();
        Object result = null;
        // close() runs endTransaction before any exception leaves this block, so the commit or
        // rollback has happened by the time the caller sees the result or the error.
        try (final TxScope scope = TxScope.open()) {
            try {
                result = procedure.execute();
            } catch (final Throwable e) {
                // Marks this scope for rollback; for a CHILD this turns its NO_OP into a rollback
                // of the shared transaction. Example: parent P calls child C and C throws, so C's
                // close rolls back and sets ROLLED_BACK. P then skips its own commit or rollback
                // but still closes the session, and any further exec inside P throws
                // AllNestedTransactionsAreMarkedForRollback.
                scope.txPair.setValue(TransactionAction.ROLLBACK);
                recordTxFailed(e);
                // Runtime exceptions and errors are rethrown unchanged; checked exceptions are
                // wrapped in RuntimeException.
                throw Throwables.propagate(e);
            }
        }
        return (T) result;
    }

    private static void ensureTxStatusIsValid() {
        if (isTxScopeMarkedForRollback()) {
            throw new AllNestedTransactionsAreMarkedForRollback(
                    "Tx for this request is already marked for rollback. so rolling back all Transactions.");
        }
    }

    private static boolean isTxScopeMarkedForRollback() {
        return LocalStatus.ROLLED_BACK == TX_STATUS.get();
    }

    private static void recordTxFailed(final Throwable e) {
        Alarm.error("Tx Failed", e);
        HealthMonitorServlet.setLastFailedStacktrace("Failed on[" + DateTime.now() + "] " + Throwables.getStackTraceAsString(e));
    }

    //this allows multiple-roll-back TX that will not rollback further execution of subsequent Tx's
    public static <T> T execInNewTransaction(CallbackProcedure<T> procedure) {
        // Captures the thread's bound session and status so both can be restored once the new
        // transaction ends.
        final Session beforeSession = hasSession() ? getSession() : NO_SESSION;
        final LocalStatus beforeStatus = TX_STATUS.get();
        Session newTxSession = getSessionFactory().openSession();
        // Unbinds the outer session so the new one can take its place, and nested exec calls then
        // join the new transaction as CHILD.
        ManagedSessionContext.unbind(getSessionFactory());
        // No status check is made here, so this runs even when the outer transaction is already
        // marked for rollback.
        Pair<TxFamily, TransactionAction> txPair = newTransaction(newTxSession);
        try {
            return procedure.execute();
        } catch (final Throwable e) {
            txPair.setValue(TransactionAction.ROLLBACK);
            recordTxFailed(e);
            // Every failure, checked or not, is wrapped in a new RuntimeException that carries the
            // original message.
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            try {
                endTransaction(newTxSession, txPair);
            } finally {
                // Runs even if ending the new transaction throws, rebinding the outer session and
                // restoring its status, so a ROLLED_BACK mark set inside does not leak to the
                // outer transaction.
                if (NO_SESSION != beforeSession) {
                    //put back
                    ManagedSessionContext.bind(beforeSession);
                }
                if (null != beforeStatus) {
                    TX_STATUS.set(beforeStatus);
                } else {
                    TX_STATUS.remove();
                }
            }
        }
    }


    /**
     * Ties a session to its transaction pair so that try-with-resources always ends the
     * transaction.
     */
    private static class TxScope implements AutoCloseable {
        final Session session;
        final Pair<TxFamily, TransactionAction> txPair;

        private TxScope(final Session session, final Pair<TxFamily, TransactionAction> txPair) {
            this.session = session;
            this.txPair = txPair;
        }

        @Override
        public void close() {
            MigratingTransactions.endTransaction(session, txPair);
        }

        public static TxScope open() {
            Session session = null;
            try {
                session = MigratingTransactions.createOrGetSession();
                return new TxScope(session, MigratingTransactions.beginTransaction(session));
            } catch (final Exception e) {
                Alarm.error("[TxScope-Open-failed]", e);
                MigratingTransactions.closeSessionQuietly(session);
                throw e;
            }
        }
    }

    private static Pair<TxFamily, TransactionAction> beginTransaction(final Session session) {
        Alarm.debug("before" + TX_STATUS.get());
        // An active transaction means an enclosing scope already began one, so this scope joins it
        // as CHILD with NO_OP and changes no thread state.
        if (null != session.getTransaction() && session.getTransaction().isActive()) {
            Alarm.debug("[Transactions] In a transaction");
            return MutablePair.of(TxFamily.CHILD, TransactionAction.NO_OP);
        } else {
            session.beginTransaction();
            // COMMIT flush mode defers writes to the database until the transaction commits.
            session.setFlushMode(FlushMode.COMMIT);
            ManagedSessionContext.bind(session);
            Alarm.debug("[Transactions] No transaction");
            TX_STATUS.set(LocalStatus.ACTIVE);
            Alarm.debug("Parent" + TX_STATUS.get());
            return MutablePair.of(TxFamily.PARENT, TransactionAction.COMMIT);
        }
    }

    /**
     * Like the PARENT branch of beginTransaction but unconditional, and it leaves TX_STATUS
     * untouched; OUTLIER_PARENT lets endTransaction ignore a rollback mark.
     */
    private static Pair<TxFamily, TransactionAction> newTransaction(final Session session) {
        session.beginTransaction();
        session.setFlushMode(FlushMode.COMMIT);
        ManagedSessionContext.bind(session);
        Alarm.debug("[Transactions] No transaction");
        return MutablePair.of(TxFamily.OUTLIER_PARENT, TransactionAction.COMMIT);
    }

    private static void endTransaction(final Session session,
                                       final Pair<TxFamily, TransactionAction> txPair) {
        final TransactionAction txAction = txPair.getRight();
        final TxFamily txfamily = txPair.getLeft();
        // A successful CHILD leaves the commit to its parent.
        if (TransactionAction.NO_OP.equals(txAction)) {
            Alarm.debug("[Transactions] NO-OP hibernate transaction");
        } else {
            try {
                try {
                    // Only logs diagnostics when the session is already gone; exceptions thrown
                    // while building the message are swallowed so the logging cannot replace the
                    // transaction outcome.
                    if (null == session || !session.isOpen()) {
                        Alarm.warn("[tx-already-closed]txAction=" + txPair
                                        + ", txhb=" + (null != session && session.isOpen() && null != session.getTransaction()
                                        && session.getTransaction().isActive())
                                        + ",txstat" + TX_STATUS.get() + ", localstatus "
                                        + (null == session || !session.isOpen() || null == session.getTransaction()
                                        ? "" : session.getTransaction().getLocalStatus())
                                        + ", wasCommitted "
                                        + (null == session || !session.isOpen() || null == session.getTransaction()
                                        ? "" : session.getTransaction().wasCommitted()) + ", wasRolledBack "
                                        + (null == session || !session.isOpen() || null == session.getTransaction()
                                        ? "" : session.getTransaction().wasRolledBack())
                        );
                    }
                } catch (final Exception e) {
                }
                // A PARENT or CHILD acts only if nothing on the thread has rolled back yet, while
                // an OUTLIER_PARENT always applies its own action. The success timestamp is
                // recorded only after commit returns.
                if (TxFamily.OUTLIER_PARENT == txfamily || !isTxScopeMarkedForRollback()) {
                    if (TransactionAction.COMMIT.equals(txAction)) {
                        Alarm.debug("[Transactions] Commit hibernate transaction");
                        session.getTransaction().commit();
                        HealthMonitorServlet.setLastSuccessfulDBConnection(DateTime.now());
                    } else if (TransactionAction.ROLLBACK.equals(txAction)) {
                        Alarm.debug("[Transactions] Rolling back hibernate transaction");
                        TX_STATUS.set(LocalStatus.ROLLED_BACK);
                        session.getTransaction().rollback();
                    }
                }
            } finally {
                // Parents clean up in finally, so the status is cleared and the session is unbound
                // and closed even when commit or rollback throws.
                if (isAParentTx(txfamily)) {
                    TX_STATUS.remove();
                    ManagedSessionContext.unbind(getSessionFactory());
                    closeSessionQuietly(session);
                }
            }
        }
    }

    private static void closeSessionQuietly(final Session session) {
        if (isSessionOpen(session)) {
            session.close();
        }
    }

    private static boolean isSessionOpen(final Session session) {
        return null != session && session.isOpen();
    }

    private static boolean isAParentTx(final TxFamily left) {
        return TxFamily.PARENT == left
                || TxFamily.OUTLIER_PARENT == left;
    }


}
