/*
 * Builds and tears down a Hibernate SessionFactory. get() runs a fixed chain: pick the
 * HibernateConfiguration, load it and register the annotated entity classes, build a service
 * registry from its properties, validate or repair the schema, then build the factory. Each step
 * reads the fields the previous one set, so the order cannot change. run() and close() release the
 * factory, its connection provider and the registry, and the no-arg constructor plus setters allow
 * every field to be set directly.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.bo.BugBo;
import com.normeria.testautomation.runtime.bo.CacheDataStoreBO;
import com.normeria.testautomation.runtime.bo.Comment;
import com.normeria.testautomation.runtime.bo.CommentAttachment;
import com.normeria.testautomation.runtime.bo.ExecutionRequestMetaData;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.PageTrace;
import com.normeria.testautomation.runtime.bo.TempResultsBO;
import com.normeria.testautomation.runtime.bo.TestCaseJobInstance;
import com.normeria.testautomation.runtime.bo.TestResult;

import java.awt.Toolkit;
import java.io.Closeable;
import java.io.IOException;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.service.spi.Stoppable;
import org.hibernate.tool.hbm2ddl.SchemaExport;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;
import org.hibernate.tool.hbm2ddl.SchemaValidator;

/**
 * This class is used to maintain a hibernate session factory for the database connection.
 *
 */
public class SessionFactorySupplier implements Closeable, java.lang.Runnable,Supplier<SessionFactory>
{

	public static final String CREATE_DB = "createDB";
	protected SessionFactory sessionFactory = null;

	protected ServiceRegistry serviceRegistry;

	protected Configuration configuration = null;
	protected HibernateConfiguration hibernateConfiguration = null;
	
	@VisibleForTesting
	public SessionFactorySupplier()
	{

	}
	
	public static SessionFactorySupplier create(){
		return new SessionFactorySupplier();
	}
	
	public SessionFactorySupplier(HibernateConfiguration hibernateConfiguration)
	{
		this.hibernateConfiguration = hibernateConfiguration;
	}

	/**
	 * Each call rebuilds configuration, registry and factory from scratch and overwrites the
	 * fields that run() later releases.
	 */
	@Override
	public SessionFactory get()
	{
		try
		{
			initialize();
			makeConfiguration();
			makeServiceRegistry();
			validateSchema();
			buildSessionFactory();

		}
		catch (HibernateException ex)
		{
			// A HibernateException from any step is printed, sounds a beep when an AWT toolkit is
			// available, and is rethrown as ExceptionInInitializerError, an Error that catch
			// blocks for Exception do not intercept.
			System.err.println("Initial SessionFactory creation failed." + ex);
			System.out.println("** HIBERNATE INIT ERROR **");
			Toolkit tk = Toolkit.getDefaultToolkit();
			if (tk != null)
			{
				tk.beep();
			}
			throw new ExceptionInInitializerError(ex);
		}
		return sessionFactory;
	}

	protected void validateSchema()
	{
		// Any exception from validation is caught; when schema changes are not allowed it is only
		// logged and the factory is still built against the unchanged schema.
		try
		{
			new SchemaValidator(serviceRegistry, configuration).validate();
		}
		catch (Exception database_not_in_sync_with_bos)
		{
			System.out.println("[DB Schema Validation Failed- Schema Changes Allowed=" + this.hibernateConfiguration.isSchemaChangesAllowed()+"Applying DB Updates" + database_not_in_sync_with_bos.getMessage());
			if (this.hibernateConfiguration.isSchemaChangesAllowed())
			{
				// With these flags SchemaExport writes only the create statements to the database
				// without printing a script, and SchemaUpdate then applies any remaining
				// differences to the live schema.
				new SchemaExport(serviceRegistry, configuration).execute(false,true, false, true);
				new SchemaUpdate(serviceRegistry, configuration).execute(false, true);
			}	
		}
	}

	protected void makeServiceRegistry()
	{
		// Requires makeConfiguration to have run first, since it reads the configuration's
		// properties.
		serviceRegistry = new StandardServiceRegistryBuilder().applySettings(configuration.getProperties()).build();
	}

	protected void buildSessionFactory()
	{
		sessionFactory = configuration.buildSessionFactory(serviceRegistry);
	}

	protected void makeConfiguration()
	{
		// The entity classes are added after the file is loaded, on top of any mappings the file
		// declares; a new entity must be listed here or validation and sessions will not know it.
		configuration = RuntimePropertiesLoader.getHibernateConfig(hibernateConfiguration);
		configuration.addAnnotatedClass(TestResult.class);
		configuration.addAnnotatedClass(FileAttachment.class);
		configuration.addAnnotatedClass(Comment.class);
		configuration.addAnnotatedClass(CommentAttachment.class);
		configuration.addAnnotatedClass(PageTrace.class);
		configuration.addAnnotatedClass(TestCaseJobInstance.class);
		configuration.addAnnotatedClass(BugBo.class);
		configuration.addAnnotatedClass(TempResultsBO.class);
		configuration.addAnnotatedClass(CacheDataStoreBO.class);
	    configuration.addAnnotatedClass(ExecutionRequestMetaData.class);
	}

	protected void initialize()
	{
		// Only fills a missing value, so a configuration passed to the constructor or setter wins
		// over HibernateConfiguration.current().
		if (hibernateConfiguration == null)
			hibernateConfiguration = HibernateConfiguration.current();
	}

	@Override
	public void run()
	{
		if (null != sessionFactory)
		{
			// The connection provider is stopped explicitly when it supports Stoppable, then the
			// factory is closed and the registry destroyed; with no built factory the whole method
			// does nothing.
			SessionFactoryImplementor sessionFactoryImplementor = (SessionFactoryImplementor) sessionFactory;
			ConnectionProvider connectionProvider = sessionFactoryImplementor.getConnectionProvider();
			if (Stoppable.class.isInstance(connectionProvider))
			{
				((Stoppable) connectionProvider).stop();
			}
			sessionFactory.close();
			StandardServiceRegistryBuilder.destroy(serviceRegistry);
		}
	}

	public SessionFactory getSessionFactory()
	{
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory)
	{
		this.sessionFactory = sessionFactory;
	}

	public ServiceRegistry getServiceRegistry()
	{
		return serviceRegistry;
	}

	public void setServiceRegistry(ServiceRegistry serviceRegistry)
	{
		this.serviceRegistry = serviceRegistry;
	}

	public Configuration getConfiguration()
	{
		return configuration;
	}

	public void setConfiguration(Configuration configuration)
	{
		this.configuration = configuration;
	}

	public HibernateConfiguration getHibernateConfiguration()
	{
		return hibernateConfiguration;
	}

	public void setHibernateConfiguration(HibernateConfiguration hibernateConfiguration)
	{
		this.hibernateConfiguration = hibernateConfiguration;
	}

	@Override
	public void close() throws IOException
	{
		// Delegating to run lets the same release work through try-with-resources and wherever a
		// Runnable is expected.
		run();
	}
}
