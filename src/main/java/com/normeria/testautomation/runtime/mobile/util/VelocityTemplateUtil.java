/*
 * Rejoins text so that a line made only of `")` after trimming is attached to the end of the line
 * before it; all other lines are kept.
 */
package com.normeria.testautomation.runtime.mobile.util;

import com.normeria.testautomation.runtime.core.util.Alarm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class VelocityTemplateUtil {

    private static final String BROKEN_LINE = "\")";

    /**
     * Works one line behind: each line is written when the next one is read, and the flag only
     * holds back the first line. For example, lines `f("x`, `  ")` and `b` become `f("x")` and
     * `b`. The `")` loses its indentation, and the last line gets no separator. StringReader stays
     * ready, so the null check is what ends the loop.
     */
    public static String normalizeBrokenLines(String content) {
        StringBuilder buffer = new StringBuilder();

        try (
                BufferedReader reader = new BufferedReader(new StringReader(content))) {
            String previousLine = "";
            String line;
            boolean addLine = true;

            while (reader.ready()) {
                line = reader.readLine();

                if (line == null) {
                    break;
                }

                if (line.trim().equals(BROKEN_LINE)) {
                    buffer.append(previousLine)
                            .append(BROKEN_LINE)
                            .append(System.lineSeparator());
                    addLine = false;
                } else if (addLine) {
                    if (!line.trim().equals(BROKEN_LINE)) {
                        addLine = false;
                    }
                } else if (!previousLine.trim().equals(BROKEN_LINE)) {
                    buffer.append(previousLine)
                            .append(System.lineSeparator());
                }
                previousLine = line;
            }
            if (!previousLine.trim().equals(BROKEN_LINE)) {
                buffer.append(previousLine);
            }

        } catch (IOException e) {
            Alarm.error("Content reading error", e);
        }

        return buffer.toString();
    }
}
