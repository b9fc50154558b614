/*
 * Drives start-up and shutdown of the Guava services for a command-line run. start registers this
 * instance with Toolbox, then preStart loads the runtime version, the configuration and optional
 * global cache values. A ServiceManager then starts the services and the calling thread blocks
 * until all of them are healthy. Listeners passed to subscribe are kept in a lazily created list
 * and receive one PostStartupEvent when the manager turns healthy. A failed service ends the
 * process with status 1, and a shutdown hook kills recorded application processes and stops the
 * manager.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Stopwatch;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.Service;
import com.google.common.util.concurrent.ServiceManager;
import com.normeria.krypton.commons.eventbus.CheckedEventBus;
import com.normeria.runtime.integrator.DataIntegrator;
import com.normeria.testautomation.runtime.core.ConfigurationBuilder;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.starter.event.AppStarterLifecycleEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConfigurationUtils;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.openqa.selenium.os.WindowsUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link CommandLineStarter} handles starting application from command line
 * 
 * 
 */
public abstract class CommandLineStarter implements ApplicationStarter {

	static final Logger LOG = LoggerFactory.getLogger(CommandLineStarter.class);

	/**
	 * Null until doStart creates it, and start refuses to run again once it is set. isRunning,
	 * waitForEndOfStartup, stopAsync, getService and dump dereference it, so start must have been
	 * called first.
	 */
	private ServiceManager manager = null;

	/**
	 * Memoized, so the list is created on first use and then shared. subscribe adds to it, and the
	 * healthy listener drains it once and then drops the reference.
	 */
	private Supplier<List<AppStarterLifecycleEvent>> eventsSubscriptions = Suppliers.memoize(() -> Lists.newArrayList());

	@Override
	public ServiceManager getManager() {
		return this.manager;
	}

	@Override
	public void start(final String[] args) {
		start(args, getServices());
	}

	@Override
	public void start(final Iterable<? extends Service> services) {
		start(new String[] {}, services);
	}

	public void start(final String[] args, final Iterable<? extends Service> services) {
		// Start may run only once per process. A second call on this instance, or any starter
		// already registered in Toolbox, is refused before anything starts.
		if (manager != null || Toolbox.getStarter() != null) {
			LOG.warn("[Starter] Starter is recalled");
			throw new RuntimeException("GTAF Instance is running already.");
		}
		Thread.currentThread().setName(getClass().getSimpleName());
		// Registered before the services start, so a service's startUp, such as DerbyStarter's,
		// can reach this starter through Toolbox.getStarter() and subscribe to it.
		Toolbox.setStarter(this);
		startAndWait(services);
	}

	/**
	 * Gets all the {@link Service}s that will be started 
	 * by this {@link ApplicationStarter}
	 * @return 	{@link Service}s
	 */
	protected abstract Iterable<? extends Service> getServices();

