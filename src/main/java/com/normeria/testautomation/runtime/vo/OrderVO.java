package com.normeria.testautomation.runtime.vo;

import java.util.List;

/**
 * This class represents value object for Order.<br>
 */

public class OrderVO extends ErrorMsgVO {

  /**
   * Pinned so that serialized forms stay readable while ErrorMsgVO's fields are inherited.
   */
  private static final long serialVersionUID = -7382597272046691638L;

  private String orderId;

  /**
   * Stored and returned by reference. It may be null when no requests were set.
   */
  private List<OrderRequestVO> requests;

  /**
   * @return the orderId
   */
  public String getOrderId() {
    return orderId;
  }

  /**
   * @param orderId the orderId to set
   */
  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  /**
   * @return the requests
   */
  public List<OrderRequestVO> getRequests() {
    return requests;
  }

  /**
   * @param requests the requests to set
   */
  public void setRequests(List<OrderRequestVO> requests) {
    this.requests = requests;
  }
}
