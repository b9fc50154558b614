/*
 * User contract exposing id, password and organization, plus constants, one an XPath to a Login
 * input.
 */
package com.normeria.testautomation.runtime.bo;

public interface User extends RootBO {
    String USERID       = "userid";
    String PASSWORD       = "password";
    String LOGIN_BUTTON = "//input[@value='Login']";

    String getUserid();

    String getPassword();

    Organization getOrganization();
}
