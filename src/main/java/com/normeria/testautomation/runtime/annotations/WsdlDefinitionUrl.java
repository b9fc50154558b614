/*
 * Runtime annotation for types that locates a WSDL definition by identity, URL and relative path,
 * plus a key file and its password.
 */
package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WsdlDefinitionUrl {
	String identity();
	String url();
	String relativePath();
	String keyFile();
	String keyFilePassword();
}
