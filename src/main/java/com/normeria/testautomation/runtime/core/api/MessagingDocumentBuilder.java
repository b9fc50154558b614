/*
 * Collects SFTP connection settings and transfer parameters through chained setters, then build()
 * fills in a missing host and port from the environment's SFTP server details, turns the settings
 * into a grep4j Profile, and hands the whole builder to SFTPCommandExecutor. The getters expose
 * every collected value, including the Profile, to that executor. Setters may be called in any
 * order, but build() must come last because it is the only place the Profile is created; until
 * then getProfile() returns null.
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.testautomation.runtime.bo.Password;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.sftp.SFTPCommandExecutor;
import com.normeria.testautomation.runtime.sftp.SFTPFile;
import com.normeria.testautomation.runtime.testng.exception.MessagingException;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.grep4j.core.model.Profile;
import org.grep4j.core.model.ProfileBuilder;

public class MessagingDocumentBuilder implements Builder {

    private String userName;
    private String privateKey;
    private DataFile dataFile;
    /**
     * Zero, the int default, means unset and is replaced with the environment's port in build().
     */
    private int port;
    private String host;

    private Profile profile;
    private Password password;
    private String fileName;
    private String directoryName;
    /**
     * Shared by toDirectory, fromDirectory and inDirectory, so whichever is called last wins; it
     * also becomes the Profile's file path, and it is kept separate from directoryName.
     */
    private String directory;
    private String command;
    private List<SFTPFile> fileList;

    public MessagingDocumentBuilder withUser(String user) {
        this.userName = user;
        return this;
    }

    public MessagingDocumentBuilder withPrivateKey(String key) {
        this.privateKey = key;
        return this;
    }

    public MessagingDocumentBuilder withDataFile(String fileName) {
        // Resolves the name through TestData rather than storing it; the other overload takes a
        // DataFile that is already loaded.
        this.dataFile = TestData.getDataFile(fileName);
        return this;
    }

    public MessagingDocumentBuilder withDataFile(DataFile dataFile) {
        this.dataFile = dataFile;
        return this;
    }

    public MessagingDocumentBuilder toDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public MessagingDocumentBuilder withPort(int port) {
        this.port = port;
        return this;
    }

    public MessagingDocumentBuilder withHost(String host) {
        this.host = host;
        return this;
    }

    public MessagingDocumentBuilder withPassword(String password) {
        this.password = new Password(password);
        return this;
    }

    public MessagingDocumentBuilder withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public MessagingDocumentBuilder withDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public MessagingDocumentBuilder fromDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public MessagingDocumentBuilder inDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public MessagingDocumentBuilder toFileList(List<SFTPFile> fileList) {
        this.fileList = fileList;
        return this;
    }

    public MessagingDocumentBuilder command(String command) {
        this.command = command;
        return this;
    }

    @Override
    public void build() {
        // Only fills gaps, so a host or port set explicitly is kept; the defaults are written back
        // into the fields, so a second build() reuses them.
        if (StringUtils.isEmpty(this.host)) {
            this.host = Environments.SFTPServerDetails.getHost();
        }

        if (this.port == 0) {
            this.port = Environments.SFTPServerDetails.getPort();
        }

        // A non-empty private key takes precedence, and a password is then ignored even if set;
        // the key string is a test-data file name that TestData resolves to a path.
        if (StringUtils.isNotEmpty(this.privateKey)) {
            this.profile = ProfileBuilder
                    .newBuilder().name("Krypton-Runtime Profile")
                    .filePath(this.getDirectory())
                    .onRemotehostAndPort(this.getHost(), this.getPort())
                    .userAuthPrivateKeyLocation(TestData.getFilePathString(this.getPrivateKey()))
                    .withUser(this.getUserName())
                    .build();
        } else if (this.password != null && StringUtils.isNotEmpty(this.password.getValue())) {
            // Reached only with a non-null Password whose value is non-empty, so an empty password
            // counts as missing.
            this.profile = ProfileBuilder
                    .newBuilder().name("Krypton-Runtime Profile")
                    .filePath(this.getDirectory())
                    .onRemotehostAndPort(this.getHost(), this.getPort())
                    .credentials(this.getUserName(), this.getPassword().getValue())
                    .build();
        } else {
            // Neither credential is usable, so nothing is executed.
            throw new MessagingException("PrivateKey or Password must be provided");
        }

        // Runs only after profile is set; the executor receives this builder itself rather than
        // just the Profile.
        SFTPCommandExecutor.execute(this);
    }

    public String getUserName() {
        return userName;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public DataFile getDataFile() {
        return dataFile;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public Profile getProfile() {
        return profile;
    }

    public Password getPassword() {
        return password;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public List<SFTPFile> getFileList() {
        return fileList;
    }

    public String getCommand() {
        return command;
    }

    public String getDirectoryName() {
        return directoryName;
    }
}
