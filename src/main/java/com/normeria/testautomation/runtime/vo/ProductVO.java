package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

/**
 * This class represents value object for Product.<br>
 */
public class ProductVO implements DataTransferObject {

  private static final long serialVersionUID = -4361726844657124526L;

  /**
   * Not final, so any code can replace this shared instance. Setters called on it also change it
   * for every reader.
   */
  public static ProductVO EMPTY_PRODUCT_VO = new ProductVO();

  private String artifactId;

  /**
   * Kept as a String, not a boolean, so callers compare it as text, and it may be null.
   */
  private String tcmEnabled;

  private String sku;

  /**
   * One string, not a list. Any separator is up to the writer, and defaultTag is not checked
   * against it.
   */
  private String tags;

  private String defaultTag;

  /**
   * @return the tcmEnabled
   */
  public String getTcmEnabled() {
    return tcmEnabled;
  }

  /**
   * @param tcmEnabled the tcmEnabled to set
   */
  public void setTcmEnabled(String tcmEnabled) {
    this.tcmEnabled = tcmEnabled;
  }

  /**
   * @return the artifactId
   */
  public String getArtifactId() {
    return artifactId;
  }

  /**
   * @param artifactId the artifactId to set
   */
  public void setArtifactId(String artifactId) {
    this.artifactId = artifactId;
  }

  /**
   * @return the sku
   */
  public String getSku() {
    return sku;
  }

  /**
   * @param sku the sku to set
   */
  public void setSku(String sku) {
    this.sku = sku;
  }

  /**
   * @return the tags
   */
  public String getTags() {
    return tags;
  }

  /**
   * @param tags the tags to set
   */
  public void setTags(String tags) {
    this.tags = tags;
  }

  /**
   * @return the defaultTag
   */
  public String getDefaultTag() {
    return defaultTag;
  }

  /**
   * @param defaultTag the defaultTag to set
   */
  public void setDefaultTag(String defaultTag) {
    this.defaultTag = defaultTag;
  }
}
