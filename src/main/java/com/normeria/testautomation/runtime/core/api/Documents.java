/*
 * Static entry points for document builders, and for reading the context a running DocumentBuilder
 * has put in the test cache.
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.testautomation.runtime.core.TestCache;

public class Documents {

	/**
	 * The key joins the two interface names; DocumentBuilder stores and removes the context under
	 * it.
	 */
	static final String DOCUMENT_CONTEXT = Document.class.getName()
			+ Context.class.getName();

	@SuppressWarnings("unchecked")
	public static <M> M getContext() {
		// The cast is unchecked, so a wrong requested type fails with ClassCastException where the
		// caller assigns the result.
		return (M) TestCache.get(DOCUMENT_CONTEXT);
	}

	public static DocumentBuilder Builder() {
		return new DocumentBuilder();
	}
	
	/**
	 * The SFTP inbound and outbound factories return the same builder type; no direction is set
	 * here.
	 */
	public static MessagingDocumentBuilder SFTPInboundBuilder() {
		return new MessagingDocumentBuilder();
	}
	
	public static MessagingDocumentBuilder SFTPOutboundBuilder() {
		return new MessagingDocumentBuilder();
	}
	
	public static FTPMessagingDocumentBuilder FTPOutboundBuilder(){
		return new FTPMessagingDocumentBuilder();
	}
	
	public static FTPMessagingDocumentBuilder FTPInboundBuilder(){
		return new FTPMessagingDocumentBuilder();
	}
	
	public static AS2MessagingDocumentBuilder AS2InboundBuilder(){
		return new AS2MessagingDocumentBuilder();
	}

}
