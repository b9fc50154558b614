/*
 * Rewrites an XMLTemplate's generated content in place, replacing each <<PO_NUM/>> marker with the
 * result of a separate RuntimeData.getPONumber call.
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.testautomation.runtime.data.RuntimeData;
import com.normeria.testautomation.runtime.data.XMLTemplate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces PO_NUM placeholders in the template with generated PO numbers.
 *
 */
public class RandomStringTransform implements Transformer {
    Pattern pattern = Pattern.compile("<<(PO_NUM)/>>");
    XMLTemplate xmlTemplate;

    public RandomStringTransform(XMLTemplate template) {
        this.xmlTemplate=template;
    }
    @Override
    public void transform() {
        String baseString = xmlTemplate.getGeneratedContent();
        Matcher matcher = pattern.matcher(baseString);
        StringBuffer stringBuffer= new StringBuffer();

        if (matcher!=null) {
            while (matcher.find()) {
                // appendReplacement treats $ and backslash in the replacement as group references
                // and escapes, so a generated value is inserted as written only if it contains
                // neither.
                matcher.appendReplacement(stringBuffer, RuntimeData.getPONumber(""));
            }

            // Copies the text after the last match; with no matches the whole content is copied
            // unchanged.
            matcher.appendTail(stringBuffer);
            xmlTemplate.setGeneratedContent(stringBuffer.toString());
        }

        else {
            xmlTemplate.setGeneratedContent(baseString);
        }
        stringBuffer=null;

    }
}
