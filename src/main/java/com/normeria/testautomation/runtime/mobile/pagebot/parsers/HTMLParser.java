/*
 * Declares parsing of a jsoup HTML document into MobileElement descriptors and offers a helper
 * that derives a page title from configured XPath strategies.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.normeria.testautomation.runtime.mobile.pagebot.MobileElement;
import com.normeria.testautomation.runtime.mobile.pagebot.config.MobileBotConfig;
import com.normeria.testautomation.runtime.mobile.pagebot.config.MobileBotConfigHelper;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Document;

import us.codecraft.xsoup.Xsoup;

public interface HTMLParser extends Parser{

    List<MobileElement> parse(Document document);

    class Helper {
        /**
         * Loads the configuration from configFilePath and evaluates each mobile title XPath
         * against the document with Xsoup, in list order, returning the first non-blank result. It
         * returns null when there is no configuration, no strategy list, or every strategy yields
         * blank text.
         */
        static String pageName (Document document, String configFilePath) {
            MobileBotConfig pbc = MobileBotConfigHelper.getConfiguration(configFilePath);
            String pageName;
            if (pbc != null) {
                List<String> listOfStrategies = pbc.getMobileTitleStrategy();
                if(listOfStrategies != null) {
                    pageName = listOfStrategies.stream()
                            .map(eachStrategy -> Xsoup.compile(eachStrategy).evaluate(document).get())
                            .filter(StringUtils::isNotBlank)
                            .findFirst()
                            .orElse(null);
                } else {
                    pageName = null;
                }
            } else {
                pageName = null;
            }
            return pageName;
        }
    }
}
