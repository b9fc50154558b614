/*
 * No elements or meta-annotations, so default CLASS retention applies and runtime reflection
 * cannot see it.
 */
package krypton.testcase.annotation;

public @interface ChangeLog {

}
