/*
 * Serves a stored file attachment over HTTP by its numeric id, and handles GET exactly as POST.
 * doPost loads the FileAttachment and uses its MIME type, falling back to
 * application/octet-stream. It decompresses the bytes with Snappy when the compression flag is
 * set, then sets the length and restrictive headers and writes the bytes. An IOException is logged
 * and answered with an HTML-encoded message.
 */
package com.normeria.testautomation.runtime.web;

import com.google.common.base.Preconditions;
import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.encoder.Encode;
import org.xerial.snappy.Snappy;

public class ContentProvider extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// A missing id throws NullPointerException before any load; a non-numeric id makes
		// Long.valueOf throw NumberFormatException, which the IOException catch below does not
		// handle.
		Preconditions.checkNotNull(request.getParameter("id"), " FileAttachment Id is missing");
		String attachmentid = request.getParameter("id");
		// Only the presence of download counts, so any value, even an empty one, asks for a file
		// download.
		boolean isDownload = request.getParameter("download") != null;

		try {
			FileAttachment attachment  = BOUtil.load(FileAttachment.class, Long.valueOf(attachmentid));
			String mimeType = attachment.getMimetype();
			if (mimeType == null) {
				mimeType = MediaType.OCTET_STREAM.toString();
			}

			response.setContentType(mimeType);
			// A null compression flag is treated as uncompressed. The length is that of the bytes sent.
			byte[] data = attachment.getIscompressed() != null && attachment.getIscompressed() ? Snappy.uncompress(attachment.getData()) : attachment.getData();
			response.setContentLength(data.length);
			// nosniff keeps browsers on the declared type, and the sandbox policy restricts what
			// content shown inline can do.
			response.setHeader("X-Content-Type-Options", "nosniff");
			response.setHeader("Content-Security-Policy", "sandbox");

			if (isDownload) {
				String headerKey = "Content-Disposition";
				String headerValue = String.format("attachment; filename=\"%s\"", attachment.getFilename());
				response.setHeader(headerKey, headerValue);
			}
			try (OutputStream outStream = response.getOutputStream();) {
				outStream.write(data);
			}
		} catch (IOException fileAttachmentEx) {
			Alarm.error("Exception occurred while processing file attachments!", fileAttachmentEx);
			response.getWriter().print(Encode.forHtml("File not found for the id: " + attachmentid));
		}
	}
}
