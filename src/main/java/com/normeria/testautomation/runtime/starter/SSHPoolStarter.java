/*
 * Starts the shared grep4j SSH session pool when the service starts and closes it when the service
 * stops. Close errors are printed instead of thrown, so shutdown always reaches its completion
 * log.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractIdleService;
import com.normeria.testautomation.runtime.core.util.Alarm;

import org.grep4j.core.command.linux.StackSessionPool;

public class SSHPoolStarter extends AbstractIdleService {


    @Override
    protected void startUp() throws Exception {
        Alarm.info("[SSHPoolStarter] Starting ssh connection pool...");
        StackSessionPool.getInstance().startPool();
        Alarm.info("[SSHPoolStarter] Started ssh connection pool...");
    }

    @Override
    protected void shutDown() throws Exception {
        Alarm.info("[SSHPoolStarter] Stopping SSHPoolStarter....");
        try {
            // Both catch branches only print the stack trace, so a failed close never fails the
            // service.
            StackSessionPool.getInstance().getPool().close();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }

        Alarm.info("[SSHPoolStarter] Shutdown SSHPoolStarter Completed");
    }

}
