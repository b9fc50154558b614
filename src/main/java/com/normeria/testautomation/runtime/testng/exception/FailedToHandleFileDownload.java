/*
 * Wraps a failed file download, using the download guide address as the message and the original
 * throwable as the cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class FailedToHandleFileDownload extends KryptonException {
	private static final long serialVersionUID = 7768939655335078872L;
	private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KTA/Action.downloadFile";

	public FailedToHandleFileDownload(Throwable failedToHandleFileDownload) {
		super(ERROR_GUIDE, failedToHandleFileDownload);
	}
}
