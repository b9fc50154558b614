/*
 * Opens a script session for one test from an AutomationContext and closes it again, implementing
 * the Runner start and end pair that Scripts.exec drives. start() opens the shared session only
 * when none is open and copies the context's settings into it. For web runs it resolves the
 * environment and build information; for mobile runs it configures an Appium server. It then
 * injects @Customer and @Precondition fields into the test instance before the benchmark and
 * production steps. end() closes the session if it is open and stops Appium for mobile contexts.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Throwables;
import com.normeria.testautomation.runtime.annotations.Customer;
import com.normeria.testautomation.runtime.annotations.Precondition;
import com.normeria.testautomation.runtime.bo.Credential;
import com.normeria.testautomation.runtime.bo.Password;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.BenchmarkActions;
import com.normeria.testautomation.runtime.core.api.Environments;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.core.api.MemberFieldFunction;
import com.normeria.testautomation.runtime.core.api.Organizations;
import com.normeria.testautomation.runtime.core.api.Scriptlet;
import com.normeria.testautomation.runtime.core.api.TestData;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.core.util.RSSProductVersion;
import com.normeria.testautomation.runtime.core.util.UserPermissions;
import com.normeria.testautomation.runtime.exception.PreconditionFailedException;
import com.normeria.testautomation.runtime.exception.UnauthorizedException;
import com.normeria.testautomation.runtime.exception.UnreachableEnvironmentException;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.starter.AppiumStarter;
import com.normeria.testautomation.runtime.sftp.KryptonFilelistener;

import java.lang.reflect.Field;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.grep4j.core.model.Profile;
import org.grep4j.core.model.ProfileBuilder;
import org.openqa.selenium.By;
import org.testng.SkipException;

public class ScriptRunner extends ScriptSession implements Runner {

    /**
     * Holds every setting that start() copies into the session. It is also read in end() to decide
     * whether to stop Appium.
     */
    private AutomationContext context = null;

    public ScriptRunner(AutomationContext context) {
        this.context = context;
    }

    @Override
    public void start() {

        // If a session is already open, start() does nothing, and this context's settings are not
        // applied to it.
        if (!isOpen()) {
            doStart();
        }
    }

    private void doStart() {

        System.out.println("[DriverScript] Opening Test cache For" + context.getScriptName());
        // The session is opened before anything else because the next step reads
        // TestCache.getUuid().
        ScriptSession.open(context);
        try {
            KryptonFilelistener.Helper.createDirectory(TestCache.getUuid());
        } catch (Exception e) {
            // Any failure creating the per-execution directory aborts startup with a
            // ResourceNotFoundException that wraps the cause.
            throw new ResourceNotFoundException("Failed to create directory for " + context.getExecutionUUID(), e);
        }

        setTestContext(context.getTestContext());
        setDryRunMode(context.getDryRunMode());
        setScreenshotsEnabled(context.getScreenshotsEnabled());
        setCapabilities(context.getCapabilities());
        setTestType(context.getTestType());
        setTestExecutionPlan(context.getTestExecutionPlan());
        setTestExecutionPlanFullName(context.getTestExecutionPlanFullName());
        this.getLogger().info(new StringBuilder("[RUNTIME VERSION]: ").append(Toolbox.getRuntimeVersion()).toString());
        try {
            // A failure reading the screen size is only reported through Alarm, and startup
            // continues.
            this.getLogger().info(new StringBuilder("[SCREEN RESOLUTION]: Width:").append(Toolbox.getScreenWidth()).append("\tHeight:").append(Toolbox.getScreenHeight()).toString());
        } catch (Exception screenResolutionEx) {
            Alarm.error("[ScriptRunner] Can not get screen resolutions ", screenResolutionEx);
        }

        this.getLogger().info("[DriverScript] initialed browser " + getCapabilities());
        this.getLogger().info("[DriverScript] DataFolder " + getDataFolder());
        this.getLogger().info("[TestData] Data Folder Refers to " + TestData.getDataFolder());

        // Environment, organization and build info are set only for non-mobile contexts. For
        // mobile contexts, getEnv() keeps whatever the session already holds, and injectCustomers
        // and the benchmark profile read that later.
        if (!context.isMobileCapable()) {

            setEnv(context.getEnvironment());

            // Too particular for the GTN case ONLY
            if (Environment.Company.NormeRia == context.getEnvironment().getCompany()) {
                setGTNOrg(Organizations.createGTN(getEnv()));
                setFteid(context.getFteid());
                // Building this message calls validateEnvironment(). The catch below calls it
                // again to decide whether a contact failure is fatal.
                System.out.println("[DriverScript] Please wait we're verifying environment availability " + context.validateEnvironment());
                try {
                    // Fetching the RSS product version doubles as the reachability check, and its
                    // raw RSS text is stored as build info.
                    RSSProductVersion buidPro = RSSProductVersion.of(getEnv());
                    setBuildInfo(buidPro.getRawRss());
                } catch (Throwable unable_make_contact_to_env) {
                    // A failure is fatal only when the environment is outside DEV and validation
                    // is requested. For example, a DEV environment, or validation switched off,
                    // only logs a warning with the root-cause message, and startup continues
                    // without build info.
                    if (Environments.notIn(getEnv(), Envs.DEV) && context.validateEnvironment()) { // Failed
                        this.getLogger().error("UnreachableEnvironmentException", unable_make_contact_to_env);
                        throw new UnreachableEnvironmentException(getEnv(), unable_make_contact_to_env);
                    } else {
                        this.getLogger().warn(String.format("Unable to fetch Env build no due to %s", Throwables.getRootCause(unable_make_contact_to_env).getMessage()));
                    }

                }
            }
        }

        // Mobile setup is skipped under agent execution even for a mobile context, yet end() still
        // shuts Appium down for any mobile context.
        if (context.isMobileCapable() && !Toolbox.isAgentExecution()) {

            this.getLogger().info("[DriverScript] Configuring Mobile Capabilities " + getScriptName());

            setMobilePlatform(context.getPlatformName());
            setMobileCapabilities(context.getMobileCapabilities());
            setMobileDriverProvider(context.getMobileDriverProvider());
            setMobileScreenshotsEnabled(context.getMobileScreenshotsEnabled());
            setMobileApplicationType(context.getMobileApplicationType());
            // Starts the Appium server on the default port; end() shuts it down on the same port.
            AppiumStarter.getInstance().start(GTAFConfig.DEFAULT_APPIUM_PORT.intValue());
            // Only mobile web applications get a driver here, built from the context's web URL.
            // Other application types get no driver at this point.
            if (context.getMobileApplicationType().equals(ApplicationType.MOBILE_WEB))
                setMobileDriver(context.setMobileWebURL());
        }

        // Customer and Precondition Injection
        final Object testInstance = context.getInstance();
        // Customers are injected before preconditions, so precondition scriptlets, which receive
        // the test instance, already see its @Customer fields filled.
        injectCustomers(testInstance);
        injectPreconditions(testInstance);
        if (context.isBenchmarkCapable()) {
            // Benchmark contexts replace the test type copied from the context earlier in start().
            setTestType(TestType.BENCHMARK);
            setBenchmarkCapable();
            // The profile is built from getEnv(), so it depends on the environment set in the
            // non-mobile branch above.
            setProfileFixture(makeProfileFixture());
            BenchmarkActions.clearRequestLogs();
        }

        // Production runs pass the checkpoint only after injection, and the credentials read there
        // are stored in TestCache.
        if (Envs.PRODUCTION.get().equals(context.getEnvironment())) {
            goToEidCheckPoint();
        }

        System.out.println("[DriverScript] Test cache opened for" + getScriptName());
        System.out.println("[DriverScript] Product Release Version " + getBuildNo());

    }

    /**
     * Injecting @Precondition on instance fields
     * 
     * @param testInstance
     */
	private void injectPreconditions(final Object testInstance) {
        // A null instance means there is nothing to inject; injectCustomers opens with the same
        // check.
        if (null == testInstance)
            return;
        try {
            Toolbox.injectMembers(testInstance, new MemberFieldFunction() {
                @Override
                public Object apply(Field field) {

                    Precondition pc = field.getAnnotation(Precondition.class);
                    // The scriptlet is created through Factory.create from the runtime classes of
                    // the test instance and of the annotation value, in that order, with those two
                    // objects as arguments.
                    final Class<?>[] paramTypes = { testInstance.getClass(), pc.value().getClass() };
                    final Scriptlet<?> svp = Factory.create(pc.scriptlet(), paramTypes, new Object[] { testInstance, pc.value() });
                    try {
                        // The scriptlet's result becomes the annotated field's value.
                        return svp.call();
                    } catch (SkipException e) {
                        // SkipException passes through unwrapped, so the test is reported as
                        // skipped rather than as a failed precondition. Every other exception from
                        // call() is wrapped.
                        throw e;
                    } catch (Exception e) {
                        throw new PreconditionFailedException("Precondition Failed> " + svp.getClass().getName(), e);
                    }
                }

                @Override
                public boolean predicate(Field field) {
                    Precondition v = field.getAnnotation(Precondition.class);
                    return null != v;
                }
            });
        } catch (PreconditionFailedException e) {
            // The outer handler logs and rethrows PreconditionFailedException and SkipException
            // unchanged. Anything else, such as a failure creating the scriptlet, is wrapped into
            // a PreconditionFailedException carrying only its root-cause message.
            getLogger().warn("PreconditionFailedException " + (e.getMessage()), e);
            throw e;

        } catch (SkipException e) {
            getLogger().warn("Failed " + (e.getMessage()), e);
            throw e;
        } catch (Throwable e) {
            String failedShortMessage = Throwables.getRootCause(e).getMessage();
            getLogger().warn("PreconditionFailedException-" + (failedShortMessage), e);
            throw new PreconditionFailedException("Precondition Failed> " + failedShortMessage, e);
        }
    }

    /**
     * Injecting @Customer on instance fields
     * 
     * @param testInstance
     */
    private void injectCustomers(Object testInstance) {

        if (null == testInstance)
            return;

        // Read once, before any field is visited, so every @Customer field is resolved against the
        // same environment.
        final Environment env = getEnv();

        Toolbox.injectMembers(testInstance, new MemberFieldFunction() {
            @Override
            public Object apply(Field field) {

                Customer setup = field.getAnnotation(Customer.class);
                // Each annotated field receives the organization that Organizations.lookUp returns
                // for its alias in that environment.
                return Organizations.lookUp(env, setup.alias());
            }

            @Override
            public boolean predicate(Field field) {
                Customer setup = field.getAnnotation(Customer.class);
                return null != setup;
            }
        });

    }

    /**
     * Builds a grep4j profile for reading the request log on the environment's host over port 22.
     * It uses a key file that is made executable inside the test temp directory.
     */
    private Profile makeProfileFixture() {
        return ProfileBuilder
                .newBuilder()
                .name("Krypton-Runtime Profile")
                .filePath("/var/log/TradeCard/request.log")
                .onRemotehostAndPort(getEnv().getBaseUrl().getHost(), 22)
                .userAuthPrivateKeyLocation(
                        Toolbox.makeResourceExecutable("/ssh-keys/vagrant/vagrant.rsa", getTestTempDir().toFile()).getAbsolutePath()).withUser("vagrant")
                .build();
    }

    /**
     * Checkpoint entry for Production Environment
     */
    private void goToEidCheckPoint() {
        String userName = Actions.getAutomator();
        // Users without permission are stopped with UnauthorizedException before any page is
        // opened.
        if (!UserPermissions.INSTANCE.hasPermission(userName)) {
            throw new UnauthorizedException();
        } else {
            // go to EID CheckPoint;
            Actions.goTo("http://checkpoint-portal.example/EID-CheckPoint.html");
            // Waits, with a limit of 50 in the unit Actions.waitUntilPresent uses, for the element
            // with id go before reading the form.
            Actions.waitUntilPresent(By.id("go"), 50L);

            Credential prodCredentials = new Credential();

            // User id, password and EID are read from the page's fields and bundled into one
            // Credential.
            prodCredentials.setUserId(Actions.findText(By.id("userName")).value());
            prodCredentials.setPassword(new Password(Actions.findText(By.id("password")).value()));
            prodCredentials.setEid(Actions.findText(By.id("eid")).value());
            // save for logged in profile
            TestCache.setUserCredentials(prodCredentials);
        }

    }

    @Override
    public void end() {
        // Closing only an open session means end() does nothing to the session after a start()
        // that opened none, or after a previous end().
        if (isOpen()) {
            close();
        }
        // Appium is stopped for every mobile context, whether or not a session was open.
        if (context.isMobileCapable())
            AppiumStarter.getInstance().shutDown(GTAFConfig.DEFAULT_APPIUM_PORT.intValue());
    }

}
