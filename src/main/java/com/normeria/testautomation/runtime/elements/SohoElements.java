/*
 * Enum of widget types, each holding the lowercase key string that getValue hands to the name
 * mapping.
 */
package com.normeria.testautomation.runtime.elements;

/**
 * SoHo Xi widgets recognised by PageBot. The value is the element type key mapped to the element
 * class by ElementNameMapper.
 */
public enum SohoElements {

  SOHORADIO("sohoradio"),

  SOHOSLIDER("sohoslider"),

  SOHOCHECKBOX("sohocheckbox"),

  SOHOCOMBO("sohocombo"),

  SOHOCOLORPICKER("sohocolorpicker"),

  /**
   * The lone semicolon ends the constant list, so a new constant goes before it.
   */
  ;

  private String value;

  SohoElements(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
