/*
 * Runtime annotation for types that carries a SOAP binding's protocol, path and port as plain
 * strings.
 */
package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SoapBinding {
	String protocol();
	String path();
	String port();
}
