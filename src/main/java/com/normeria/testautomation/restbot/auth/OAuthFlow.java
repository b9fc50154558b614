/*
 * Enumerates four OAuth flows; name() returns each lowercase constant name as written.
 */
package com.normeria.testautomation.restbot.auth;

public enum OAuthFlow {
    accessCode,
    implicit,
    password,
    application
}
