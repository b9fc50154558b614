/*
 * Names the two device platforms. listEnumVO returns them in declaration order, ANDROID then IOS,
 * and uses the constant name as both code and label.
 */
package com.normeria.testautomation.runtime.mobile.enums;

import com.normeria.testautomation.runtime.vo.EnumVO;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@SuppressWarnings("unused")
public enum DevicePlatform {

  ANDROID, IOS;

  public static List<EnumVO> listEnumVO() {
    return Arrays.stream(values())
                 .map(devicePlatform -> new EnumVO(devicePlatform.name(), devicePlatform.name()))
                 .collect(Collectors.toList());
  }
}
