/*
 * Client launcher built on GTAFPlatform that swaps the parent's service list for its own: Derby,
 * Guice, Hibernate and web starters, iterated in that order because ImmutableSet keeps insertion
 * order. The parent's SSH pool and file listener are not included.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.starter.DerbyStarter;
import com.normeria.testautomation.runtime.starter.GuiceStarter;
import com.normeria.testautomation.runtime.starter.HibernateStarter;
import com.normeria.testautomation.runtime.starter.WebStarter;

public class GTAFClient extends GTAFPlatform {

   @Override
   protected Iterable<? extends Service> getServices() {
      return ImmutableSet.<Service>builder()
            .add(new DerbyStarter())
            .add(new GuiceStarter())
            .add(new HibernateStarter())
            .add(new WebStarter())
            .build();
   }


   public static void main(String args[]){
      GTAFClient platform = new GTAFClient();
      platform.start(args);
   }

}
