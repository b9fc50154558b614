/*
 * Declares the test actions on a prompt as paired setters and getters. They cover operand text,
 * one or many items, operator, number, date and a nullable checkbox flag. The contract also opens
 * the operand lookup and returns it as a FefLookup.
 */
package com.normeria.testautomation.runtime.elements.fef;

import java.util.List;

public interface FefPrompt extends FefComponent {

    void enterOperandText(String value);
    String getEnteredOperandText();
    void chooseOperandItem(String item);
    String getChosenOperandItem();
    void chooseOperandItems(List<String> items);
    List<String> getChosenOperandItems();
    void chooseOperator(String operator);
    String getChosenOperator();
    void enterOperandNumber(String value);
    String getEnteredOperandNumber();
    void enterOperandDate(String date); 
    String getEnteredOperandDate();
    void toggleOperandCheckbox(Boolean checkStatus);
    Boolean getOperandCheckboxValue();
    FefLookup openLookup();

}
