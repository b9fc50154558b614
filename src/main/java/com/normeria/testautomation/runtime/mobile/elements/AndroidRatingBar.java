/*
 * Contract for setting a star rating out of a maximum and reading it back.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidRatingBar extends DefaultMobileElement {

    void rate(int starCount, int maxStarCount);

    int getRate();
}
