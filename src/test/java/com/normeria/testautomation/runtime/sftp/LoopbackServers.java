package com.normeria.testautomation.runtime.sftp;

import com.normeria.testautomation.runtime.testng.ScriptRuns;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;

import com.helger.as2lib.cert.PKCS12CertificateFactory;
import com.helger.as2lib.partner.SelfFillingPartnershipFactory;
import com.helger.as2lib.processor.DefaultMessageProcessor;
import com.helger.as2lib.processor.IMessageProcessor;
import com.helger.as2lib.processor.receiver.AS2ReceiverModule;
import com.helger.as2lib.processor.storage.MessageFileModule;
import com.helger.as2lib.session.AS2Session;
import com.helger.as2lib.util.StringMap;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.SshServer;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.sftp.SftpSubsystem;

/** An SFTP server (MINA sshd) and an FTP server (Apache FtpServer) on loopback, each serving a folder. */
public final class LoopbackServers {

	public static final String SFTP_HOST = "127.0.0.2";

	private LoopbackServers() {
	}

	/**
	 * SFTP with password login; "/" of the session is the given folder. It listens on 127.0.0.2: grep4j
	 * takes "localhost" and "127.0.0.1" for the local machine and then drops the credentials.
	 */
	@SuppressWarnings("unchecked")
	public static SshServer sftp(Path root, String user, String password) throws IOException {
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost(SFTP_HOST);
		sshd.setPort(ScriptRuns.freePort());
		// The host key file sits beside the served folder, not inside it; for example /tmp/x/root
		// gives /tmp/x/root-hostkey.ser, so it stays outside what the session serves.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolveSibling(root.getFileName() + "-hostkey.ser").toString()));
		// Login needs an exact match of both name and password; the session argument is ignored.
		sshd.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		sshd.setSubsystemFactories(Collections.<NamedFactory<Command>>singletonList(new SftpSubsystem.Factory()));
		// Maps the session's root to the folder, so clients see the folder's contents at /.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toString()));
		sshd.start();
		return sshd;
	}

	/**
	 * An AS2 partner: as2-lib's receiver on loopback, keys from the PKCS12 store, received payloads
	 * written to the given file. Returns the processor; stop it with stopActiveModules().
	 */
	public static IMessageProcessor as2(Path keyStore, String password, Path received, int port) throws Exception {
		AS2Session session = new AS2Session();
		PKCS12CertificateFactory certificates = new PKCS12CertificateFactory();
		StringMap certificateSettings = new StringMap();
		certificateSettings.setAttribute(PKCS12CertificateFactory.ATTR_FILENAME, keyStore.toString());
		certificateSettings.setAttribute(PKCS12CertificateFactory.ATTR_PASSWORD, password);
		// Loads the keys from the PKCS12 file with the given password; the factory is initialised
		// before it is set on the session.
		certificates.initDynamicComponent(session, certificateSettings);
		session.setCertificateFactory(certificates);
		// Partnerships are filled in from incoming messages rather than from a configured list.
		session.setPartnershipFactory(new SelfFillingPartnershipFactory());
		DefaultMessageProcessor processor = new DefaultMessageProcessor();
		session.setMessageProcessor(processor);
		AS2ReceiverModule receiver = new AS2ReceiverModule();
		StringMap receiverSettings = new StringMap();
		receiverSettings.setAttribute(AS2ReceiverModule.ATTR_ADDRESS, "127.0.0.1");
		receiverSettings.setAttribute(AS2ReceiverModule.ATTR_PORT, port);
		// Messages that fail are kept in an as2-errors folder next to the received file.
		receiverSettings.setAttribute(AS2ReceiverModule.ATTR_ERROR_DIRECTORY, received.resolveSibling("as2-errors").toString());
		receiver.initDynamicComponent(session, receiverSettings);
		processor.addModule(receiver);
		MessageFileModule store = new MessageFileModule();
		StringMap storeSettings = new StringMap();
		// Every received payload is written to this one path.
		storeSettings.setAttribute(MessageFileModule.ATTR_FILENAME, received.toString());
		storeSettings.setAttribute(MessageFileModule.ATTR_PROTOCOL, "as2");
		store.initDynamicComponent(session, storeSettings);
		processor.addModule(store);
		// Called only after both modules are added; the receiver starts listening here.
		processor.startActiveModules();
		return processor;
	}

	/** FTP with one writable user whose home is the given folder; returns the started server. */
	public static FtpServer ftp(Path root, String user, String password, int port) throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		BaseUser ftpUser = new BaseUser();
		ftpUser.setName(user);
		ftpUser.setPassword(password);
		ftpUser.setHomeDirectory(root.toString());
		// WritePermission lets the user upload to and change the home folder; without it the user
		// could not write there.
		ftpUser.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		// Saved into the factory's user manager before the server is created from the factory.
		factory.getUserManager().save(ftpUser);
		FtpServer server = factory.createServer();
		server.start();
		return server;
	}
}
