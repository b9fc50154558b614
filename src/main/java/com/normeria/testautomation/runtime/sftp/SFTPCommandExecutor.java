/*
 * Runs SFTP operations described by a MessagingDocumentBuilder against one server. The static
 * execute maps the builder's command string to one of the shared command objects and runs it on a
 * fresh executor. The instance execute borrows a pooled JSch session keyed by the server details,
 * opens an sftp channel and dispatches on the command string. In its finally block it disconnects
 * the channel and returns the session to the pool. The builder supplies the remote directory, file
 * and directory names and the local data file, and receives listing results in its file list.
 */
package com.normeria.testautomation.runtime.sftp;

import ch.qos.logback.classic.Logger;

import com.google.common.base.Preconditions;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.MessagingDocumentBuilder;
import com.normeria.testautomation.runtime.testng.exception.MessagingException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.ChannelSftp.LsEntry;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Vector;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.grep4j.core.command.ExecutableCommand;
import org.grep4j.core.command.linux.CommandExecutor;
import org.grep4j.core.command.linux.StackSessionPool;
import org.grep4j.core.model.ServerDetails;

public class SFTPCommandExecutor extends CommandExecutor {

	/**
	 * execute switches on these exact strings; a command returning any other string matches no
	 * case, so the channel is opened and closed and nothing else happens.
	 */
	public static final String DOWNLOAD_LOGFILE = "__downloadLogFileCommand";
	public static final String RESET_LOGFILE = "__resetLogFileCommand";
	public static final String GET_FILE = "__GET_FILE__";
	public static final String PUT_FILE = "__PUT_FILE__";
	public static final String DELETE_FILE = "__DELETE_FILE__";
	public static final String DELETE_DIR = "__DELETE_DIR__";
	public static final String FILE_LIST = "__FILE_LIST__";
	public static final String DIR_LIST = "__DIR_LIST__";
	public static final String MAKE_DIR = "__MAKE_DIR__";
	
	/**
	 * Stays null when built from ServerDetails alone, so only the log download case can run
	 * without a builder.
	 */
	private MessagingDocumentBuilder context;

	/**
	 * Stateless shared instances: each one only names its marker string, and the static execute
	 * passes them in.
	 */
	public static final ExecutableCommand get = new ExecutableCommand() {
		@Override
		public String getCommandToExecute() {
			return GET_FILE;
		}
	};
	
	public static final ExecutableCommand put = new ExecutableCommand() {
		@Override
		public String getCommandToExecute() {
			return PUT_FILE;
		}
	};
	
	public static final ExecutableCommand rm = new ExecutableCommand() {
		@Override
		public String getCommandToExecute() {
			return DELETE_FILE;
		}
	};
	
	public static final ExecutableCommand rmdir = new ExecutableCommand() {
		@Override
		public String getCommandToExecute() {
			return DELETE_DIR;
		}
	};
	
	public static final ExecutableCommand fileList = new ExecutableCommand() {
		@Override
		public String getCommandToExecute() {
			return FILE_LIST;
		}
	};
	
	public static final ExecutableCommand directoryList = new ExecutableCommand() {
		@Override
		public String getCommandToExecute() {
			return DIR_LIST;
		}
	};
	
	public static final ExecutableCommand makeDir = new ExecutableCommand() {
		@Override
		public String getCommandToExecute() {
			return MAKE_DIR;
		}
	};
	
	/**
	 * Unlike the other commands this one is a class, and the static dispatcher never selects it,
	 * so callers create and pass it themselves.
	 */
	public static class DownloadLogFileCommand implements ExecutableCommand {
		@Override
		public String getCommandToExecute() {
			return DOWNLOAD_LOGFILE;
		}

	};
	
	public SFTPCommandExecutor(ServerDetails serverDetails) {
		super(serverDetails);
	}

	/**
	 * context.getProfile() must be non-null, since the server details are read from it before the
	 * field is set.
	 */
	public SFTPCommandExecutor(MessagingDocumentBuilder context) {
		this(context.getProfile().getServerDetails());
		this.context = context;
	}

