/*
 * Variant of GTAFPlatform whose override drops the parent's services and returns a web, a Guice
 * and a Hibernate starter.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.starter.GuiceStarter;
import com.normeria.testautomation.runtime.starter.HibernateStarter;
import com.normeria.testautomation.runtime.starter.WebStarter;

public class GTAFAppServer2 extends GTAFPlatform {

   @Override
   protected Iterable<? extends Service> getServices() {
      // ImmutableSet keeps insertion order, so here the web starter precedes Guice, unlike
      // GTAFServer and GTAFClient.
      return ImmutableSet.<Service>builder()
      .add(new WebStarter())
      .add(new GuiceStarter())
            .add(new HibernateStarter())
            .build();
   }

   public static void main(String args[]){
      GTAFAppServer2 platform = new GTAFAppServer2();
      platform.start(args);
   }

}
