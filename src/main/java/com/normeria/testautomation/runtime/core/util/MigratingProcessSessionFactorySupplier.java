/*
 * Builds a Hibernate SessionFactory for a PostgreSQL migration database. get() runs
 * makeConfiguration, makeServiceRegistry and buildSessionFactory in that order, passing state
 * through the configuration field and the inherited serviceRegistry and sessionFactory fields.
 * Connection settings come from the GTAFConfig MIGRATE_DB_* keys. Every @Entity class found under
 * the migration bo package is registered. Each get() call repeats all three steps on the same
 * Configuration object and builds a new factory. Failures surface as ExceptionInInitializerError.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.ClassPath;

import java.awt.Toolkit;

import javax.persistence.Entity;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;

public class MigratingProcessSessionFactorySupplier extends SessionFactorySupplier {

    /**
     * One Configuration per supplier instance; repeated get() calls add the same properties and
     * annotated classes to it again.
     */
    private Configuration configuration = new Configuration();

    static final Logger logger = Logger.getLogger(MigratingProcessSessionFactorySupplier.class);

    public static MigratingProcessSessionFactorySupplier create() {
        return new MigratingProcessSessionFactorySupplier();
    }
    
    public MigratingProcessSessionFactorySupplier() {

    }

    /**
     * The order matters: the registry is built from the configuration's properties, and the
     * factory needs that registry.
     */
    public SessionFactory get() {

        try {
            makeConfiguration();
            makeServiceRegistry();
            buildSessionFactory();
            return sessionFactory;
        } catch (HibernateException ex) {
            System.err.println("Initial SessionFactory creation failed." + ex);
            System.out.println("** HIBERNATE INIT ERROR **");
            // The beep is skipped when no default Toolkit is returned.
            Toolkit tk = Toolkit.getDefaultToolkit();
            if (tk != null) {
                tk.beep();
            }

            throw new ExceptionInInitializerError(ex);
        }
    }

    protected void makeConfiguration() {

        try{

            // These keys default to empty strings, so an unconfigured setup passes empty
            // connection values to Hibernate.
            final String connectionUrl = GTAFConfig.MIGRATE_DB_CONNECTION_URL.value();

            final String schema = GTAFConfig.MIGRATE_DB_SCHEMA.value();

            final String username = GTAFConfig.MIGRATE_DB_USERNAME.value();

            final String password = GTAFConfig.MIGRATE_DB_PASSWORD.value();

            configuration.setProperty("hibernate.connection.url", connectionUrl);

            configuration.setProperty("hibernate.default_schema", schema);

            configuration.setProperty("hibernate.connection.username", username);

            configuration.setProperty("hibernate.connection.password", password);

            configuration.setProperty("hibernate.connection.driver_class", "org.postgresql.Driver");

            configuration.setProperty("hibernate.dialect", "com.normeria.testautomation.runtime.db.KryptonPostgreSQLDialect");

            // Scans through the thread context class loader for top-level classes in this package
            // and all of its subpackages.
            final ImmutableSet<ClassPath.ClassInfo> topLevelClassesRecursive = ClassPath.from(Thread.currentThread().getContextClassLoader()).getTopLevelClassesRecursive
                    ("com.normeria.testautomation.management.services.taasdbmigration.bo");

            // register every @Entity class found in the migration bo package
            for (final ClassPath.ClassInfo classInfo : topLevelClassesRecursive) {

                // Class.forName loads with the caller's class loader; a ClassNotFoundException
                // falls through to the Throwable handler.
                final Class<?> loadedClass = Class.forName(classInfo.getName());

                // Classes without @Entity, such as helpers in the same package, are skipped.
                if (loadedClass.isAnnotationPresent(Entity.class)) {

                    MigratingProcessSessionFactorySupplier.logger.info("Found entity class to load in hibernate: " + loadedClass.getName());

                    configuration.addAnnotatedClass(loadedClass);
                    System.out.println(loadedClass.getName());

                }
            }

        }catch(Throwable ex) {
            MigratingProcessSessionFactorySupplier.logger.error("Initial SessionFactory creation failed.", ex);
            ex.printStackTrace();
            throw new ExceptionInInitializerError(ex);

        }

    }

    protected void makeServiceRegistry() {

        // Only the properties set in makeConfiguration reach the registry, so that method must run
        // first.
        serviceRegistry = new StandardServiceRegistryBuilder().applySettings(configuration.getProperties()).build();

    }

    protected void buildSessionFactory() {

        sessionFactory = configuration.buildSessionFactory(serviceRegistry);

    }

}
