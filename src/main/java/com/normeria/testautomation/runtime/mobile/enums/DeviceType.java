/*
 * Tells physical devices apart from emulators or simulators.
 */
package com.normeria.testautomation.runtime.mobile.enums;

public enum  DeviceType {
  REAL, EMULATOR_OR_SIMULATOR;
}