	@Override
	public CommandExecutor execute(ExecutableCommand command) {

		Session session = null;

		ChannelSftp sftpChannel = null;
		try {
			// The pool is keyed by serverDetails; a disconnected session causes the pool to be
			// restarted and a second borrow, whose session is not checked again.
			session = (Session) StackSessionPool.getInstance().getPool().borrowObject(serverDetails);

			if (!session.isConnected()) {
				StackSessionPool.getInstance().startPool();
				session = (Session) StackSessionPool.getInstance().getPool().borrowObject(serverDetails);
			}

			// A new channel is opened per call, so one execute call is one SFTP channel lifetime
			// on a possibly reused session.
			sftpChannel = (ChannelSftp) session.openChannel("sftp");
			sftpChannel.connect();

			switch (command.getCommandToExecute()) {

			case DOWNLOAD_LOGFILE: {
				log("Start of Download LogFile");
				// Reads the whole remote log into the inherited result buffer; it appends, so
				// repeated calls on the same instance accumulate text.
				InputStream in = sftpChannel.get("/var/log/TradeCard/request.log");
				result.append(IOUtils.toString(in));
				IOUtils.closeQuietly(in);
				System.out.println("DOWNLOAD_LOGFILE>" + result);
				break;
			}

			case GET_FILE:
				getFile(sftpChannel);
				break;
			
			case PUT_FILE: {
				// A failed check throws NullPointerException, which the catch below wraps in
				// MessagingException like any SFTP error.
				Preconditions.checkNotNull(context.getDataFile(), "Messaging File is Missing use withMessagingFile(fileName)");
				putFile(sftpChannel);
				break;
			}
			
			case FILE_LIST: {
				Preconditions.checkNotNull(context.getFileList(), "SFTPFile List is Missing use toFileList(fileList)");
				listFile(sftpChannel);
				break;
			}
			
			case DIR_LIST:  {
				listDirectory(sftpChannel);
				break;
			}
			
			case DELETE_FILE: {
				removeFile(sftpChannel);
				break;
			}
			
			case DELETE_DIR: {
				removeDirectory(sftpChannel);
				break;
			}
			
			case MAKE_DIR: {
				makeDirectory(sftpChannel);
				break;
			}
			
			}
		} catch (Exception e) {
			// Every failure in the try block, checked or not, leaves as MessagingException with
			// the original as cause.
			throw new MessagingException(e);

		} finally {

			// The channel is disconnected before the session goes back to the pool, so the next
			// borrower does not inherit an open channel.
			if (null != sftpChannel && sftpChannel.isConnected()) {
				sftpChannel.disconnect();
			}

			if (null != session) {
				try {
					StackSessionPool.getInstance().getPool().returnObject(serverDetails, session);
				} catch (Exception e) {
					// An exception here replaces any exception already thrown from the try block.
					throw new MessagingException(e);
				}
			}
		}

		return this;
	}

	private void getFile(ChannelSftp sftpChannel) throws SftpException {
		String fileName = context.getFileName();
		// Local target is the download directory, then the current test UUID, then the file name;
		// if that UUID directory is absent, FileOutputStream throws IOException, wrapped below.
		Path targetFile = Toolbox.Directories.Download.path().resolve(TestCache.getUuid()).resolve(fileName);
		
		File newFile = targetFile.toFile();
		// Resources close in reverse order, so the buffered stream flushes into the file stream
		// before it closes.
		try (
			FileOutputStream os = new FileOutputStream(newFile);
			BufferedOutputStream bos = new BufferedOutputStream(os);
		) {	
			log("SFTP Channel Connected");
			sftpChannel.cd(context.getDirectory());
			sftpChannel.get(fileName, bos);
			log("Downloaded Successfully");
			log("Downloaded File : " + newFile.getAbsolutePath() + newFile.getName());

		} catch (IOException e) {
			throw new MessagingException(e);
		}
	}
	
	private void putFile(ChannelSftp sftpChannel) throws SftpException {
		log("SFTP Channel Connected");
		sftpChannel.cd(context.getDirectory());
		// Uploads from the data file's path to its file name, resolved relative to the remote
		// directory entered by cd.
		sftpChannel.put(context.getDataFile().getPath(), context.getDataFile().getFileName());
		log("Uploaded Successfully");
	}
	
	private void removeFile(ChannelSftp sftpChannel) throws SftpException {
		log("SFTP Channel Connected");
		String fileName = context.getFileName();
		// The local path is built only to take its last name element, so fileName "a/b.txt"
		// removes remote "b.txt" inside the context directory.
		Path targetFile = Toolbox.Directories.Download.path().resolve(TestCache.getUuid()).resolve(fileName);
		
		File file = targetFile.toFile();
		sftpChannel.cd(context.getDirectory());
		sftpChannel.rm(file.getName());
		log("Removed File Successfully");
	}
	
