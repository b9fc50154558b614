/*
 * Guava idle service that may start a Derby network server on the loopback address and the
 * configured port, then stop it again on shutdown. It starts one only when Derby is the current
 * Hibernate configuration and the port is free. It then waits until the server answers pings. If
 * the port is taken or another database is configured, it starts nothing and later stops nothing.
 * Under unit tests startUp returns at once; otherwise it subscribes itself to the starter's
 * lifecycle events.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractIdleService;
import com.normeria.krypton.framework.util.RuntimeEnvironmentUtil;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.core.util.HibernateConfiguration;
import com.normeria.testautomation.runtime.starter.event.AppStarterLifecycleEvent;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.derby.drda.NetworkServerControl;
import org.openqa.selenium.support.ui.FluentWait;

public class DerbyStarter extends AbstractIdleService implements AppStarterLifecycleEvent {
	
	private NetworkServerControl derbyNetworkServer;
	
	/**
	 * True means this service did not start the server. It is the default and stays so under unit
	 * tests, so shutDown acts only when initialize set it false.
	 */
	boolean eclipseStarted = true;

	private InetAddress host;

	private int port;

	@SuppressWarnings("deprecation")
	public static final Function<NetworkServerControl, Boolean> DERBY_IS_UP = new Function<NetworkServerControl, Boolean>() {
		@Override
		public Boolean apply(NetworkServerControl input) {
			try {
				input.ping();
				return true;
			} catch (Exception e) {
			}
			return false;
		}
	};

	public void checkConnectivity() throws Exception{
		// Pings only a server this service created; when none exists it returns without checking.
		if (null != derbyNetworkServer) {
			derbyNetworkServer.ping();
		}
	}
	
	@Override
	protected void startUp() throws Exception {
		if (RuntimeEnvironmentUtil.isUnitTest()) {
			return;
		}
		initialize();

		// Starts the server only when initialize found Derby configured and its port still free.
		if (true != eclipseStarted) {
			 doStart();
		} else {
			 Alarm.info(	"[DerbyStarter] Derby is Already Started");
		}
		Toolbox.getStarter().subscribe(this);
	}

	@SuppressWarnings("deprecation")
	private void doStart() throws UnknownHostException, Exception {
		Alarm.info("[DerbyStarter] Starting...");
		String absolutePath = getDerbyHomeDirectory();
		Alarm.info(String.format("[DerbyStarter] DERBY_HOME: %s%n", absolutePath));
		Alarm.info(String.format("[DerbyStarter] DERBY_HOST: %s%n", this.host));
		Alarm.info(String.format("[DerbyStarter] DERBY_PORT: %s%n", this.port));

		// These system properties are set before NetworkServerControl is built; derby.system.home
		// decides where Derby keeps its databases.
		System.setProperty("derby.language.logStatementText", "true");
		System.setProperty("derby.locks.monitor", "true");
		System.setProperty("derby.locks.deadlockTrace", "true");

		System.setProperty("derby.system.home", absolutePath);
		System.setProperty("derby.drda.startNetworkServer", "true");

		// Start the derby server and wait till it is up running
		derbyNetworkServer = new NetworkServerControl(host, port);
		derbyNetworkServer.start(new PrintWriter(System.out));
		// Polls once a second for up to one minute. If no ping succeeds, FluentWait throws a
		// TimeoutException carrying the message, and startUp fails.
		new FluentWait<NetworkServerControl>(derbyNetworkServer)
		.pollingEvery(1, TimeUnit.SECONDS)
		.withMessage("[DerbyStarter] Exception: Derby Network Server NOT started ")
		.withTimeout(1, TimeUnit.MINUTES)
		.until(DERBY_IS_UP);

		Alarm.info("[DerbyStarter] Derby Network Server startup Complete");
	}

	/**
	 * Prefers the db folder under the config root. When it is missing and an old home holding
	 * derbyDB is configured, derbyDB is copied inside the new folder. If the copy fails, the
	 * partial copy is deleted and the old home is returned. Otherwise the new path is returned,
	 * even if nothing was copied.
	 */
	private String getDerbyHomeDirectory() {
		File newDbDir = Toolbox.getConfigRootPath().resolve("db").toFile();
		if (!newDbDir.exists()) {
			String oldHome = GTAFConfig.DERBY_HOME_OLD.value();

			if ( StringUtils.isNotBlank(oldHome)) {
				File oldHomeDir = new File(oldHome, "derbyDB");
				if (oldHomeDir.exists()) {
					try {
						FileUtils.copyDirectoryToDirectory(oldHomeDir, newDbDir);
					} catch (IOException failed_to_copy) {
						Toolbox.failedLogger().error("Failed to move derby from "+oldHomeDir+"| to "+newDbDir, failed_to_copy);
						FileUtils.deleteQuietly(newDbDir);
						return oldHome;
					}
				}
			}
		}
		return newDbDir.getAbsolutePath();
	}

	private void initialize() {
		this.host = Toolbox.getLoopbackAddress();
		this.port = GTAFConfig.DERBY_PORT.intValue();
		this.eclipseStarted = isDerbyRequiredOrStarted();
	}

	private boolean isDerbyRequiredOrStarted(){
		// Example: with Derby configured, a free port gives false, so the server is started, while
		// a taken port gives true. With any other database the result is true.
		if (HibernateConfiguration.DERBY.isCurrent()) {
			return !Toolbox.isPortAvailable(this.host, this.port);
		}
		return true;
	}

	@Override
	protected void shutDown() throws Exception {
		// Shuts down only a server started by doStart.
		if (!this.eclipseStarted) {
			Alarm.info("[DerbyStarter] Stopping Derby Server");
			derbyNetworkServer.shutdown();
			Alarm.info("[DerbyStarter] Shutdown Derby Completed");
		}
	}
}
