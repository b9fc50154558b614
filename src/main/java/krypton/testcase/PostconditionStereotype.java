/*
 * Declares no members, so implementing it contributes only the type.
 */
package krypton.testcase;

public interface PostconditionStereotype {

}
