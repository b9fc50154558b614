package com.normeria.testautomation.runtime.elements;

/**
 * Enum holding HTML tag names.
 * 
 * @see DefaultElement
 */
public enum TagNames {

  /**
   * {@code <link>} tag name.
   */
  LINK("LINK"),

  /**
   * {@code <a>} tag name.
   */
  A("A"),

  /**
   * {@code <button>} tag name.
   */
  BUTTON("BUTTON"),

  /**
   * {@code <select>} tag name.
   */
  SELECT("SELECT"),

  /**
   * {@code <iframe>} tag name.
   */
  IFRAME("IFRAME"),

  /**
   * {@code <frame>} tag name.
   */
  FRAME("FRAME"),

  /**
   * {@code <iframeelement>} tag name.
   */
  IFRAMEELEMENT("IFRAMEELEMENT"),

  /**
   * {@code <frameelement>} tag name.
   */
  FRAMEELEMENT("FRAMEELEMENT"),

  /**
   * {@code <textarea>} tag name.
   */
  TEXTAREA("TEXTAREA"),

  /**
   * {@code <text>} tag name.
   */
  TEXT("TEXT"),

  ;

  private String tagName;

  TagNames(String tagName) {
    this.tagName = tagName;
  }

  /**
   * Names are stored in upper case, so comparing with a tag name in another case needs
   * equalsIgnoreCase.
   */
  public String getTagName() {
    return tagName;
  }

}
