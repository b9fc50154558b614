/*
 * Collects SFTP connection settings through chained with/from/to calls. build() then checks them,
 * turns host, port, user, password and directory into a grep4j Profile, and passes the whole
 * builder to FTPCommandExecutor.execute, which can read the settings back through the getters.
 * build() must come last: the profile is only set there, and each call replaces it, including any
 * value given through setProfile.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Preconditions;
import com.normeria.testautomation.runtime.bo.Password;
import com.normeria.testautomation.runtime.data.DataFile;
import com.normeria.testautomation.runtime.sftp.FTPCommandExecutor;

import org.grep4j.core.model.Profile;
import org.grep4j.core.model.ProfileBuilder;

public class FTPMessagingDocumentBuilder implements Builder {

    private String userName;

    private Password password;

    private Profile profile;

    private int port;

    private String host;

    private String directory;

    private String fileName;

    private DataFile dataFile;

    public FTPMessagingDocumentBuilder withUser(String user) {
        this.userName = user;
        return this;
    }

    public FTPMessagingDocumentBuilder withPort(int port) {
        this.port = port;
        return this;
    }

    public FTPMessagingDocumentBuilder withHost(String host) {
        this.host = host;
        return this;
    }

    public FTPMessagingDocumentBuilder withPassword(String password) {
        this.password = new Password(password);
        return this;
    }

    public FTPMessagingDocumentBuilder withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FTPMessagingDocumentBuilder fromDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    /**
     * Writes the same field as fromDirectory, so whichever of the two is called last decides the
     * directory.
     */
    public FTPMessagingDocumentBuilder toDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public FTPMessagingDocumentBuilder withDataFile(String dataFile) {
        // The name is resolved through TestData.getDataFile when this is called, not during
        // build().
        this.dataFile = TestData.getDataFile(dataFile);
        return this;
    }

    @Override
    public void build() {
        // Each missing setting fails fast with a NullPointerException carrying the quoted hint;
        // fileName and dataFile are not checked here.
        Preconditions.checkNotNull(this.userName, "User Name is Missing use WithUser(userName)");
        Preconditions.checkNotNull(this.host, "Host is Missing use withHost(host)");
        Preconditions.checkNotNull(this.password, "Password is Missing use WithPassword(password)");
        Preconditions.checkNotNull(this.port, "Port is Missing use withPort(port)");
        Preconditions.checkNotNull(this.directory, "Directory is Missing use inDirectory(directory)");
        // The directory must end in a slash or backslash. "/inbound/" passes, while "/inbound" has
        // its last '/' at index 0 rather than 7 and throws IllegalStateException.
        Preconditions.checkState((directory.lastIndexOf("/") == this.directory.length() - 1) || (directory.lastIndexOf("\\")
            == (this.directory.length() - 1)), "Directry format is invalid");

        // The Password wrapper is unwrapped with getValue here because grep4j's credentials take a
        // plain string.
        this.profile = ProfileBuilder.newBuilder()
            .name("Krypton-Runtime Profile")
            .filePath(this.getDirectory())
            .onRemotehostAndPort(this.getHost(), this.getPort())
            .credentials(this.getUserName(), this.getPassword().getValue())
            .build();

        FTPCommandExecutor.execute(this);
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public String getUserName() {
        return userName;
    }

    public Password getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public DataFile getDataFile() {
        return dataFile;
    }
}
