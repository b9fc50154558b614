package com.normeria.testautomation.runtime.elements.fef;

// TODO: rename to FefEmbeddedApp/FefApp
public interface FefInclude extends FefComponent {

}
