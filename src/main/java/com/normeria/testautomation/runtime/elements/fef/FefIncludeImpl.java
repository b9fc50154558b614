package com.normeria.testautomation.runtime.elements.fef;

// TODO: rename to FefEmbeddedAppImpl/FefAppImpl
public class FefIncludeImpl extends FefComponentImpl implements FefInclude {

}
