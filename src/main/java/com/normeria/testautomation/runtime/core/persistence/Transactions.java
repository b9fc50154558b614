/*
 * Runs caller code inside Hibernate transactions on a per-thread session bound through
 * ManagedSessionContext, with sessions coming from a SessionFactory that is registered once. exec
 * opens a TxScope: the outermost call opens or reuses a session, begins a transaction and becomes
 * PARENT. Calls that find an active transaction become CHILD scopes, which do nothing at close
 * unless they fail. A per-thread status records a rollback, so later nested calls refuse to run
 * and the parent skips its commit. execInNewTransaction sets the current session aside, runs in a
 * separate one, then restores it.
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
 * Programmatic Hibernate transaction management. Nested calls join the outer transaction; a failure in any of them
 * marks the whole transaction for rollback.
 */
public class Transactions extends Toolbox {
    public final static int MAX_FETCH_SIZE = 5000;
    /**
     * Per-thread state shared by all scopes: ACTIVE once an outermost transaction begins,
     * ROLLED_BACK after any scope rolls back, and cleared when a parent scope ends.
     */
    private final static ThreadLocal<LocalStatus> TX_STATUS = new ThreadLocal<>();
    private static Supplier<SessionFactory> sessionFactory = null;
    /**
     * Null marker meaning that no session was bound before execInNewTransaction ran.
     */
    private static final Session NO_SESSION = null;

    /**
     * @return the SessionFactory for any session opened via {@link Transactions#exec(Procedure)}
     */
    public static SessionFactory getSessionFactory() {
        // Throws NullPointerException if neither setSessionFactory overload has run yet;
        // isAvailable reports whether one has.
        return sessionFactory.get();
    }


    public static boolean isAvailable() {
        if (null != sessionFactory)
            return true;

        return false;
    }
    /**
     * setSessionFactory can only be invoked while no SessionFactory has been set yet.
     *
     * @param sessionFactory to recognize as the default SessionFactory to manage.
     */
    public static void setSessionFactory(final SessionFactory sessionFactory) {
        // A second registration fails with IllegalArgumentException, so the factory stays fixed
        // once set.
        Preconditions.checkArgument(Transactions.sessionFactory == null);
        Transactions.sessionFactory = Suppliers.ofInstance(sessionFactory);
    }

    /**
     * setSessionFactory can only be invoked while no SessionFactory has been set yet.
     */
    public static void setSessionFactory(Supplier<SessionFactory> sessionFactorySupplier) {
        Preconditions.checkArgument(Transactions.sessionFactory == null);
        // memoize defers calling the supplier until the first getSessionFactory call and reuses
        // that result afterwards.
        Transactions.sessionFactory = Suppliers.memoize(sessionFactorySupplier);
    }



    /**
     * @return the current Hibernate session for this SessionFactory.
     * @deprecated use {@link Transactions#exec(Procedure)}
     */
    @Deprecated
    public static Session getRawSession() {
        return getSession();
    }

    /**
     * @return get Session with viewer access filter wrapping if not filtered already.
     */
    static Session getSession() {
        // Every session returned here passes through the viewer access filter, which for manager
        // calls may query the database and throw NoViewerAccessException.
        return withViewerAccessWrap(getSessionFactory().getCurrentSession());
    }

    /**
     * @return the current Hibernate session if one is bound, otherwise a newly opened session
     */
    static Session createOrGetSession() {
        // A newly opened session is not bound yet; beginTransaction binds it to the thread.
        return hasSession() ? getSession() : getSessionFactory().openSession();
    }

    /**
     * @return true if a current Hibernate session is bound
     */
    public static boolean hasSession() {
        // Only a session bound to this thread counts, and a session that is bound but closed
        // reports false.
        if (ManagedSessionContext.hasBind(getSessionFactory())) {
            Session session = getSession();
            return session != null && session.isOpen();
        }
        return false;
    }

    /**
     * @param sessionToWrap {@link Session} to add the Viewer Access Filter.
     * @return Session configured with the Viewer Access Filter enabled
     */
    static Session withViewerAccessWrap(Session sessionToWrap) {
        return new ViewerAccessFilterProvider().enableFilter(sessionToWrap);
    }

