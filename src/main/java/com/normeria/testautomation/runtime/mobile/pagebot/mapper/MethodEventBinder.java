/*
 * Constant map in the other direction, from event kind to action names. It is not an exact inverse
 * of ButtonEventBinder: sendKeys and selectItem do not appear here. SWIPE appears only in this map
 * and covers rate, clickAndDragSeekBar and setValue.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.mapper;

import com.google.common.collect.ImmutableMap;
import com.normeria.testautomation.runtime.mobile.enums.EventType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface MethodEventBinder {

    Map<EventType, List<String> > METHOD_EVENT_BINDING = ImmutableMap.<EventType, List<String>>builder()
            .put(EventType.TYPE, Collections.singletonList("type"))
			.put(EventType.CLICK, Arrays.asList("check", "click", "turnOnOrOff"))
			.put(EventType.CLEAR, Collections.singletonList("clear"))
            .put(EventType.SWIPE, Arrays.asList("rate", "clickAndDragSeekBar", "setValue"))
            .build();
}
