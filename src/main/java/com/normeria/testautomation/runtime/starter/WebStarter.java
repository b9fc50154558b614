/*
 * Runs an embedded Jetty server as a Guava idle service, serving the web application found next to
 * this class's code location together with a fixed set of runtime filters and servlets. startUp
 * first builds the server, thread pool and connector, then configures the web app context, and
 * only then starts Jetty; shutDown stops the same server instance. The fields webAppDir,
 * currentDir and server are filled by initializeServer and read later by configureWebApp and
 * shutDown, so that call order must hold.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractIdleService;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.web.ContentProvider;
import com.normeria.testautomation.runtime.web.HealthMonitorServlet;
import com.normeria.testautomation.runtime.web.TestResultCountServlet;
import com.normeria.testautomation.runtime.web.TestResultMigrateServlet;
import com.normeria.testautomation.runtime.web.TestSummaryReportServlet;
import com.normeria.testautomation.runtime.web.TxFilter;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ErrorHandler;
import org.eclipse.jetty.servlet.ErrorPageErrorHandler;
import org.eclipse.jetty.servlets.GzipFilter;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.webapp.WebAppContext;

public class WebStarter extends AbstractIdleService {

    /**
     * Created in initializeServer and stopped in shutDown; it stays null until startUp has run.
     */
    protected Server server;
    /**
     * When set, names the directory the web app is extracted into; when null, a "work" folder
     * beside the web app location is used.
     */
    protected String workPath;

    protected File webAppDir;
    protected File currentDir;

    @Override
    protected void startUp() throws Exception {

        Alarm.info("[WebStarter] Starting Web Server");
        // Set before the server starts so Jasper sees it when it compiles JSPs; it turns off
        // Jasper's use of the JSR 199 compiler API.
        System.setProperty("org.apache.jasper.compiler.disablejsr199", "true");

        // Must run first: it sets webAppDir, currentDir and server, which configureWebApp reads.
        initializeServer();
        configureWebApp();

        server.start();

        Alarm.info("[WebStarter] Jetty Web Server started");

    }

    /**
     * Builds the root context ("/") from the web app location, wipes and reassigns its temp
     * directory, installs the JSON error handler and JSP initializer, registers the runtime
     * filters and servlets, and makes the context the server's handler.
     */
    protected void configureWebApp() throws IOException {
        WebAppContext context = new WebAppContext(webAppDir.getPath(), "/");

        resetTempDirectory(context, currentDir);
        
        context.setInitParameter("development", "false");
        // Stops the default servlet from returning directory listings.
        context.setInitParameter("org.eclipse.jetty.servlet.Default.dirAllowed", "false");

        context.setErrorHandler(makeErrorHandler());
        // JSP support: Jasper's initializer runs when the context starts.
        context.setAttribute("org.eclipse.jetty.containerInitializers", Collections.singletonList(new ContainerInitializer(new JettyJasperInitializer(), null)));
        // The starter runs the container initializers listed in the attribute above while the
        // context starts.
        context.addBean(new ServletContainerInitializersStarter(context), true);

        registerRuntimeApps(context);

        server.setHandler(context);
        // This server-level ErrorHandler is separate from the context's JSON handler set earlier.
        server.addBean(new ErrorHandler());
    }

    /**
     * Clears the Server version flag on every HTTP connection factory; connectors added after this
     * call keep the default, so it must follow makeServer.
     */
    private void disableServerVersionHeader() {
        for (Connector connector : server.getConnectors()) {
            connector.getConnectionFactories().stream()
                    .filter(cf -> cf instanceof HttpConnectionFactory)
                    .forEach(cf -> ((HttpConnectionFactory) cf)
                            .getHttpConfiguration().setSendServerVersion(false));
        }
    }

    /**
     * Replaces the error page body with a small JSON object; for a 404 the body is
     * {"status":"ERROR","message":"HTTP 404"}.
     */
    protected ErrorHandler makeErrorHandler() {
        return new ErrorPageErrorHandler() {
            @Override
            @SuppressWarnings("Duplicates")
            public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException {
                response.getWriter().append("{\"status\":\"ERROR\",\"message\":\"HTTP ")
                        .append(String.valueOf(response.getStatus()))
                        .append("\"}");
            }
        };
    }

    /**
     * Filters are applied in the order they are added, so TxFilter runs before GzipFilter on every
     * request.
     */
    protected void registerRuntimeApps(WebAppContext context) {
        context.addFilter(TxFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));

        context.addServlet(ContentProvider.class, "/files.get");

        context.addFilter(GzipFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(TestResultCountServlet.class, "/testresult_count");
        context.addServlet(TestSummaryReportServlet.class, "/reports/runtime/testresult");
        // The same servlet class is registered on a second path.
        context.addServlet(TestSummaryReportServlet.class, "/report/testresult/filter");
        context.addServlet(TestResultMigrateServlet.class, "/testresult_migrate");
        context.addServlet(HealthMonitorServlet.class, "/HealthMonitor");
    }

    protected void initializeServer() {
        // The web app location is taken from where this class was loaded; its parent becomes the
        // base for the default work directory.
        webAppDir = getProtectedDomain();

        Alarm.info("[WebStarter] war File " + webAppDir);
        currentDir = webAppDir.getParentFile();
        Alarm.info("[WebStarter] current Dir " + currentDir);

        server = makeServer();
        server.setStopAtShutdown(true);

        QueuedThreadPool threadPool = (QueuedThreadPool) server.getThreadPool();
        // These setters replace the min and max thread counts that makeQueuedThreadPool read from
        // GTAFConfig, so the pool runs with 50 to 1000 threads.
        threadPool.setMinThreads(50);
        threadPool.setMaxThreads(1000);

        disableServerVersionHeader();
    }

    /**
     * One connector is bound to the host from getHostName and to the configured web server port.
     */
    protected Server makeServer() {
        QueuedThreadPool pool = makeQueuedThreadPool();

        Server server = new Server(pool);
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(getHostName());
        connector.setPort(GTAFConfig.WEB_SERVER_PORT.intValue());
        server.addConnector(connector);
        return server;
    }

    private String getHostName() {
        return "0.0.0.0";
    }

    private QueuedThreadPool makeQueuedThreadPool() {
        // Jetty's constructor order is max threads, min threads, idle timeout.
        return new QueuedThreadPool(
                GTAFConfig.WEB_THREADS_MAX.intValue(),
                GTAFConfig.WEB_THREADS_MIN.intValue(),
                GTAFConfig.WEB_THREADS_IDETIMEOUT.intValue());
    }

    protected File getProtectedDomain() {
        return Toolbox.protectedDomain(getClass());
    }

    @Override
    protected void shutDown() throws Exception {
        Alarm.info("[WebStarter] Shuting Down Jetty Server");
        server.stop();
        Alarm.info("[WebStarter] Shutdown Jetty Completed");
    }

    /**
     * Deletes the chosen work directory and everything in it, then hands it to the context as the
     * temp directory where the web app is unpacked. FileUtils.deleteDirectory returns without
     * error if the directory does not exist.
     */
    protected void resetTempDirectory(WebAppContext context, File currentDir) throws IOException {

        File workDir;
        if (workPath != null) {
            workDir = new File(workPath);
        } else {
            workDir = new File(currentDir, "work");
        }
        FileUtils.deleteDirectory(workDir);
        // create extract the war file at the given path
        context.setTempDirectory(workDir);
    }

}
