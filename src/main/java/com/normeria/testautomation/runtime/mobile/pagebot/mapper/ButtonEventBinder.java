/*
 * Constant map from action names to event kinds: type and sendKeys map to TYPE, clear maps to
 * CLEAR, and click, check, turnOnOrOff and selectItem all map to CLICK. An unlisted name gives
 * null from get.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.mapper;

import com.google.common.collect.ImmutableMap;
import com.normeria.testautomation.runtime.mobile.enums.EventType;

import java.util.Map;

public interface ButtonEventBinder {

    Map<String, EventType> BUTTON_EVENT_BINDING = ImmutableMap.<String, EventType>builder()
            .put("type", EventType.TYPE)
            .put("sendKeys",EventType.TYPE)
            .put("click", EventType.CLICK)
			.put("check", EventType.CLICK)
			.put("turnOnOrOff", EventType.CLICK)
			.put("clear", EventType.CLEAR)
			.put("selectItem", EventType.CLICK)
            .build();
}
