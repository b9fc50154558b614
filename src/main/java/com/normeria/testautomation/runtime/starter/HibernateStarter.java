/*
 * Idle service that, on start, first calls Toolbox.awaitRunning for DerbyStarter, then builds a
 * session factory supplier and registers it with Transactions. On stop, it runs that supplier if
 * startUp got as far as creating it. The wait and the supplier each come from a protected method
 * that subclasses can override. startUp uses makeSessionFactorySupplier, while
 * makeMigratorSessionFactorySupplier offers the MigratingProcessSessionFactorySupplier variant.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractIdleService;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.persistence.Transactions;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.MigratingProcessSessionFactorySupplier;
import com.normeria.testautomation.runtime.core.util.SessionFactorySupplier;

public class HibernateStarter extends AbstractIdleService {
    SessionFactorySupplier sessionSupplier = null;

    @Override
    protected void startUp() throws Exception {
        Alarm.info("[HibernateStarter] Starting Hibernate Service...");
        waitUntilDatabaseServiceIsUp();
        sessionSupplier = makeSessionFactorySupplier();
        Transactions.setSessionFactory(sessionSupplier);
        Alarm.info("[HibernateStarter] Started Hibernate Service.");
    }

    protected SessionFactorySupplier makeSessionFactorySupplier() {
        return SessionFactorySupplier.create();
    }

    protected SessionFactorySupplier makeMigratorSessionFactorySupplier() {
        return MigratingProcessSessionFactorySupplier.create();
    }

    protected void waitUntilDatabaseServiceIsUp() {
        Toolbox.awaitRunning(DerbyStarter.class);
    }

    @Override
    protected void shutDown() throws Exception {
        Alarm.info("[HibernateStarter] Stopping Hibernate Service");
        // Null when startUp failed before the supplier was created.
        if (null != sessionSupplier) {
            sessionSupplier.run();
        }
        Alarm.info("[HibernateStarter] shutdown Hibernate Completed.");
    }
}
