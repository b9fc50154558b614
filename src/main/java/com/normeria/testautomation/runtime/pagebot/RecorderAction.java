/*
 * Records one user action captured by the recorder: element, page, value, command, timestamp and a
 * data map. It also turns assertion and wait actions into Java source lines. Those generators read
 * the commandName, expectedVal, failMessage and timeout keys from data, so data must be set before
 * calling them. Each one inserts the map values verbatim into the generated code.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.google.common.base.CaseFormat;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.apache.logging.log4j.util.Strings;

public class RecorderAction {
    private String elementName;
    private String pageName;
    private String value;
    private String command;
    private Long timestamp;
    private String fieldFrequency;
    private boolean isIgnored;

    private Map<String, String> data;

    /**
     * Maps a command name to an AssertJ-style format taking element expression, description and
     * expected value. The isEmpty and isNotEmpty formats use only two placeholders, and
     * String.format ignores the extra expected-value argument.
     */
    public static final Map<String, String> COMMAND_MAP = ImmutableMap.of("isEqualsTo", "assertThat(%s).describedAs(%s).isEqualTo(%s)",
            "isNotEqualTo", "assertThat(%s).describedAs(%s).isNotEqualTo(%s)", "isEmpty", "assertThat(%s).describedAs(%s).isEmpty()",
            "isNotEmpty", "assertThat(%s).describedAs(%s).isNotEmpty()");
    /**
     * Format for a wait line: page-qualified element, then the timeout text.
     */
    public static String AWAIT_COMMAND = "%s.waitUntilPresent(%s)";

    private static final String COMMAND_NAME = "commandName";
    private static final String EXPECTED_VALUE = "expectedVal";
    private static final String FAIL_MESSAGE = "failMessage";
    private static final String TIMEOUT = "timeout";


    public RecorderAction(String elementName, String pageName, String value, String command, Long timestamp) {
        this.elementName = elementName;
        this.pageName = pageName;
        this.value = value;
        this.command = command;
        this.timestamp = timestamp;
    }

    public RecorderAction() {

    }

    public String getFieldFrequency() {
        return fieldFrequency;
    }

    public void setFieldFrequency(String fieldFrequency) {
        this.fieldFrequency = fieldFrequency;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public void setIgnored(boolean ignored) {
        isIgnored = ignored;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("elementName='").append(elementName).append('\'').append(", command='").append(command).append('\'');
        // The value part is left out when blank, giving output such as elementName='login',
        // command='click'.
        if (!Strings.isBlank(this.value))
            output.append(", value=").append(value);
        return output.toString();
    }

    /**
     * Example: pageName "LoginPage", elementName "userName", commandName "isEqualsTo", failMessage
     * "\"bad\"" and expectedVal "\"bob\"" give
     * assertThat(loginPage.userName.getText()).describedAs("bad").isEqualTo("bob"). Any quoting
     * must already be present in the data values.
     */
    public String generateAssertCommand() {
        // Converts the page name from UpperCamel to lowerCamel, so "LoginPage" becomes the
        // variable name "loginPage".
        String element = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, getPageName()) + "." + getElementName() + ".getText()";
        return String.format(COMMAND_MAP.get(data.get(COMMAND_NAME)), element, data.get(FAIL_MESSAGE), data.get(EXPECTED_VALUE));
    }

    /**
     * Example: pageName "LoginPage", elementName "submit" and timeout "30" give
     * loginPage.submit.waitUntilPresent(30).
     */
    public String generateAwaitCommand() {
        String pageAndElement = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, getPageName()) + "." + getElementName();
        return String.format(AWAIT_COMMAND, pageAndElement, data.get(TIMEOUT));
    }
}
