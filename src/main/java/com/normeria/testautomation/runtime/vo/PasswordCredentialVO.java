package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * This class represents value object for Password Credential.<br>
 */

public class PasswordCredentialVO implements DataTransferObject {

  /** the serialVersionUID. */
  private static final long serialVersionUID = -1921811887177283575L;

  /** password credential id. */
  private String pwdCredentialId;

  /** user name. */
  private String userName;

  /** password. */
  private String password;

  /** secret file. */
  private String secretFile;

  /** server id. */
  private String serverId;

  /**
   * Gets pwdCredentialId.
   * 
   * @return the pwdCredentialID
   */
  public String getPwdCredentialID() {
    // The accessors are spelled with ID while the field uses Id. Bean tools and JSON therefore
    // name this property pwdCredentialID, not pwdCredentialId.
    return pwdCredentialId;
  }

  /**
   * Sets pwdCredentialId.
   * 
   * @param pwdCredentialID the pwdCredentialId to set
   */
  public void setPwdCredentialID(String pwdCredentialID) {
    this.pwdCredentialId = pwdCredentialID;
  }

  /**
   * Gets userName.
   * 
   * @return the userName
   */
  public String getUserName() {
    return userName;
  }

  /**
   * Sets userName.
   * 
   * @param userName the userName to set
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Gets password.
   * 
   * @return the password
   */
  public String getPassword() {
    // Returned exactly as stored, with no masking or copying in this class.
    return password;
  }

  /**
   * Sets password.
   * 
   * @param password the password to set
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Gets secretFile.
   * 
   * @return the secretFile
   */
  public String getSecretFile() {
    return secretFile;
  }

  /**
   * Sets secretFile.
   * 
   * @param secretFile the secretFile to set
   */
  public void setSecretFile(String secretFile) {
    this.secretFile = secretFile;
  }

  /**
   * Gets serverId.
   * 
   * @return the serverId
   */
  public String getServerID() {
    // As with pwdCredentialID, the property exposed through these accessors is serverID, not the
    // field name serverId.
    return serverId;
  }

  /**
   * Sets serverId.
   * 
   * @param serverID the serverID to set
   */
  public void setServerID(String serverID) {
    this.serverId = serverID;
  }

}
