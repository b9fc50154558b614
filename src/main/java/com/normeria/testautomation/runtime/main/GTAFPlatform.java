/*
 * Base launcher for the GTAF variants: it extends CommandLineStarter and by default supplies five
 * services, Derby, Guice, SSH pool, Hibernate and a file listener. The subclasses in this package
 * override getServices wholesale and reuse only the inherited start path.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.sftp.KryptonFilelistener;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;
import com.normeria.testautomation.runtime.starter.DerbyStarter;
import com.normeria.testautomation.runtime.starter.GuiceStarter;
import com.normeria.testautomation.runtime.starter.HibernateStarter;
import com.normeria.testautomation.runtime.starter.SSHPoolStarter;

public class GTAFPlatform extends CommandLineStarter {

   @Override
   protected Iterable<? extends Service> getServices() {
      // ImmutableSet iterates in insertion order, so this order is what any caller of getServices
      // sees.
      return ImmutableSet.<Service>builder()
            .add(new DerbyStarter())
            .add(new GuiceStarter())
            .add(new SSHPoolStarter())
            .add(new HibernateStarter())
            .add(new KryptonFilelistener())
            .build();
   }


   public static void main(String args[]){
      GTAFPlatform platform = new GTAFPlatform();
      platform.start(args);
   }

}
