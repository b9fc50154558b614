/*
 * Contract for reading and setting a date on an Android date picker.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import java.text.ParseException;
import java.util.Date;

public interface AndroidDate extends DefaultMobileElement {

    Date getDate() throws ParseException;

    void setDate(Date date);
}
