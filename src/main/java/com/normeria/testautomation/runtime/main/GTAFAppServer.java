/*
 * Variant of GTAFPlatform that replaces the parent's service set instead of adding to it, so its
 * getServices yields only a Guice starter and then a Hibernate starter, without Derby, SSH pool or
 * file listener.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.starter.GuiceStarter;
import com.normeria.testautomation.runtime.starter.HibernateStarter;

public class GTAFAppServer extends GTAFPlatform {

   @Override
   protected Iterable<? extends Service> getServices() {
      return ImmutableSet.<Service>builder()
            .add(new GuiceStarter())
            .add(new HibernateStarter())
            .build();
   }

   public static void main(String args[]){
      GTAFAppServer platform = new GTAFAppServer();
      platform.start(args);
   }

}
