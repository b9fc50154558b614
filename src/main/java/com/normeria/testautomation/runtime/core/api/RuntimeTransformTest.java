/*
 * Rewrites an XMLTemplate's generated content in place, replacing each <<RUNTIME_TRANS_TEST/>>
 * marker with the string form of RuntimeData.getNumberUpTo(1), drawn once per marker.
 */
package com.normeria.testautomation.runtime.core.api;

import com.normeria.testautomation.runtime.data.RuntimeData;
import com.normeria.testautomation.runtime.data.XMLTemplate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple Transform Test
 *
 */
public class RuntimeTransformTest implements Transformer {

    /**
     * Compiled once and shared across instances; Pattern is immutable, and each transform call
     * makes its own Matcher.
     */
    static final Pattern pattern = Pattern.compile("<<(RUNTIME_TRANS_TEST)/>>");
    XMLTemplate xmlTemplate;

    public RuntimeTransformTest(XMLTemplate template) {
        this.xmlTemplate=template;
    }
    @Override
    public void transform() {
        System.out.println("IN Transfrom TEst");
        String baseTemplateString = xmlTemplate.getGeneratedContent();
        Matcher matcher = pattern.matcher(baseTemplateString);
        StringBuffer stringBuffer= new StringBuffer();

        if (matcher!=null) {
            int count =0 ;
            while (matcher.find()) {
                count++;
                matcher.appendReplacement(stringBuffer, Integer.toString(RuntimeData.getNumberUpTo(1)));
            }

            // Appends the text after the last marker, so content without markers is written back
            // unchanged.
            matcher.appendTail(stringBuffer);
            xmlTemplate.setGeneratedContent(stringBuffer.toString());
        }

        else {
            xmlTemplate.setGeneratedContent(baseTemplateString);
        }
        stringBuffer=null;

    }

}