	private void doStart(Iterable<? extends Service> services) {
		Alarm.out("Starting Services");
		// Runs before the manager is built, so the version, configuration and global cache values
		// are in place when the services start.
		preStart();

		manager = new ServiceManager(services);
		// With a direct executor, these callbacks run on whichever thread triggers the state
		// change.
		manager.addListener(new ServiceManager.Listener() {
			public void stopped() {
			}

			public void healthy() {
				// A fresh bus gets every collected subscriber, and the event is posted once;
				// nulling the list afterwards means a second delivery has nothing to draw from.
				final CheckedEventBus appEvents = CheckedEventBus.create();
				eventsSubscriptions.get().stream().forEach(appEvents::register);
				appEvents.post(new AppStarterLifecycleEvent.PostStartupEvent());
				eventsSubscriptions = null;
			}

			public void failure(Service service) {
				LOG.error("Critical Error App Start up with Service " + service.toString(), service.failureCause());
				// A failing service, during start-up or later, terminates the JVM with status 1
				// after its cause is logged.
				System.exit(1);
			}
		},
		MoreExecutors.newDirectExecutorService());
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				Alarm.out("Shutdown Hook");
				try {
					// Kills each recorded process before stopping the services, then waits up to
					// 10 seconds; a timeout is swallowed so the hook still returns.
					TestCache.OPENEDAPPLICATIONS.forEach(app -> WindowsUtils.killPID(app));
					TestCache.OPENEDAPPLICATIONS.clear();
					manager.stopAsync()
					.awaitStopped(10, TimeUnit.SECONDS);
				} catch (TimeoutException ex) {
				}
			}
		});
		// Returns at once; startAndWait blocks afterwards through waitForEndOfStartup.
		manager.startAsync();
	}
	
	public void preStart() {
		loadRuntimeVersion();
		loadGTAFConfiguration();
		// Manager execution: the manager's API URL (with its port) for the permission calls, and the
		// organization whose users see every row.
		String managerApiUrl = Toolbox.readPropertyOrEnv("manager.api.url", null);
		// Each value goes into the global cache only when the property or environment variable is
		// set.
		if (managerApiUrl != null) {
			DataIntegrator.setGlobalCache(DataIntegrator.CacheKey.MANAGER_API_URL, managerApiUrl);
		}
		String allowAllOrg = Toolbox.readPropertyOrEnv("viewer.access.allow.all.org", null);
		if (allowAllOrg != null) {
			DataIntegrator.setGlobalCache(DataIntegrator.CacheKey.VIEWER_ACCESS_ALLOW_ALL_ORG, allowAllOrg);
		}
		Toolbox.registerSecurityProviders();
	}

	/**
	 * Defaults come from every GTAFConfig value, and entries from a sibling gtaf.config override
	 * them key by key. If the file is missing or cannot be parsed, the defaults alone are
	 * installed.
	 */
	public static void loadGTAFConfiguration() {
		final Configuration target = ConfigurationBuilder.using(new PropertiesConfiguration()).with(GTAFConfig.values()).build();
		File configFile = Toolbox.resolveSibling("gtaf.config");
		if (configFile.exists()) {
			try {
				Configuration source = new PropertiesConfiguration(configFile);
				ConfigurationUtils.copy(source, target);
			} catch (ConfigurationException e) {
				System.err.println("[Starter] Failed to Reload : <gtaf.config>");
				Toolbox.failedLogger().error("[Starter] Failed to Reload : <gtaf.config>", e);
			}
		}
		Toolbox.setConfiguration(target);
	}

	public void loadRuntimeVersion() {
		// Reads both version keys from the classpath resource. An IOException is printed, and the
		// versions are then left unset.
		try (InputStream inStream = getClass().getResourceAsStream("/version.properties");) {
			Properties p = new Properties();
			p.load(inStream);
			Toolbox.setRuntimeVersion(p.getProperty("gta-runtime.version"));
			Toolbox.setSeleniumVersion(p.getProperty("gta-runtime.selenium.version"));
		} catch (IOException e) {
			System.err.println("[Starter] Failed to fetch runtime version");
			e.printStackTrace();
		}
	}

	private void startAndWait(Iterable<? extends Service> services) {
		doStart(services);
		waitForEndOfStartup();
	}
	
	@Override
	public void waitForEndOfStartup(){
		// Blocks until every service is running; Guava's awaitHealthy throws IllegalStateException
		// if the manager can no longer become healthy.
		manager.awaitHealthy();
	}

	@Override
	public boolean isRunning() {
		return manager.isHealthy();
	}

	/**
	 * Lets each AsyncService finish its pending work first and logs the seconds it took. Only then
	 * does it stop all services, blocking until each has stopped.
	 */
	@Override
	public void stopAsync() {
		ImmutableCollection<Service> services = getRunningServices();
		for (Service service : services) {
			if (service instanceof AsyncService) {
				Stopwatch sw = Stopwatch.createStarted();
				((AsyncService) service).awaitCompletion();
				Alarm.info("[Starter] AsyncWorker " + service.getClass().getName() + " took " + sw.elapsed(TimeUnit.SECONDS));
			}
		}
		manager.stopAsync().awaitStopped();
	}

	public ImmutableCollection<Service> getRunningServices() {
		// Flattens the state-to-services multimap, so every managed service is returned whatever
		// its state.
		return manager.servicesByState().values();
	}

	/**
	 * Returns the first managed service that is an instance of clazz, subclasses included, or null
	 * when none matches.
	 */
	@Override
	public Service getService(Class<? extends Service> clazz) {
		ImmutableCollection<Service> services = getRunningServices();
		for (Service service : services) {
			if (clazz.isInstance(service)) {
				return service;
			}
		}
		return null;
	}

	@Override
	public void dump() {
		// Logs the string form of each managed service as one list, at warn level.
		String runninServices = FluentIterable.from(getRunningServices()).transform(Functions.toStringFunction()).toString();
		Alarm.warn(runninServices);
	}

	@Override
	public void subscribe(AppStarterLifecycleEvent event) {
		// A null event is rejected with NullPointerException before it reaches the list.
		this.eventsSubscriptions.get().add(Preconditions.checkNotNull(event));
	}
}
