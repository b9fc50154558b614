/*
 * Tags each TestNG suite with a fresh random UUID when it starts, stored under the TEP_ID
 * attribute, and logs the suite name with that id; suite finish does nothing.
 */
package com.normeria.testautomation.runtime.testng;

import com.normeria.testautomation.runtime.core.util.Alarm;

import java.util.UUID;

import org.testng.ISuite;
import org.testng.ISuiteListener;

public class GTAFSuiteListener implements ISuiteListener {

  public static final String TEP_ID = "__test.exec.tep.uuid";

  @Override
  public void onStart(ISuite suite) {
    suite.setAttribute(TEP_ID, this.makeTestPlanUUID());
    
    Alarm.out("[SUITE] " + suite.getName() + "| UID=" + suite.getAttribute(TEP_ID));
  }

  private String makeTestPlanUUID() {
    return UUID.randomUUID().toString();
  }

  @Override
  public void onFinish(ISuite suite) {
    //NOTHING HERE
  }
}
