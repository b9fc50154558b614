/*
 * Rewrites the template's generated content in place, replacing each literal <<Increment/>> marker
 * with a running number that restarts at 1 on every transform() call. For example,
 * "a<<Increment/>>b<<Increment/>>" becomes "a1b2".
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.testautomation.runtime.data.XMLTemplate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IncrementTransform implements Transformer {

    final static Pattern pattern = Pattern.compile("<<(Increment)/>>");
    XMLTemplate xmlTemplate;

    public IncrementTransform(XMLTemplate template) {
        xmlTemplate = template;
    }

    @Override
    public void transform() {

        String baseTemplateString = xmlTemplate.getGeneratedContent();
        Matcher matcher = pattern.matcher(baseTemplateString);
        StringBuffer stringBuffer = new StringBuffer();

        if (matcher != null) {
            // Replace each <<Increment/>> marker with its 1-based position
            int count = 0;
            while (matcher.find()) {
                count++;
                matcher.appendReplacement(stringBuffer, Integer.toString(count));
            }
            // Copies the text after the last marker, or the whole content if none matched, so
            // nothing after the final replacement is lost.
            matcher.appendTail(stringBuffer);
            xmlTemplate.setGeneratedContent(stringBuffer.toString());
        } else {
            xmlTemplate.setGeneratedContent(baseTemplateString);
        }
        stringBuffer = null;
    }
}
