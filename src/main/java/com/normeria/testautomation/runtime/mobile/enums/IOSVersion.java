/*
 * Lists iOS versions 8 to 12, each with a code such as "IOS_8" and a label such as "IOS 8".
 * listEnumVO turns them into EnumVO entries.
 */
package com.normeria.testautomation.runtime.mobile.enums;

import com.normeria.testautomation.runtime.vo.EnumVO;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("unused")
public enum IOSVersion {

  IOS_8("IOS_8", "IOS 8"),
  IOS_9("IOS_9", "IOS 9"),
  IOS_10("IOS_10", "IOS 10"),
  IOS_11("IOS_11", "IOS 11"),
  IOS_12("IOS_12", "IOS 12");

  private String code;
  private String description;

  IOSVersion(String code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * Builds one EnumVO per constant, in declaration order, from its current code and description.
   */
  public static List<EnumVO> listEnumVO() {
    return Arrays.stream(values())
                 .map(iosVersion -> new EnumVO(iosVersion.getCode(), iosVersion.getDescription()))
                 .collect(Collectors.toList());
  }

  public String getCode() {
    return code;
  }

  /**
   * The setters change the single shared constant for the whole JVM, so any change shows up in
   * later getCode, getDescription and listEnumVO results.
   */
  public void setCode(String code) {
    this.code = code;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
