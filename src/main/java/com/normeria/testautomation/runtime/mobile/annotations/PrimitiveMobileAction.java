/*
 * Runtime-retained method annotation describing one mobile action by XPath, value and event type;
 * several on one method are wrapped in the List container and read back by reflection in
 * declaration order.
 */
package com.normeria.testautomation.runtime.mobile.annotations;

import com.normeria.testautomation.runtime.mobile.enums.EventType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(PrimitiveMobileAction.List.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PrimitiveMobileAction {

	String xpath() default ".";

	String valueAt() default "";

	EventType eventType() default EventType.CLICK;

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	@interface List {
		PrimitiveMobileAction[] value();
	}
}
