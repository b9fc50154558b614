/*
 * Combines eight capability interfaces (environment, capabilities, browser name, test type, driver
 * provider, timeouts and mobile capabilities and driver) into one context that a running script
 * queries. On top of these it adds script and execution-plan identity, run flags, optional
 * metadata and mobile device and app settings. AbstractAutomationContext implements a subset with
 * fixed defaults, and concrete contexts supply the rest.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Optional;
import com.normeria.testautomation.runtime.mobile.core.HasMobileCapabilities;
import com.normeria.testautomation.runtime.mobile.core.HasMobileDriverProvider;
import com.normeria.testautomation.runtime.mobile.core.MobileScriptContext;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.AutomatorName;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;

import io.appium.java_client.MobileDriver;

import java.util.Map;

import org.testng.ITestContext;

public interface AutomationContext extends HasEnvironment, HasCapabilities, HasBrowserName, HasTestType
        , HasDriverProvider, HasTimeouts, HasMobileCapabilities, HasMobileDriverProvider {

    /**
     * In AbstractAutomationContext this is a fresh random UUID per call, not a stable id for the
     * run.
     */
    String getExecutionUUID();

    /**
     * AbstractAutomationContext builds getTestInstance by appending getExecutionUUID directly to
     * this name.
     */
    String getScriptName();

    String getScriptUUID();

    String getTestExecutionPlan();

    String getTestExecutionPlanFullName();

    String getTestExecutionPlanUUID();

    /**
     * @return Unique String for this test instance
     */
    String getTestInstance();

    /**
     * AbstractAutomationContext answers false here and true for validateEnvironment, without
     * checking anything.
     */
    boolean isBenchmarkCapable();

    boolean getDryRunMode();

    boolean getScreenshotsEnabled();

    boolean validateEnvironment();

    String getFteid();

    /**
     * AbstractAutomationContext returns absent for dataFolder, binaryFilePath, testManagerId and
     * overrideAllContextVersion. The other Optional members get no default there, so each concrete
     * context must implement them.
     */
    Optional<String> dataFolder();

    Optional<String> binaryFilePath();

    ScriptContext getScriptContext();

    Object getInstance();

    int getDelay();

    /**
     * May return null; the abstract base does so.
     */
    ITestContext getTestContext();

    Optional<String> testManagerId();

    Optional<String> overrideProductLabel();

    Optional<String> overrideProductTag();

    Optional<String> overrideAllContextVersion();

    Optional<String> parallelExecutionMetaData();

    Optional<String> getBuildNo();

    Optional<String> getScriptExecutor();

    Optional<String> getScriptExecutorPrettyName();

    Optional<String> getOrganization();

    Optional<String> getResultId();

    /**
     * The abstract base returns MobileScriptContext.Helper.SYSTEM_DEFAULT.get(), as it does for
     * getScriptContext with ScriptContext's helper.
     */
    MobileScriptContext getMobileScriptContext();

    boolean isMobileCapable();

    Optional<Map<String, String>> getAuthHeaders();

    Optional<String> getAPIUrl();

    String getOrientation();

    String getAppPath();

    String getWebAppUrl();

    boolean getMobileScreenshotsEnabled();

    DevicePlatform getPlatformName();

    ApplicationType getMobileApplicationType();

    boolean getAutoGrantPermissions();

    boolean getAutoAcceptAlerts();

    String getEmulator();

    boolean isRealDevice();

    boolean noReset();

    boolean fullReset();

    String getUDID();

    String getBundleId();

    String getAppPackage();

    String getAppActivity();

    Optional<String> getOrganizationId();

    String getMobileBrowser();

    MobileDriver setMobileWebURL();

    String getAppWaitActivity();

    int getAppWaitDuration();

    AutomatorName getAutomatorName();

}
