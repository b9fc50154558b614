/*
 * Turns elements whose name-based XPath contains a number into templated dynamic elements, then
 * moves them, sorted, to the end of the page object's element list. The page object is changed in
 * place and returned.
 */
package com.normeria.testautomation.runtime.pagebot;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamicElementParser {

	public static final List<String> IGNORED_ELEMENTS = ImmutableList.<String>builder()
			.add("iframeelement").add("frameelement").build();

	public static PageObject seperateDynamicElements(PageObject pageObject) {

		Set<PageBotElement> dynamicElemenets = new HashSet<>();
		List<PageBotElement> elemenets = pageObject.getElements();

		Iterator<PageBotElement> iter = elemenets.iterator();

		while (iter.hasNext()) {

			PageBotElement e = iter.next();

			if (IGNORED_ELEMENTS.contains(e.getType().toLowerCase())) {
				continue;
			}

			for (String[] xpath : e.getXpaths()) {

				String locator = xpath[1];

				// The @name=' text must appear after index 0, and the pattern below needs a digit
				// run with a quote on each side of it.
				if ("XPATH".equals(xpath[0]) && locator.indexOf("@name='") > 0) {

					String text = locator;
					Pattern pt = Pattern.compile("(.*'.*)([0-9]+)(.*'.*)");
					Matcher m = pt.matcher(text);

					if (m.find()) {

						List<String[]> xpaths = new ArrayList<>();
						// Every digit run in the whole locator is replaced, e.g.
						// //div[2]/input[@name='row12'] becomes //div[%s]/input[@name='row%s'];
						// the element's other locators are dropped.
						locator = locator.replaceAll("([0-9]+)", "%s");
						xpaths.add(new String[] { "XPATH", locator});
						e.setXpaths(xpaths);

						e.setType("dynamic_" + e.getType());
						e.setElementName(e.getElementName().replaceAll("([0-9]+)", "_x_"));
						dynamicElemenets.add(e);
						iter.remove();
						// The element's XPath list was just replaced, so iteration over the old
						// list must stop here.
						break;

					}

				}

			}

		}

		List<PageBotElement> list = new ArrayList<>(dynamicElemenets);
		Collections.sort(list);
		pageObject.getElements().addAll(list);

		return pageObject;

	}

}
