/*
 * Mutable bean with a title and a body text; both start as null and are assigned only through the
 * setters.
 */
package com.normeria.krypton.framework.util;

/**
 * Message card posted to a notification channel; Gson writes it as {"title":...,"text":...}.
 */
public class TeamEntry {

  private String title;
  private String text;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