    /**
     * Executes a procedure within a transaction
     *
     */
    public static void exec(final Procedure procedure) {
        // Adapts the no-result procedure so that both overloads share one scope and one rollback
        // path.
        exec(new CallbackProcedure<Void>() {
            @Override
            public Void execute() throws Throwable {
                procedure.execute();
                return null;
            }
        });
    }

    /**
     * Executes a transaction and returns a return value
     *
     */
    public static <T> T exec(CallbackProcedure<T> procedure) {
        // Refuses to start once an earlier scope on this thread has rolled back, for example after
        // an inner failure that the caller caught.
        ensureTxStatusIsValid();
        try (
                TxScope scope = TxScope.open()) {
            try {
                return procedure.execute();
            } catch (Throwable throwable) {
                // This runs inside the resource block, so the action is set before TxScope.close
                // runs. For a CHILD scope it turns NO_OP into ROLLBACK, which rolls back the
                // shared transaction and marks the thread.
                scope.txPair.setValue(TransactionAction.ROLLBACK);
                recordTxFailed(throwable);
                // Unchecked exceptions and errors are rethrown unchanged; checked ones are wrapped
                // in RuntimeException.
                throw Throwables.propagate(throwable);
            }
        }
    }

    private static void ensureTxStatusIsValid() {
        if (isTxScopeMarkedForRollback())
            throw new AllNestedTransactionsAreMarkedForRollback(
                    "Tx for this request is already marked for rollback. so rolling back all Transactions.");
    }

    private static boolean isTxScopeMarkedForRollback() {
        return LocalStatus.ROLLED_BACK == TX_STATUS.get();
    }

    private static void recordTxFailed(Throwable throwable) {
        Alarm.error("Tx Failed", throwable);
        HealthMonitorServlet.setLastFailedStacktrace("Failed on[" + DateTime.now() + "] " + Throwables.getStackTraceAsString(throwable));
    }

    /**
     * Pairs the session with its family and its pending action; the pair is mutable so that exec
     * can switch the action to ROLLBACK before close.
     */
    private static class TxScope implements AutoCloseable {
        final Session session;
        final Pair<TxFamily, TransactionAction> txPair;

        private TxScope(Session session, Pair<TxFamily, TransactionAction> txPair) {
            this.session = session;
            this.txPair = txPair;
        }

        @Override
        public void close() {
            endTransaction(session, txPair);
        }

        public static TxScope open() {
            Session session = null;
            try {
                session = createOrGetSession();
                return new TxScope(session, beginTransaction(session));
            } catch (Exception e) {
                Alarm.error("[TxScope-Open-failed]", e);
                closeSessionQuietly(session);
                throw e;
            }
        }
    }

    private static Pair<TxFamily, TransactionAction> beginTransaction(Session session) {
        Alarm.debug("before" + TX_STATUS.get());
        // An active transaction means an enclosing scope owns it, so this scope neither commits
        // nor closes the session.
        if (session.getTransaction() != null && session.getTransaction().isActive()) {
            Alarm.debug("[Transactions] In a transaction");
            return MutablePair.of(TxFamily.CHILD, TransactionAction.NO_OP);
        } else {
            session.beginTransaction();
            // With COMMIT mode, pending changes are flushed at commit rather than before queries.
            session.setFlushMode(FlushMode.COMMIT);
            ManagedSessionContext.bind(session);
            Alarm.debug("[Transactions] No transaction");
            // Replaces any earlier status: the thread now has a live parent transaction.
            TX_STATUS.set(LocalStatus.ACTIVE);
            Alarm.debug("Parent" + TX_STATUS.get());
        }
        return MutablePair.of(TxFamily.PARENT, TransactionAction.COMMIT);
    }

    /**
     * Works like the begin branch of beginTransaction but always starts a fresh transaction and
     * leaves the thread status as it is. Its OUTLIER_PARENT family lets it commit or roll back
     * even when outer work is marked for rollback.
     */
    private static Pair<TxFamily, TransactionAction> newTransaction(Session session) {
        session.beginTransaction();
        session.setFlushMode(FlushMode.COMMIT);
        ManagedSessionContext.bind(session);
        Alarm.debug("[Transactions] No transaction");
        return MutablePair.of(TxFamily.OUTLIER_PARENT, TransactionAction.COMMIT);
    }

