package com.normeria.testautomation.runtime.elements.screen;

/**
 * Enumeration class for setting image similarity properties
 * 
 *
 */
public enum Similarity {

  /**
   * Exact similarity
   */
  EXACT(0.984f), 
  HIGH(0.960f), 
  MEDIUM(0.850f), 
  LOW(0.750f),
  DEFAULT(0.700f);

  /**
   * Threshold passed to Pattern.similar. Higher values demand a closer match.
   */
  private float similarityScore;

  private Similarity(float similarityScore) {
    this.similarityScore = similarityScore;
  }

  public float value() {
    return similarityScore;
  }
}
