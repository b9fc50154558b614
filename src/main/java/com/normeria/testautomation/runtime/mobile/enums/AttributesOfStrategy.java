/*
 * Pairs each locator strategy name with the element attribute it maps to on a platform. listEnumVO
 * builds the list of strategy choices for a given OS.
 */
package com.normeria.testautomation.runtime.mobile.enums;

import com.normeria.testautomation.runtime.vo.EnumVO;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public enum AttributesOfStrategy {

  /**
   * One strategy name can map to different attributes: id is resource-id on Android, name on iOS,
   * and id on the web.
   */
  ANDROID_ID("id", "resource-id"), ANDROID_ACCESSIBILITY("accessibility", "content-desc"),
  ANDROID_CLASS_NAME("className", "class"), IOS_ID("id", "name"),
  IOS_ACCESSIBILITY("accessibility", "name"), IOS_CLASS_NAME("className", "type"),
  XPATH("xpath", "xpath"), UNSET("", ""), CSS("css", "css"), ID("id", "id"),
  NAME("name", "name"), LINK_TEXT("linkText", "link");

  private final String strategy;
  private final String attribute;

  AttributesOfStrategy(String strategy, String attribute) {
    this.strategy = strategy;
    this.attribute = attribute;
  }

  /**
   * os is compared with DevicePlatform constant names, so it must be exactly "ANDROID" or "IOS".
   * Any other value, including null, gives only xpath and css.
   */
  public static List<EnumVO> listEnumVO(String os) {
    final List<EnumVO> listEnum = new ArrayList<>();
    if (DevicePlatform.ANDROID.name().equals(os)) {
      // Both code and label are the strategy name, so the three Android entries are "id",
      // "accessibility" and "className".
      listEnum.add(new EnumVO(ANDROID_ID.strategy, ANDROID_ID.strategy));
      listEnum.add(new EnumVO(ANDROID_ACCESSIBILITY.strategy, ANDROID_ACCESSIBILITY.strategy));
      listEnum.add(new EnumVO(ANDROID_CLASS_NAME.strategy, ANDROID_CLASS_NAME.strategy));
    } else if (DevicePlatform.IOS.name().equals(os)) {
      listEnum.add(new EnumVO(IOS_ID.strategy, IOS_ID.strategy));
      listEnum.add(new EnumVO(IOS_ACCESSIBILITY.strategy, IOS_ACCESSIBILITY.strategy));
      listEnum.add(new EnumVO(IOS_CLASS_NAME.strategy, IOS_CLASS_NAME.strategy));
    }
    // Added for every OS, after any platform entries; UNSET, ID, NAME and LINK_TEXT are never
    // listed.
    listEnum.add(new EnumVO(XPATH.strategy, XPATH.strategy));
    listEnum.add(new EnumVO(CSS.strategy, CSS.strategy));
    return listEnum;

  }

  public String getStrategy() {
    return strategy;
  }

  public String getAttribute() {
    return attribute;
  }
}
