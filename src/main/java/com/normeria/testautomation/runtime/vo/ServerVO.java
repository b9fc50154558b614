package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

import java.util.ArrayList;

public class ServerVO implements DataTransferObject {
	private static final long serialVersionUID = -3730494821953906415L;
	/**
	 * The field is serverId but the accessors are getServerID and setServerID, so bean tools see a
	 * property named serverID. envId and getEnvID follow the same pattern.
	 */
	private String serverId;
	private String host;
	/**
	 * The port is held as text, and nothing here parses it or checks its range.
	 */
	private String port;
	private String dbSchema;
	private String envId;
	private SUTSServerDBVO database; 
	/**
	 * Typed as ArrayList, so callers must pass that class rather than any List. The list is kept
	 * by reference.
	 */
	private ArrayList<PasswordCredentialVO> serverPwdCredentials;
	
	public ArrayList<PasswordCredentialVO> getServerPwdCredentials() {
		return serverPwdCredentials;
	}
	public void setServerPwdCredentials(
			ArrayList<PasswordCredentialVO> serverPwdCredentials) {
		this.serverPwdCredentials = serverPwdCredentials;
	}
	
	/**
	 * @return the database
	 */
	public SUTSServerDBVO getDatabase() {
		return database;
	}
	
	/**
	 * @param database the database to set
	 */
	public void setDatabase(SUTSServerDBVO database) {
		this.database = database;
	}
	
	
	/**
	 * @return the dbSchema
	 */
	public String getDbSchema() {
		return dbSchema;
	}
	/**
	 * @param dbSchema the dbSchema to set
	 */
	public void setDbSchema(String dbSchema) {
		this.dbSchema = dbSchema;
	}
	/**
	 * @return the serverID
	 */
	public String getServerID() {
		return serverId;
	}
	/**
	 * @param serverID the serverID to set
	 */
	public void setServerID(String serverID) {
		this.serverId = serverID;
	}
	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}
	/**
	 * @param host the host to set
	 */
	public void setHost(String host) {
		this.host = host;
	}
	/**
	 * @return the port
	 */
	public String getPort() {
		return port;
	}
	/**
	 * @param port the port to set
	 */
	public void setPort(String port) {
		this.port = port;
	}
	/**
	 * @return the envID
	 */
	public String getEnvID() {
		return envId;
	}
	/**
	 * @param envID the envID to set
	 */
	public void setEnvID(String envID) {
		this.envId = envID;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	

}
