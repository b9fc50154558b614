/*
 * Turns a StudioTeamEntry incident report into a TeamEntry card and posts it as JSON to a fixed
 * webhook channel. The title gets the prefix "Issue Title: ". The text lists the description, a
 * file link or a no-files note, the base URL, the email and the organization, separated by blank
 * lines. A null entry sends nothing, and the HTTP transport is created lazily once and shared by
 * every post.
 */
package com.normeria.krypton.framework.util;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.net.MediaType;

import org.apache.commons.lang.StringUtils;

public class NotificationStudioIncidents {
  
  public static void log(StudioTeamEntry teamEntry) {
    OpsNotification.notify(teamEntry);
  }

  private interface OpsNotification {
    GenericUrl CHANNEL = new GenericUrl(
            "https://webhook.example/IncomingWebhook/STUDIO_INCIDENTS_WEBHOOK_TOKEN");

    Supplier<HttpTransport> transport =
        Suppliers.memoize(() -> new NetHttpTransport.Builder().build());

    static void notify(StudioTeamEntry studioTeamEntry) {
      if (studioTeamEntry == null) {
        return;
      }
      String bucketURL = "";
      // StringUtils.isEmpty treats null and "" alike, so both produce the no-files line. Any other
      // value becomes a markdown download link.
      if (!StringUtils.isEmpty(studioTeamEntry.getS3BucketURL())) {
        bucketURL = "**Relavant Files:** [click here to download]("+ studioTeamEntry.getS3BucketURL() +")";
      } else {
    	  bucketURL = "**Relavant Files:** No files Attached";
      }
      TeamEntry teamEntry = new TeamEntry();
      teamEntry.setTitle("Issue Title: "+ studioTeamEntry.getTitle());
      teamEntry.setText("**Description:**" + studioTeamEntry.getDescription() + "\n\n" + bucketURL 
    		  								+ "\n\nUser's Base URL: " + studioTeamEntry.getBaseURL()
    		  								+ "\n\nUser's Email: " + studioTeamEntry.getEmail()
    		  								+ "\n\nUser's Organization: " + studioTeamEntry.getOrganization());
      notify(BeanUtil.toJsonString(teamEntry).getBytes());
    }

    /**
     * Sends exactly one synchronous POST per call, using a request factory built from the shared
     * transport.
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
  }

}
