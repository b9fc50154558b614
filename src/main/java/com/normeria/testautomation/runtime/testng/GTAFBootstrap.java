/*
 * Starts the platform when TestNG begins a run and stops it when the run ends, acting as a TestNG
 * execution listener. onExecutionStart creates a GTAFPlatform, starts it with an empty argument
 * array and keeps it in the starter field. onExecutionFinish calls stopAsync on that field, so it
 * depends on the start callback having run first.
 */
package com.normeria.testautomation.runtime.testng;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.main.GTAFPlatform;
import com.normeria.testautomation.runtime.starter.ApplicationStarter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.testng.IExecutionListener;

/**
 * This Class is just for bootstrapping and starting the Krypton Platform
 *
 */
public class GTAFBootstrap implements IExecutionListener, KryptonPlatformBootstrap {

  private static final Logger LOG = LoggerFactory.getLogger(GTAFBootstrap.class);

  private ApplicationStarter starter;

  @Override
  public void onExecutionStart() {
    Alarm.out("[KryptonBootstrap] Starting...");

    String[] defaultArgs = new String[] {};
    this.starter = new GTAFPlatform();
    this.starter.start(defaultArgs);

    Alarm.out("[KryptonBootstrap] Starting Completed.");
  }

  @Override
  public void onExecutionFinish() {
    Alarm.out("[KryptonBootstrap] Stopping Service....");
    this.starter.stopAsync();
    Alarm.out("[KryptonBootstrap] Stopped Service.");
  }

}
