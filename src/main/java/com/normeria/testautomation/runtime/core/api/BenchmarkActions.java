/*
 * Reads and clears the server request log while benchmarking, doing both only when TestCache
 * reports that benchmarking is possible. In the local development environment, the log is a file
 * on disk at GTAFConfig.DEV_LOCAL_LOG_DIR. Elsewhere, the log is downloaded over SFTP, and
 * clearing is done over SSH only in FTE environments. The environment comes from the inherited
 * Actions facade.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Charsets;
import com.google.common.base.Objects;
import com.google.common.io.Files;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.ssh.ResetTCRequestLogCommand;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.sftp.SFTPCommandExecutor;

import java.io.File;
import java.io.IOException;

import org.grep4j.core.command.linux.CommandExecutor;
import org.grep4j.core.command.linux.JschCommandExecutor;
import org.grep4j.core.model.ServerDetails;

/**
 * Actions for working with the server request log during benchmarking.
 */
public class BenchmarkActions extends Actions {

    BenchmarkActions() {
        super();
    }

    public static boolean isBenchmarkCapable() {
        return TestCache.isBenchmarkCapable();
    }

    public static ServerDetails getServerDetails() {
        return TestCache.getServerDetails();
    }

    /**
     * Returns null when benchmarking is not possible. On the local path, the whole file is read as
     * UTF-8, and an IOException is rethrown unchecked with its original message.
     */
    public static String fetchRequestLog() {
        if (isBenchmarkCapable()) {
            if (isLocalDevEnv()) {
                try {
                    return Files.toString(getDevLocalLogFile(), Charsets.UTF_8);
                } catch (IOException e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                CommandExecutor commandExecutor = new SFTPCommandExecutor(getServerDetails());
                return commandExecutor.execute(new SFTPCommandExecutor.DownloadLogFileCommand()).andReturnResult();
            }
        }
        return null;
    }

    /**
     * Clears the server log when benchmarking is enabled. Returns the command result
     * for FTE environments, otherwise null.
     */
    public static String clearRequestLogs() {
        // Both flags are logged before the capability check, so getEnv() is called even when
        // nothing is cleared.
        TestCache.getLogger().info(" isBenchmarkCapable()=" + isBenchmarkCapable() + "|allowClearingServerLog=" + getEnv().allowClearingServerLog());
        if (isBenchmarkCapable()) {
            TestCache.getLogger().info("[BENCHMARK] Clearing Server Log File.");
            if (BenchmarkActions.isLocalDevEnv()) {
                try {
                    // Writing a zero-length byte array truncates the local log file to empty. Any
                    // failure is rethrown as RuntimeException.
                    Files.write("".getBytes(), getDevLocalLogFile());
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else {
                // Outside the local development and FTE environments, no clearing is done and the
                // method returns null.
                if (Environments.isIn(getEnv(), Envs.FTE)) {
                    CommandExecutor commandExecutor = new JschCommandExecutor(getServerDetails());
                    return commandExecutor.execute(new ResetTCRequestLogCommand()).andReturnResult();
                }
            }
        }
        return null;
    }

    public static File getDevLocalLogFile() {
        return new File(GTAFConfig.DEV_LOCAL_LOG_DIR.value());
    }

    /**
     * Guava Objects.equal is null-safe, so this returns true when both values are null.
     */
    public static boolean isLocalDevEnv() {
        return Objects.equal(Envs.DEV.get(), getEnv());
    }

}
