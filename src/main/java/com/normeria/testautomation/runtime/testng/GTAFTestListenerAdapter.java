/*
 * Builds and tears down the script-running context for each TestNG test through the per-test
 * callbacks. onTestStart wraps a TestNGAutomationContext in a ScriptRunner, attaches the runner to
 * the result and starts it, unless TestCache already reports an open test. Each of the four
 * outcome callbacks records its TestStatus in TestCache, and then ends the runner found on the
 * result. Failures and skips first pass through handleFailure, which stores the failure reason and
 * takes screenshots. TestCache is the state these steps share, so each callback sets the status
 * first and ends the runner last.
 */
package com.normeria.testautomation.runtime.testng;

import com.normeria.testautomation.runtime.core.AutomationContext;
import com.normeria.testautomation.runtime.core.Runner;
import com.normeria.testautomation.runtime.core.ScriptRunner;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.TestStatus;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.util.ActionsUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FailedReason;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import org.apache.commons.lang.StringUtils;
import org.openqa.selenium.UnhandledAlertException;
import org.testng.ITestResult;
import org.testng.SkipException;
import org.testng.TestListenerAdapter;

public class GTAFTestListenerAdapter extends TestListenerAdapter {
  
  /**
   * Result attribute holding the runner that setUpContext started for that test; teardown ends it.
   */
  private static final String RUNNER_ATTRIBUTE = GTAFTestListenerAdapter.class.getName() + ".runner";
  /**
   * Invoked after a test succeeded.
   */
  @Override
  public void onTestSuccess(ITestResult result) {
    super.onTestSuccess(result);
    TestCache.setTestStatus(TestStatus.SUCCESSFUL);
    tearDownContext(result);
  }

  @Override
  public void onTestSkipped(ITestResult result) {
    super.onTestSkipped(result);
    TestCache.setTestStatus(TestStatus.SKIPPED);
    // Failure handling runs before tearDownContext, so the reason and screenshots are captured
    // while the runner has not yet been ended.
    handleFailure(result, TestStatus.SKIPPED);
    tearDownContext(result);
  }

  /**
   * Invoked after a test failed but within the success percentage
   */
  @Override
  public void onTestFailedButWithinSuccessPercentage(ITestResult result) {
    super.onTestFailedButWithinSuccessPercentage(result);
    TestCache.setTestStatus(TestStatus.SUCCESS_PERCENTAGE_FAILURE);
    tearDownContext(result);
  }

  /**
   * Invoked after a test failed.
   */
  @Override
  public void onTestFailure(ITestResult result) {
    super.onTestFailure(result);
    TestCache.setTestStatus(TestStatus.FAILED);
    handleFailure(result, TestStatus.FAILED);
    tearDownContext(result);
  }

  /**
   * When a test is open, converts the thrown error into a KryptonException through FailedReason.
   * It stores that exception's message and support URL in TestCache, puts it on the result in
   * place of the original throwable, and takes screenshots labelled by status. When no test is
   * open, only the raw error is logged. Any exception inside the open branch is logged and
   * swallowed, so the caller still goes on to teardown.
   */
  public void handleFailure(ITestResult result, TestStatus testStatus) {

    if (TestCache.isOpen()) {
      try {

        // An unhandled alert is accepted here, and its text logged, before any screenshot is
        // taken.
        if (result.getThrowable() instanceof UnhandledAlertException) {
          Actions.log("[UNEXPECTED ALERT MSG ] %s", Actions.alertAccept());
        }
        KryptonException kre = FailedReason.getReason(result.getThrowable());
        Actions.logger().error("FAILED CAUSE:", result.getThrowable());
        TestCache.setReason(kre.getMessage());
        TestCache.setReasonUrl(kre.getSupportUrl());
        result.setThrowable(kre);

        // Status names are compared, so FAILED gets the failure label and any other status,
        // SKIPPED from the callers here, gets the skipped label.
        if (StringUtils.equalsIgnoreCase(TestStatus.FAILED.name(), testStatus.name())) {
          ActionsUtil.screenshot("Testscript Failed Point" , null);
          Actions.screenshot("Testscript Failed Point");
        } else {
          ActionsUtil.screenshot("Testscript Skipped Point" , null);
          Actions.screenshot("Testscript Skipped Point");
        }

      } catch (Exception e) {
        Actions.logger().error("Failed to Capture Screenshot of Test Failure", result.getThrowable());
      }
    } else {
      Alarm.error("FAILED CAUSE:", result.getThrowable());
    }
  }

  /**
   * Invoked each time before a test will be invoked.
   */
  @Override
  public void onTestStart(ITestResult result) {
    setUpContext(result);
    super.onTestStart(result);
    
  }

  /**
   * Returns early while TestCache reports an open test, so a second start does not replace the
   * running context. A SkipException is rethrown so that TestNG skips the test. Any other setup
   * error is only logged, and the test goes on, possibly with no runner attached.
   */
  private void setUpContext(ITestResult result) {
    if (TestCache.isOpen()) {
      return;
    }

    Alarm.info("[DriverScript] Setting Up Test Context....");

    try {
      Alarm.info("[Thread] " + Thread.currentThread().getName());

      AutomationContext context = new TestNGAutomationContext(result);
      Runner testRunner=new ScriptRunner(context);
      // The runner is attached before start(), so teardown can still end it when start() throws.
      result.setAttribute(RUNNER_ATTRIBUTE, testRunner);
      testRunner.start();

    } catch (SkipException anySkipEx) {
      Alarm.error("[DriverScript] Failed to setUpContext ", anySkipEx);
      throw anySkipEx;
    } catch (Exception failed_to_setup_context) {
      Alarm.error("[DriverScript] Failed to setUpContext ", failed_to_setup_context);
    }

    Alarm.info("[DriverScript] Setting Up Test Context COMPLETED");

  }

  private void tearDownContext(ITestResult result) {

    Alarm.info("[DriverScript] TestCache.isOpen=" + TestCache.isOpen());
    Alarm.info("[DriverScript] Resetting Test Context....");

    // No runner is attached to the result until a setUpContext call for it reaches the assignment.
    Runner testRunner = (Runner) result.getAttribute(RUNNER_ATTRIBUTE);
    if(testRunner !=null){
      testRunner.end();
    }
    
    Alarm.info("[DriverScript] Resetting Test Context COMPLETED");
  }
}
