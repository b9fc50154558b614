/*
 * Starts an embedded Derby service through the platform starter, then builds a Hibernate
 * configuration for the Derby setup and registers ten annotated entity classes on it. A
 * SchemaExport built from that configuration drops and recreates their tables. The main thread
 * then sleeps so the process, and the Derby server started with it, stays up. The order matters:
 * the service must be running before the export opens its connection.
 */
package com.normeria.gta.sandbox.derby;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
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
import com.normeria.testautomation.runtime.core.util.HibernateConfiguration;
import com.normeria.testautomation.runtime.core.util.RuntimePropertiesLoader;
import com.normeria.testautomation.runtime.main.GTAFPlatform;
import com.normeria.testautomation.runtime.starter.ApplicationStarter;
import com.normeria.testautomation.runtime.starter.DerbyStarter;

import java.util.Set;

import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

public class DerbyDropCreateSchema {

  public static void main(String[] args){
    Set<Service> services = ImmutableSet.<Service>builder().add(new DerbyStarter()).build();
    ApplicationStarter starter = new GTAFPlatform();

    // Start Derby before building the export, because the export below works against the database
    // that the Derby Hibernate configuration points at.
    starter.start(services);

    Configuration configuration = RuntimePropertiesLoader.getHibernateConfig(HibernateConfiguration.DERBY);
    configuration.addAnnotatedClass(FileAttachment.class);
    configuration.addAnnotatedClass(TestResult.class);
    // Only the classes registered on the configuration get tables in the exported schema, so a new
    // entity has to be added to this array.
    for (Class<?> bo : new Class<?>[] {Comment.class, CommentAttachment.class, PageTrace.class, TestCaseJobInstance.class,
        BugBo.class, TempResultsBO.class, CacheDataStoreBO.class, ExecutionRequestMetaData.class}) {
      configuration.addAnnotatedClass(bo);
    }

    SchemaExport schemaExport = new SchemaExport(configuration);
    // The first flag prints the generated DDL to standard output and the second runs it against
    // the database.
    schemaExport.create(true, true);

    // keep the process (and the started Derby server) alive
    try {
      Thread.sleep(255555555555550000L);
    } catch (InterruptedException e) {
      // An interrupt ends the sleep early; main then prints the trace and returns.
      e.printStackTrace();
    }
  }

}
