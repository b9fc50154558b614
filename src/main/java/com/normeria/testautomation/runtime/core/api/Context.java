/*
 * Marker interface with no members; DocumentBuilder caches an implementation and injects it into
 * documents.
 */
package com.normeria.testautomation.runtime.core.api;

public interface Context {
}
