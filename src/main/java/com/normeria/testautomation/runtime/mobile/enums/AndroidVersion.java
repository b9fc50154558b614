/*
 * Lists Android API levels 16 to 27 in ascending order. Each level has a code equal to its
 * constant name and a readable label that uses a space instead of the underscore.
 */
package com.normeria.testautomation.runtime.mobile.enums;

import com.normeria.testautomation.runtime.vo.EnumVO;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum AndroidVersion {

  API_16("API_16", "API 16"),
  API_17("API_17", "API 17"),
  API_18("API_18", "API 18"),
  API_19("API_19", "API 19"),
  API_20("API_20", "API 20"),
  API_21("API_21", "API 21"),
  API_22("API_22", "API 22"),
  API_23("API_23", "API 23"),
  API_24("API_24", "API 24"),
  API_25("API_25", "API 25"),
  API_26("API_26", "API 26"),
  API_27("API_27", "API 27");

  private final String code;
  private String description;

  AndroidVersion(String code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * Builds one EnumVO per constant, in declaration order, from its code and description; for
   * example, API_21 gives ("API_21", "API 21").
   */
  public static List<EnumVO> listEnumVO() {
    return Arrays.stream(values())
                 .map(androidVersion -> new EnumVO(androidVersion.getCode(),
                                                   androidVersion.getDescription()))
                 .collect(Collectors.toList());
  }

  public String getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }
}
