package com.normeria.testautomation.runtime.vo;

import java.util.List;

/**
 * This class represents value object for OrganizationProfile.<br>
 */
public class OrganizationProfileVO extends ErrorMsgVO {

  /**
   * One shared, mutable instance. A setter called on it changes what every user of this constant
   * sees.
   */
  public static final OrganizationProfileVO EMPTY_ORGANIZATION_PROFILE_VO = new OrganizationProfileVO();

  /**
   * the serialVersionUID
   */
  private static final long serialVersionUID = -1954812011945911372L;

  private String productOwnerEmail;

  /**
   * Returned by reference and null until set.
   */
  private List<ProductVO> projects;

  /**
   * @return the productOwnerEmail
   */
  public String getProductOwnerEmail() {
    return productOwnerEmail;
  }

  /**
   * @param productOwnerEmail the productOwnerEmail to set
   */
  public void setProductOwnerEmail(String productOwnerEmail) {
    this.productOwnerEmail = productOwnerEmail;
  }

  /**
   * @return the projects
   */
  public List<ProductVO> getProjects() {
    return projects;
  }

  /**
   * @param projects the projects to set
   */
  public void setProjects(List<ProductVO> projects) {
    this.projects = projects;
  }


}