    private static void endTransaction(Session session, Pair<TxFamily, TransactionAction> txPair) {
        TransactionAction txAction = txPair.getRight();
        TxFamily txfamily = txPair.getLeft();

        // A CHILD scope that finished without error leaves all the work to its parent.
        if (TransactionAction.NO_OP.equals(txAction)) {
            Alarm.debug("[Transactions] NO-OP hibernate transaction");
            return;
        }
        try {
            try {
                // Only builds a diagnostic; the surrounding catch stops a failure while building
                // the message from replacing the real outcome.
                if (null == session || !session.isOpen()) {
                    Alarm.warn(
                            "[tx-already-closed]" + "txAction=" + txPair + ", txhb=" + (null != session && session.isOpen()
                                    && session.getTransaction() != null && session.getTransaction().isActive()) + ",txstat"
                                    + TX_STATUS.get() + ", localstatus "
                                    + (null != session && session.isOpen() && session.getTransaction() != null
                                    ? session.getTransaction().getLocalStatus() : "")
                                    + ", wasCommitted "
                                    + (null != session && session.isOpen() && session.getTransaction() != null
                                    ? session.getTransaction().wasCommitted() : "")
                                    + ", wasRolledBack "
                                    + (null != session && session.isOpen() && session.getTransaction() != null
                                    ? session.getTransaction().wasRolledBack() : ""));
                }
            } catch (Exception ignored) {
            }
            // A PARENT or CHILD on a thread that is already marked skips both commit and rollback,
            // because the earlier rollback already ended the transaction. Example: the inner exec
            // fails and rolls back, then the outer exec also fails with ROLLBACK, finds the mark
            // and only cleans up.
            if (TxFamily.OUTLIER_PARENT == txfamily || !isTxScopeMarkedForRollback()) {
                if (TransactionAction.COMMIT.equals(txAction)) {
                    Alarm.debug("[Transactions] Commit hibernate transaction");
                    session.getTransaction().commit();
                    HealthMonitorServlet.setLastSuccessfulDBConnection(DateTime.now());
                } else if (TransactionAction.ROLLBACK.equals(txAction)) {
                    Alarm.debug("[Transactions] Rolling back hibernate transaction");
                    // The mark is set before the rollback call, so it is recorded even if rollback
                    // throws.
                    TX_STATUS.set(LocalStatus.ROLLED_BACK);
                    session.getTransaction().rollback();
                }
            }
        } finally {
            // Only the scope that began the transaction clears the thread state, unbinds and
            // closes the session, and it does so even when commit throws.
            if (isAParentTx(txfamily)) {
                TX_STATUS.remove();
                ManagedSessionContext.unbind(getSessionFactory());
                closeSessionQuietly(session);
            }
        }

    }

    private static void closeSessionQuietly(Session session) {
        if (isSessionOpen(session)) {
            session.close();
        }
    }

    private static boolean isSessionOpen(Session session) {
        return null != session && session.isOpen();
    }

    private static boolean isAParentTx(TxFamily left) {
        return TxFamily.PARENT == left || TxFamily.OUTLIER_PARENT == left;
    }

    public static <T> T execInNewTransaction(CallbackProcedure<T> procedure) {
        // The caller's bound session and status are captured so they can be restored after the
        // independent transaction.
        Session beforeSession = hasSession() ? getSession() : NO_SESSION;
        LocalStatus beforeStatus = TX_STATUS.get();
        Session newTxSession = getSessionFactory().openSession();
        // Unbinding first lets newTransaction bind the new session, so nested exec calls inside
        // the procedure join it as CHILD scopes.
        ManagedSessionContext.unbind(getSessionFactory());
        Pair<TxFamily, TransactionAction> txPair = newTransaction(newTxSession);
        try {
            return procedure.execute();
        } catch (Throwable throwable) {
            txPair.setValue(TransactionAction.ROLLBACK);
            recordTxFailed(throwable);
            // Unlike exec, every failure is wrapped in a new RuntimeException, unchecked ones
            // included.
            throw new RuntimeException(throwable.getMessage(), throwable);
        } finally {
            try {
                // Commits or rolls back the new session; as an outlier parent it also clears the
                // thread status, unbinds the session and closes it.
                endTransaction(newTxSession, txPair);
            } finally {
                // Runs in the inner finally, so the outer binding and status come back even if
                // ending the new transaction throws.
                if (NO_SESSION != beforeSession) {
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
}
