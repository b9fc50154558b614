/*
 * Runs one FTP file transfer described by an FTPMessagingDocumentBuilder, plugged into grep4j's
 * CommandExecutor. The transfer kind travels as an ExecutableCommand whose command string is a
 * marker, not a shell command. The static execute uploads when the builder has a data file and
 * downloads otherwise. Each execute opens its own connection, logs in, switches to passive binary
 * mode, runs the transfer and logs out in finally; I/O failures surface as MessagingException.
 */
package com.normeria.testautomation.runtime.sftp;

import com.google.common.base.Preconditions;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.FTPMessagingDocumentBuilder;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.testng.exception.MessagingException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.grep4j.core.command.ExecutableCommand;
import org.grep4j.core.command.linux.CommandExecutor;
import org.grep4j.core.model.ServerDetails;

public class FTPCommandExecutor extends CommandExecutor {

	private FTPMessagingDocumentBuilder context;
	public static final String GET_FILE = "__GET_FILE__";
	public static final String PUT_FILE = "__PUT_FILE__";
	/**
	 * Timeouts in milliseconds: 30 s for connecting and the default socket timeout, 10 min per
	 * read once connected.
	 */
	int THIRTYSECONDS_TIMEOUT = 30000;
	int TENMINUTES_TIMEOUT = 600000;

	/**
	 * Marker command; execute compares its string to choose the transfer.
	 */
	public final static ExecutableCommand get = new ExecutableCommand() {

		@Override
		public String getCommandToExecute() {
			return GET_FILE;

		}
	};
	public final static ExecutableCommand put = new ExecutableCommand() {

		@Override
		public String getCommandToExecute() {
			return PUT_FILE;

		}
	};

	/**
	 * Leaves context unset, while execute reads host, port and credentials from context, so
	 * transfers need the builder constructor.
	 */
	public FTPCommandExecutor(ServerDetails serverDetails) {
		super(serverDetails);

	}

	public FTPCommandExecutor(FTPMessagingDocumentBuilder context) {
		this(context.getProfile().getServerDetails());
		this.context = context;
	}

	@Override
	public CommandExecutor execute(ExecutableCommand command) {
		FTPClient ftpClient = new FTPClient();
		ftpClient.setConnectTimeout(THIRTYSECONDS_TIMEOUT);
		ftpClient.setDefaultTimeout(THIRTYSECONDS_TIMEOUT);
		try {
			ftpClient.connect(context.getHost(), context.getPort());
			// Set after connect because it applies to the already open socket.
			ftpClient.setSoTimeout(TENMINUTES_TIMEOUT);
			ftpClient.login(context.getUserName(), context.getPassword().getValue());
			ftpClient.enterLocalPassiveMode();
			// Binary type keeps file bytes unchanged instead of converting line endings.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

			// Any other command string matches no case: the session is opened and closed with
			// nothing transferred.
			switch (command.getCommandToExecute()) {
			case GET_FILE:
				getFile(ftpClient);
				break;
			case PUT_FILE:
				putFile(ftpClient);
				break;

			}

		} catch (IOException e) {
			throw new MessagingException(e);
		} finally {
			try {
				if (ftpClient.isConnected()) {
					ftpClient.logout();
					ftpClient.disconnect();
				}
			} catch (IOException e) {
				throw new MessagingException(e);
			}
		}
		return this;
	}

	/**
	 * Writes to the test log while a test cache is open, else to standard output.
	 */
	private static void log(Object s) {
		if (TestCache.isOpen()) {
			Actions.log(s);
		} else {
			System.out.println(s);
		}
	}

	private void putFile(FTPClient ftpClient) {
		File newFile = FilePathUtils.newFileFromCanonicalPath(context.getDataFile().getPath());

		try (FileInputStream is = new FileInputStream(newFile)) {
			// The remote path is the directory string and file name joined directly, so the
			// directory must end with a separator.
			boolean success = ftpClient.storeFile(context.getDirectory() + newFile.getName(), is);
			if (!success) {
				for (String msg : ftpClient.getReplyStrings()) {
					log(msg);
				}
				throw new MessagingException("ERROR: " + ftpClient.getReplyString());
			}
			log("File has been Uploaded Successfully");
		} catch (IOException e) {
			throw new MessagingException(e);
		}
	}

	private void getFile(FTPClient ftpClient) {
		Preconditions.checkNotNull(context.getFileName(), "File Name is Missing use WithFileName(fileName)");
		// Saves into the download directory under the current test's UUID, keeping the remote file
		// name.
		Path targetFile = FilePathUtils.pathOf(Toolbox.Directories.Download.path(), TestCache.getUuid(), context.getFileName());

		File newFile = FilePathUtils.newFileFromCanonicalPath(targetFile);
		try (FileOutputStream os = FilePathUtils.newFileOutputStreamFor(targetFile.toString());
				BufferedOutputStream bos = new BufferedOutputStream(os)) {
			boolean success = ftpClient.retrieveFile(context.getDirectory() + context.getFileName(), bos);
			if (!success) {
				throw new MessagingException("ERROR: " + ftpClient.getReplyString());
			}
			log("File has been downloaded successfully.");
			log("Downloaded File : " + newFile.getAbsolutePath());
		} catch (IOException e) {
			throw new MessagingException(e);
		}

	}

	public static void execute(FTPMessagingDocumentBuilder context) {
		if (null == context.getDataFile()) {
			new FTPCommandExecutor(context).execute(get);
		} else {
			new FTPCommandExecutor(context).execute(put);
		}
	}

}
