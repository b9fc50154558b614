/*
 * Models one desktop UI element for a generated screen class: its locator (how and howUsing), the
 * @FindBy source lines, a variable name and a mapped class name. An element is built in one of two
 * ways. The four-string constructor derives the locator lines from the name, AutomationId and
 * class name, then picks a unique variable name. The list constructor parses how and using from
 * the first @Find line of existing source. VAR_NAMES is static, so naming depends on the order in
 * which elements are constructed.
 */
package com.normeria.testautomation.runtime.screenbot;

import com.google.common.base.Strings;
import com.normeria.testautomation.runtime.core.util.ElementNameMapper;
import com.normeria.testautomation.runtime.core.util.HowMapping;
import com.normeria.testautomation.runtime.core.util.StringUtils;
import com.normeria.testautomation.runtime.pagebot.parsers.PagebotParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class DesktopScreenElement {

	/**
	 * Shared by every instance and never cleared here. The first element whose converted name is X
	 * keeps X and stores a counter of 0; the next one gets X_1, then X_2.
	 */
	public static final Map<String, AtomicInteger> VAR_NAMES = new HashMap<>();

	private String tagName, name, className, automationId;

	private String how, howUsing;

	private String kryptonClass;

	private String varName;

	private List<String> findByHow;

	public DesktopScreenElement(String className, String varName, List<String> findByHow) {
		this.kryptonClass = className != null ? className.trim() : className;
		this.varName = varName != null ? varName.trim() : varName;
		this.findByHow = findByHow;
		VAR_NAMES.put(varName, new AtomicInteger(1));
		getFindByFromList();
	}

	public DesktopScreenElement(String tagName, String name, String className, String automationId) {
		super();
		this.tagName = tagName;
		this.name = name;
		this.className = className;
		this.automationId = automationId;
		this.findByHow = new ArrayList<>();
		this.processHow();
		this.createVarName();
	}

	void processHow() {
		boolean selected = true;
		if (StringUtils.checkNullNEmpty(this.name)) {
			how = escapeString(HowMapping.HOW_NAME.getValue());
			howUsing = escapeString(name);
			this.addToFindBy(this.how, this.howUsing, selected);
			selected = false;
		}
		if (StringUtils.checkNullNEmpty(this.automationId)) {
			String how = escapeString(HowMapping.HOW_XPATH.getValue());
			// The quotes are backslash-escaped so the XPath can sit inside the generated string
			// literal; the AutomationId itself is inserted unescaped.
			String howUsing = "//*[@AutomationId=\\\"" + automationId + "\\\"]";
			this.addToFindBy(how, howUsing, selected);
			if (selected) {
				this.how = how;
				this.howUsing = howUsing;
			}
			selected = false;
		}
		if (StringUtils.checkNullNEmpty(this.className)) {
			String how = escapeString(HowMapping.HOW_CLASS_NAME.getValue());
			String howUsing = escapeString(className);
			this.addToFindBy(how, howUsing, selected);
			if (selected) {
				this.how = how;
				this.howUsing = howUsing;
			}
			selected = false;
		}
	}

	private void createVarName() {
		// The tag is looked up lowercased; a null or unknown tag falls back to the "*" entry, and
		// kryptonClass stays null when that entry is missing too.
		Object tag = ElementNameMapper.DESKTOP_ELEMENT_NAMES.get(this.tagName == null ? "*" : this.tagName.toLowerCase());
		if (tag == null) {
			tag = ElementNameMapper.DESKTOP_ELEMENT_NAMES.get("*");
		}
		this.kryptonClass = tag != null ? tag.toString() : null;

		String vName = null;
		// Without a name, automationId and then className is used, with the same counter suffix for
		// repeats.
		if (Strings.isNullOrEmpty(name)) {
			vName = StringUtils.convertToVariableName(!Strings.isNullOrEmpty(this.automationId) ? this.automationId
					: !Strings.isNullOrEmpty(this.className) ? this.className : "");
			if (VAR_NAMES.containsKey(vName)) {
				vName = vName + "_" + VAR_NAMES.get(vName).incrementAndGet();
			} else {
				VAR_NAMES.put(vName, new AtomicInteger(0));
			}
		} else {
			vName = StringUtils.convertToVariableName(this.name);
			if (VAR_NAMES.containsKey(vName)) {
				vName = vName + "_" + VAR_NAMES.get(vName).incrementAndGet();
			} else {
				VAR_NAMES.put(vName, new AtomicInteger(0));
			}
		}
		// An empty converted name takes its suffix from a counter kept under the empty key.
		if (vName.trim().isEmpty()) {
			if (VAR_NAMES.get("") != null) {
				vName = "_" + VAR_NAMES.get("").incrementAndGet();
			} else {
				vName = "_" + VAR_NAMES.put("", new AtomicInteger(0));
			}

		}
		// Java keywords cannot be field names, so a converted name such as "class" becomes
		// "class_Element"; the check runs after any counter suffix is added.
		if (Arrays.asList(PagebotParser.JAVA_KEYWORDS).contains(vName)) {
			this.varName = vName + "_Element";
		} else {
			this.varName = vName;
		}
	}

	private static final Pattern REGEX_FINDBY = Pattern.compile("^\\s*@Find");
	private static final Pattern REGEX_GROUP_FINDBY_HOW_N_USING = Pattern.compile("(@Find)(.*)(how(\\s| *)=\\s)(.*)(,)(.*using(\\s| *)= *\")(.*)(\"\\))");

	private void getFindByFromList() {
		if (this.findByHow == null)
			return;
		Optional<String> findByOpt = this.findByHow.stream().filter(new Predicate<String>() {
			@Override
			public boolean test(String t) {
				return REGEX_FINDBY.matcher(t).find();
			}
		}).findFirst();
		if (findByOpt.isPresent()) {
			Matcher mat = REGEX_GROUP_FINDBY_HOW_N_USING.matcher(findByOpt.get());
			if (mat.find()) {
				how = mat.group(5);
				howUsing = mat.group(9);
			}
		}
	}

	/**
	 * The non-selected alternatives are kept as commented-out source so the generated class shows
	 * them without using them.
	 */
	private void addToFindBy(String how, String howusing, boolean selected) {
		if (selected) {
			this.findByHow.add("@FindBy(how = " + how + ", using = \"" + howusing + "\")");
		} else {
			this.findByHow.add("//@FindBy(how = " + how + ", using = \"" + howusing + "\")");
		}
	}

	private String escapeString(String value) {
		return StringEscapeUtils.escapeJava(value);
	}

	/**
	 * An element is valid only when a locator was found. A derived element with no name,
	 * AutomationId or class name fails this check.
	 */
	public boolean isValidElemet() {
		if (how != null && howUsing != null) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("\tScreen element : %s, %s, TagName: %s, Name: %s, Classname: %s, AutomationId: %s \n", this.kryptonClass == null ? this.className : this.kryptonClass, this.varName, this.tagName, this.name, this.className, this.automationId, this.findByHow);
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getAutomationId() {
		return automationId;
	}

	public void setAutomationId(String automationId) {
		this.automationId = automationId;
	}

	public String getHow() {
		return how;
	}

	public String getHowUsing() {
		return howUsing;
	}

	public String getKryptonClass() {
		return kryptonClass;
	}

	public String getVarName() {
		return varName;
	}

	public List<String> getFindByHow() {
		return findByHow;
	}

	public void setFindByHow(List<String> findByHow) {
		this.findByHow = findByHow;
	}

	/**
	 * Equality ignores the variable name and the locator lines. A null mapped class, how or
	 * howUsing makes an element unequal to everything, including itself.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DesktopScreenElement) {
			DesktopScreenElement element = (DesktopScreenElement) obj;
			return kryptonClass != null && kryptonClass.equals(element.kryptonClass) && how != null && how.equals(element.how) && howUsing != null && howUsing.equals(element.howUsing);
		}
		return false;
	}

	@SuppressWarnings("unused")
	private String getFindByEqualString(DesktopScreenElement element) {
		if (element != null && element.findByHow != null) {
			StringBuffer sb = new StringBuffer();
			for (String string : element.findByHow) {
				sb.append(string);
			}
			return sb.toString().replaceAll(" ", "");
		}
		return "";
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal elements share a hash; null
		// fields are joined as the text "null".
		return (this.kryptonClass + this.how + this.howUsing).hashCode();
	}
}
