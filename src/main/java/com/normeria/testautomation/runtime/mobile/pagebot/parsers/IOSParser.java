/*
 * Turns an iOS page-source DOM into MobileElement descriptions. parse hands the document to the
 * shared XMLParser.Helper, takes its layout items, keeps those that carry an iOS class name, sorts
 * them by class name and builds one MobileElement per item through getStrategy, which adds locator
 * strategies, raw attributes and a unique field name. registerElements must run before parse,
 * because getElementType reads the ElementRegistry it stores in a static field. Name uniqueness is
 * tracked in a per-thread list that each parse call starts afresh.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.parsers;

import com.google.common.collect.ImmutableList;
import com.normeria.testautomation.runtime.mobile.elements.IOSButton;
import com.normeria.testautomation.runtime.mobile.elements.IOSElement;
import com.normeria.testautomation.runtime.mobile.elements.IOSLabel;
import com.normeria.testautomation.runtime.mobile.elements.IOSPicker;
import com.normeria.testautomation.runtime.mobile.elements.IOSSecureText;
import com.normeria.testautomation.runtime.mobile.elements.IOSSlider;
import com.normeria.testautomation.runtime.mobile.elements.IOSStepper;
import com.normeria.testautomation.runtime.mobile.elements.IOSSwitch;
import com.normeria.testautomation.runtime.mobile.elements.IOSText;
import com.normeria.testautomation.runtime.mobile.enums.AttributesOfStrategy;
import com.normeria.testautomation.runtime.mobile.enums.IOSElements;
import com.normeria.testautomation.runtime.mobile.pagebot.MobileElement;
import com.normeria.testautomation.runtime.mobile.pagebot.registry.ElementRegistry;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;

public class IOSParser implements XMLParser {

	/**
	 * Immutable list of the nine iOS element classes that also get a concrete mapping in
	 * registerElements; "Other" is registered there but not listed here.
	 */
	public static final List<String> ELEMENT_TAGS = ImmutableList.<String> builder()
			.add(IOSElements.SECURE_TEXT_FIELD.getElementClass())
			.add(IOSElements.TEXT_FIELD.getElementClass())
			.add(IOSElements.STATIC_TEXT.getElementClass())
			.add(IOSElements.BUTTON.getElementClass())
			.add(IOSElements.SWITCH.getElementClass())
			.add(IOSElements.SLIDER.getElementClass())
			.add(IOSElements.STEPPER.getElementClass())
			.add(IOSElements.PICKER.getElementClass())
			.add(IOSElements.IMAGE.getElementClass())
			.build();

	private static ElementRegistry registry;
	/**
	 * Holds the field names handed out during the current parse on this thread, so parses on
	 * different threads count duplicates separately.
	 */
	private static ThreadLocal<List<String>> names = new ThreadLocal<>();

	@Override
	public List<MobileElement> parse(Document document) {

		XMLParser.Helper.setDocument(document);
		// Resetting here means numbering such as "button_2" restarts with each parsed document.
		names.set(new CopyOnWriteArrayList<>());

		Map<String, Map<String, String>> layoutItems = Helper.getLayoutItems();

		Map<String, Map<String, String>> result = new HashMap<>();

		// Each attribute of a kept item maps back to the item's own entry, so result ends up with
		// one entry per layout item that has a class name, keyed as in layoutItems.
		layoutItems.entrySet()
				.stream()
				.filter(map -> map.getValue().get(AttributesOfStrategy.IOS_CLASS_NAME.getAttribute()) != null)
				.forEach(e -> layoutItems.get(e.getKey())
						.entrySet()
						.stream()
						.map(elt -> e)
						.forEach(tmp -> {
							Object ignore = result.put(tmp.getKey(), tmp.getValue());
						}));

		// The order of this sort fixes which of several same-named elements keeps the plain name
		// and which get "_2", "_3" suffixes.
		return result.entrySet()
				.stream()
				.sorted(Comparator.comparing(o -> o.getValue().get(AttributesOfStrategy.IOS_CLASS_NAME.getAttribute())))
				.map(this::getStrategy)
				.collect(Collectors.toList());
	}

	private MobileElement getStrategy(Map.Entry<String, Map<String, String>> element) {

		Map<String, String> valueMap = element.getValue();
		MobileElement mobileElement = new MobileElement();
		mobileElement.setElement(getElementType(valueMap.get(AttributesOfStrategy.IOS_CLASS_NAME.getAttribute())));
		mobileElement.setElementName(getElementName(valueMap));
		mobileElement.setXmlElementTagName(valueMap.get("type"));
		mobileElement.setInstance(valueMap.get("instance"));


		mobileElement.setWebElement(StringUtils.isNotEmpty(valueMap.get("webViewId")));
		mobileElement.setRootWebView(StringUtils.isNotEmpty(valueMap.get("webView")));
		// Text and secure text fields are flagged so that their "@text" XPath candidates are
		// dropped below.
		boolean isTextElement = checkTextElement(mobileElement.getXmlElementTagName());

		valueMap.keySet().forEach(key -> {

			if (AttributesOfStrategy.IOS_ID.getAttribute().equals(key)) {
				addElement(valueMap.get(AttributesOfStrategy.IOS_ID.getAttribute()), mobileElement, AttributesOfStrategy.IOS_ID);
			}

			if (AttributesOfStrategy.IOS_ACCESSIBILITY.getAttribute().equals(key)) {
				addElement(valueMap.get(AttributesOfStrategy.IOS_ACCESSIBILITY.getAttribute()), mobileElement, AttributesOfStrategy.IOS_ACCESSIBILITY);
			}

			if (AttributesOfStrategy.XPATH.getAttribute().equals(key)) {
				// The xpath attribute may hold several candidates joined by commas; each becomes
				// its own XPATH strategy, e.g. "a,b" yields two.
				String[] split = valueMap.get(key).split(",");
				Arrays.stream(split)
						.filter(str-> !str.contains("@text") || !isTextElement)
						.forEach(str -> addElement(str, mobileElement, AttributesOfStrategy.XPATH));
			}

			// Every attribute except the literal "xpath" key is also kept as a raw name/value
			// pair.
			if (!key.equals("xpath")) {
				mobileElement.addAttributes(new MobileElement.Attributes(key, valueMap.get(key)));
			}

			if (key.equals("webViewId")) {
				mobileElement.setWebView(valueMap.get(key));
			}

			if (key.equals("idxItem")) {
				// Integer.valueOf throws NumberFormatException if idxItem is not a decimal
				// integer.
				mobileElement.setIdx(Integer.valueOf(valueMap.get(key)));
			}
		});

		return mobileElement;
	}

	private boolean checkTextElement(String tagName){
		return tagName.equals(IOSElements.TEXT_FIELD.getElementClass())
			|| tagName.equals(IOSElements.SECURE_TEXT_FIELD.getElementClass());
	}

	private String getElementName(Map<String, String> valueMap) {

		String elementName;

		String id = valueMap.get(AttributesOfStrategy.IOS_ID.getAttribute());
		String className = valueMap.get(AttributesOfStrategy.IOS_CLASS_NAME.getAttribute());
		String index = valueMap.get("instance");

		if (StringUtils.isNotEmpty(id)) {
			// Whitespace and hyphens are removed, so an id of "log-in field" becomes "loginfield"
			// before standardising.
			elementName = id.replaceAll("[\\s-]", "");
		} else {
			elementName = className + index;
		}
		elementName = Helper.createStandardName(elementName);

		if (StringUtils.isEmpty(elementName)) {
			// The fallback is never empty, which keeps the charAt(0) below in range.
			elementName = "Element" + index;
		}
		elementName = Character.toLowerCase(elementName.charAt(0)) + elementName.substring(1);

		// A name that is a Java keyword gets a suffix, e.g. "class" becomes "classElement", so it
		// stays usable as an identifier.
		if (JAVA_KEYWORDS.contains(elementName)) {
			elementName = elementName + "Element";
		}

		// The base name is recorded before counting, so the first "button" counts 1 and stays
		// plain, the second counts 2 and becomes "button_2"; suffixed names are not themselves
		// recorded.
		names.get().add(elementName);
		int previousOccurrences = Collections.frequency(names.get(), elementName);

		if (previousOccurrences > 1) {
			elementName = elementName + "_" + previousOccurrences;
		}

		return elementName;
	}

	private void addElement(String value, MobileElement mobileElement, AttributesOfStrategy iOSId) {
		mobileElement.addStrategy(new MobileElement.Strategy(iOSId.getStrategy(), value));
	}

	/**
	 * Class names the registry does not know fall back to the simple name of IOSElement.
	 */
	private String getElementType(String qualifiedClassName) {
		return registry.getClassObject(qualifiedClassName)
				.map(Class::getSimpleName)
				.orElseGet(IOSElement.class::getSimpleName);
	}

	@Override
	public void registerElements(ElementRegistry registry) {

		registry.register(IOSElements.TEXT_FIELD.getElementClass(), IOSText.class);
		registry.register(IOSElements.SECURE_TEXT_FIELD.getElementClass(), IOSSecureText.class);

		registry.register(IOSElements.STATIC_TEXT.getElementClass(), IOSLabel.class);
		registry.register(IOSElements.BUTTON.getElementClass(), IOSButton.class);

		registry.register(IOSElements.SWITCH.getElementClass(), IOSSwitch.class);
		registry.register(IOSElements.SLIDER.getElementClass(), IOSSlider.class);
		registry.register(IOSElements.STEPPER.getElementClass(), IOSStepper.class);
		registry.register(IOSElements.PICKER.getElementClass(), IOSPicker.class);

		registry.register(IOSElements.IMAGE.getElementClass(), IOSElement.class);

		registry.register("Other", IOSElement.class);

		// Static assignment: the registry from the most recent call serves every IOSParser
		// instance.
		IOSParser.registry = registry;
	}
}
