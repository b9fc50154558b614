package com.normeria.testautomation.runtime.testng;

/**
 * Bootstrap interface 
 *
 */
public interface KryptonPlatformBootstrap {

  //JUST A MARKER INTERFACE

}