	private void removeDirectory(ChannelSftp sftpChannel) throws SftpException {
		log("SFTP Channel Connected");
		sftpChannel.cd(context.getDirectory());
		// Directory name is resolved relative to the context directory after cd.
		sftpChannel.rmdir(context.getDirectoryName());
		log("Removed Directory Successfully");
	}
	
	private void makeDirectory(ChannelSftp sftpChannel) throws SftpException {
		log("SFTP Channel Connected");
		sftpChannel.cd(context.getDirectory());
		// Creates directoryName inside the context directory.
		sftpChannel.mkdir(context.getDirectoryName());
		log("Removed Directory Successfully");
	}
	
	@SuppressWarnings("unchecked")
	private void listFile(ChannelSftp sftpChannel) throws SftpException {
		log("SFTP Channel Connected");
		
		sftpChannel.cd(context.getDirectory());
		
		// Lists entries matching the glob in the current remote directory, which cd has just set.
		final Vector<LsEntry> list =  sftpChannel.ls("*");
		// Cleared before the null check, so an empty or null listing leaves the caller with an
		// empty list rather than stale entries.
		context.getFileList().clear();
		
		if (list != null) {
			
			for (LsEntry entry : list) {
				if (entry != null && !entry.getAttrs().isDir()) {
					log(entry.getFilename());
					SFTPFile f = new SFTPFile();
					f.setName(entry.getFilename());
					SftpATTRS att = entry.getAttrs();
					// Both the raw integer times and their formatted strings from the server
					// attributes are copied.
					f.setLastAccessTime(att.getATime());
					f.setLastModifiedtime(att.getMTime());
					f.setLastAccessTimeString(att.getAtimeString());
					f.setLastModifiedTimeString(att.getMtimeString());
					f.setSize(att.getSize());
					context.getFileList().add(f);
				}
			}
		}
		
		log("List Populated Successfully");
	}
	
	@SuppressWarnings("unchecked")
	private void listDirectory(ChannelSftp sftpChannel) throws SftpException {
		log("SFTP Channel Connected");
		
		sftpChannel.cd(context.getDirectory());
		
		final Vector<LsEntry> list =  sftpChannel.ls("*");
		// Writes into the same file list that listFile fills, so directory and file results
		// overwrite each other.
		context.getFileList().clear();
		
		if (list != null) {
			
			for (LsEntry entry : list) {
				// Same copy as listFile but keeps only directory entries.
				if (entry != null && entry.getAttrs().isDir()) {
					log(entry.getFilename());
					SFTPFile f = new SFTPFile();
					f.setName(entry.getFilename());
					SftpATTRS att = entry.getAttrs();
					f.setLastAccessTime(att.getATime());
					f.setLastModifiedtime(att.getMTime());
					f.setLastAccessTimeString(att.getAtimeString());
					f.setLastModifiedTimeString(att.getMtimeString());
					f.setSize(att.getSize());
					context.getFileList().add(f);
				}
			}
		}
		
		log("List Populated Successfully");
	}

	private static void log(String s) {
		// Falls back to standard output when no logger is cached for the current test.
		Logger log = TestCache.getLogger();
		if (log != null) {
			log.info(s);
		} else {
			System.out.println(s);
		}
	}

	public static void execute(MessagingDocumentBuilder context) {
		// An explicit command wins, checked in this order; otherwise a non-empty file name selects
		// get and anything else selects put. Example: command null and fileName "x.csv" runs get;
		// both empty runs put, which fails its data-file check if none was set. The executor and
		// its result are discarded.
		if (DELETE_FILE.equals(context.getCommand())) {
			new SFTPCommandExecutor(context).execute(rm);
		} else if (DELETE_DIR.equals(context.getCommand())) {
			new SFTPCommandExecutor(context).execute(rmdir);
		} else if (FILE_LIST.equals(context.getCommand())) {
			new SFTPCommandExecutor(context).execute(fileList);
		} else if (DIR_LIST.equals(context.getCommand())) {
			new SFTPCommandExecutor(context).execute(directoryList);
		} else if (MAKE_DIR.equals(context.getCommand())) {
			new SFTPCommandExecutor(context).execute(makeDir);
		}else if (GET_FILE.equals(context.getCommand())) {
			new SFTPCommandExecutor(context).execute(get);
		} else if (PUT_FILE.equals(context.getCommand())) {
			new SFTPCommandExecutor(context).execute(put);
		} else if (StringUtils.isNotEmpty(context.getFileName())) {
			new SFTPCommandExecutor(context).execute(get);
		} else {
			new SFTPCommandExecutor(context).execute(put);
		}
	}

}
