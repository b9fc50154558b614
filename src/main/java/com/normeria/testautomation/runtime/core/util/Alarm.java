package com.normeria.testautomation.runtime.core.util;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.ConsoleAppender;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.normeria.testautomation.runtime.core.Toolbox;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.LoggerFactory;

/**
 * The utility for application logging.
 * 
 */
public class Alarm {

  private final static String loggerName = "krypton";

  private final static String DEFAULT_CONSOLE_PATTERN_LAYOUT =
      "%date %level  %logger{10} [%file:%line] %msg%n";
  protected static final Level DEFAULT_LOG_MODE = Level.WARN;

  /**
   * Memoized, so the console appender is added to ROOT and the level is read only once, on the
   * first log call. Later changes to the property have no effect.
   */
  private final static Supplier<Logger> LOG = Suppliers.memoize(new Supplier<Logger>() {
    public Logger get() {
      ConsoleAppender<ILoggingEvent> console = makeConsoleAppender();
      Logger logger = (Logger) LoggerFactory.getLogger("ROOT");
      logger.addAppender(console);
      logger.setLevel(getLogLevel());
      return logger;
    }
  });

  private static Level getLogLevel() {
    String logLevelStr = Toolbox.readPropertyOrEnv(GTAFConfig.LOG_LEVEL);
    // A level that is unset or unrecognised falls back to WARN.
    return Level.toLevel(logLevelStr, DEFAULT_LOG_MODE);
  }

  private static ConsoleAppender<ILoggingEvent> makeConsoleAppender() {
    LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
    PatternLayoutEncoder consolelayout = new PatternLayoutEncoder();
    consolelayout.setPattern(DEFAULT_CONSOLE_PATTERN_LAYOUT);
    consolelayout.setContext(loggerContext);
    // The encoder and appender must be started before use, or logback will not write their events.
    consolelayout.start();

    ConsoleAppender<ILoggingEvent> consoleAppender = new ConsoleAppender<ILoggingEvent>();
    consoleAppender.setName(Toolbox.AppenderTypes.Console.name());
    consoleAppender.setContext(loggerContext);
    consoleAppender.setEncoder(consolelayout);
    consoleAppender.start();
    return consoleAppender;
  }

  /**
   * Method to print information messages to the console
   * 
   * @param message - The message string
   */
  public static void info(String message) {
    LOG.get().info(message);
  }

  public static void warn(String message) {
    LOG.get().warn(message);
  }

  /**
   * Method to write a warning including a cause
   * 
   * @param msg - the warning message
   * @param error - the source throwable with the cause
   */
  public static void warn(String msg, Throwable error) {
    LOG.get().warn(msg, error);
  }


  /**
   * With no args the format is logged as-is, so its text is never treated as placeholders.
   */
  public static void warn(String format, Object... args) {
    if (ArrayUtils.isEmpty(args)) {
      LOG.get().warn(format);
    } else {
      LOG.get().warn(format, args);
    }
  }

  /**
   * Method to write an error including a cause
   * 
   * @param message - the error message
   * @param error - the source throwable
   */
  public static void error(String message, Throwable error) {
    LOG.get().error(message, error);
  }

  /**
   * Writes straight to stdout, bypassing the logger, its level and its pattern.
   */
  public static void out(String toPrint) {
    System.out.println(toPrint);
  }

  /**
   * Method to print debug messages to the console
   * 
   * @param message - the debug message
   */
  public static void debug(String message) {
    LOG.get().debug(message);
  }

}
