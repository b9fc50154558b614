/*
 * No elements or meta-annotations, so default CLASS retention keeps it out of runtime reflection.
 */
package krypton.testcase.annotation;

public @interface Precondition {

}
