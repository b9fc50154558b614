/*
 * Posts messages to a fixed incoming-webhook channel over HTTP. A Serializable is wrapped in a
 * LogEntry, which builds markdown text from the optional worker name, the optional TestCache
 * result id and the message's toString, adds a user@host:address title, and serializes the result
 * as a TeamEntry to JSON. A TeamEntry passed in directly is serialized as is. Both paths end in
 * notify(byte[]), which sends one blocking POST over a lazily created, shared transport.
 */
package com.normeria.krypton.framework.util;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.base.StandardSystemProperty;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;

import java.io.Serializable;
import java.net.InetAddress;

import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 *          Static notifier util class that posts log entries to an OPS notification channel.
 *          </pre>
 */
public final class NotificationLogEntry {

  public static void log(Serializable toString) {
    OpsNotification.notify(toString);

  }
  
  public static void log(TeamEntry teamEntry) {
    OpsNotification.notify(teamEntry);

  }

  private interface OpsNotification {
    GenericUrl CHANNEL = new GenericUrl(
            "https://webhook.example/IncomingWebhook/LOG_ENTRY_WEBHOOK_TOKEN");

    /**
     * The transport is created on the first send and then reused for every later notification.
     */
    Supplier<HttpTransport> transport =
        Suppliers.memoize(() -> new NetHttpTransport.Builder().build());

    static void notify(Serializable toString) {
      notify(new LogEntry(toString).getBytes());
    }
    
    static void notify(TeamEntry teamEntry) {
      notify(BeanUtil.toJsonString(teamEntry).getBytes());
    }

    /**
     * A fresh request factory is made for each call, and execute blocks until the POST completes
     * or fails.
     */
    static void notify(byte[] content) {
      try {
        transport.get()
        .createRequestFactory()
        .buildPostRequest(CHANNEL, new ByteArrayContent(MediaType.PLAIN_TEXT_UTF_8.toString(), content))
        .execute();
      } catch (Exception ignore) {
        // delivery failures are deliberately ignored
      }
    }

    /**
     * getBytes appends to the same builder on every call, so each instance should be rendered only
     * once.
     */
    class LogEntry {
      final Object toString;
      final StringBuilder builder = new StringBuilder();

      public LogEntry(Object toString) {
        this.toString = toString;
      }

      /**
       * Sections are written in a fixed order: worker, then result id, then body. The worker and
       * result id lines appear only when their source is present.
       */
      byte[] getBytes() {
        writeStarter();
        writeUuid();
        writeLogMessage();
        TeamEntry e = new TeamEntry();
        e.setText(builder.toString());
        e.setTitle(makeTitle());
        return BeanUtil.toJsonString(e).getBytes();
      }

      private void writeUuid() {
        if (TestCache.isOpen())
          writeLine("**resultid:**" + TestCache.getUuid());
      }

      private String makeTitle() {
        InetAddress ia = Toolbox.getIHost();
        return String.format("%s@%s:%s", makeUserName(),  ia.getHostName(),  ia.getHostAddress());
      }

      /**
       * The comparison ignores case: automator "Runner" with OS user "runner" gives "Runner",
       * while "Runner" with "ci" gives "Runner:ci".
       */
      private String makeUserName() {
        String automatorName = Toolbox.getAutomatorName();
        String systemUserName = StandardSystemProperty.USER_NAME.value();
        if (StringUtils.equalsIgnoreCase(automatorName, systemUserName))
          return automatorName;
        return automatorName + ":" + systemUserName;
      }

      private void writeLogMessage() {
        writeLine("**body:**" + toString.toString());
      }

      private void writeStarter() {
        if (null != Toolbox.getStarter())
          writeLine("**worker:**" + Toolbox.getStarter().getClass().getSimpleName());
      }

      /**
       * The double newline makes each entry a separate paragraph when the text is rendered as
       * markdown.
       */
      private void writeLine(String string) {
        this.builder.append(string).append("\n\n");

      }

    }

  }

}
