/*
 * Supplies defaults for part of AutomationContext and leaves the rest, such as getScriptName and
 * getCapabilities, to subclasses. Identity values come from a system property and from fresh
 * random UUIDs. The three timeouts come from getParameter, which reads a property or environment
 * variable through Toolbox and falls back to fixed numbers. Optional settings default to absent,
 * flags to false or true, and the test context to null. The script contexts default to their
 * helpers' system defaults.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Optional;
import com.normeria.testautomation.runtime.mobile.core.MobileScriptContext;

import java.util.UUID;

import org.apache.commons.lang3.math.NumberUtils;
import org.jboss.netty.util.internal.SystemPropertyUtil;
import org.testng.ITestContext;

public abstract class AbstractAutomationContext implements AutomationContext {

    private static final int NO_DELAY = 0;

    @Override
    public String getFteid() {
        return SystemPropertyUtil.get("FTE_ID");
    }

    @Override
    public String getExecutionUUID() {
        // Makes a new random UUID on each call, so two calls, including the one inside
        // getTestInstance, return different strings.
        return UUID.randomUUID().toString();
    }

    @Override
    public String getTestInstance() {
        // Joins the script name and a fresh UUID with no separator, e.g. Login followed by a
        // 36-character UUID.
        return this.getScriptName() + this.getExecutionUUID();
    }

    @Override
    public String getBrowserName() {
        return this.getCapabilities().getBrowserName();
    }

    @Override
    public boolean isBenchmarkCapable() {
        return false;
    }

    @Override
    public Optional<String> dataFolder() {
        return Optional.absent();
    }

    @Override
    public boolean validateEnvironment() {
        return true;
    }

    @Override
    public int getDelay() {
        return NO_DELAY;
    }

    @Override
    public ITestContext getTestContext() {
        // Returns null unless a subclass overrides it, so callers must check before use.
        return null;
    }

    public String getParameter(String key) {
        // Passes a null default, so a missing key yields whatever Toolbox returns when given a
        // null default.
        return this.getParameter(key, null);
    }

    public String getParameter(String key, String defaultValue) {
        return Toolbox.readPropertyOrEnv(key, defaultValue);
    }

    @Override
    public long implicitlyWaitTime() {
        String time = getParameter("implicitlyWaitTime");
        // NumberUtils.toLong returns the fallback when the text is null or not a whole number:
        // '30' gives 30, while '' or '2.5' gives 15.
        return NumberUtils.toLong(time, 15);
    }

    @Override
    public long scriptTimeout() {
        String time = getParameter("scriptTimeout");
        return NumberUtils.toLong(time, 15);
    }

    @Override
    public long pageLoadTimeout() {
        String time = getParameter("pageLoadTimeout");
        // Uses the same parsing as the two timeouts above, with a fallback of 45.
        return NumberUtils.toLong(time, 45);
    }

    @Override
    public Optional<String> binaryFilePath() {
        return Optional.absent();
    }

    @Override
    public ScriptContext getScriptContext() {
        return ScriptContext.Helper.SYSTEM_DEFAULT.get();
    }

    @Override
    public Optional<String> testManagerId() {
        return Optional.absent();
    }

    @Override
    public Optional<String> overrideAllContextVersion() {
        return Optional.absent();
    }

    @Override
    public MobileScriptContext getMobileScriptContext() {
        return MobileScriptContext.Helper.SYSTEM_DEFAULT.get();
    }

}
