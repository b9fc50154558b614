/*
 * Apache SSHD password check as a one-constant enum; DEFAULT accepts exactly one fixed username
 * and password pair, ignoring the session.
 */
package com.normeria.testautomation.runtime.sftp;

import org.apache.sshd.server.PasswordAuthenticator;
import org.apache.sshd.server.session.ServerSession;

public enum SFTPPasswordAuthenticators implements PasswordAuthenticator {

	DEFAULT;

	@Override
	public boolean authenticate(final String username, final String password, final ServerSession session) {
		return "examplecorp".equals(username) && "<password>".equals(password);
	}
}
