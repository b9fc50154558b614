/*
 * Handles calls on proxied Dynamic* element fields. Each call rebuilds the field's By, filling the
 * FindBy locator with the call's trailing dynamic parameters, and then dispatches on the method
 * name. Object methods and asBy are answered before any browser work. Every other method first
 * switches into the field's frames through FrameHelper and then calls the matching static Actions
 * method. The only state is the Field, so one handler serves every call on that field.
 */
package com.normeria.testautomation.runtime.pagefactory;

import com.normeria.testautomation.runtime.core.BasePageObject;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.elements.DynamicPassword;
import com.normeria.testautomation.runtime.elements.FrameHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.ByIdOrName;

/**
 * JDK proxy handler for Dynamic* element fields. The locator of the field's FindBy is a format
 * string: on every call it is filled with the call's trailing dynamicParams through
 * String.format, the frames of the field are switched into, and the method is routed to Actions.
 */
public class GTAFLocatingDynamicElementHandler implements InvocationHandler {

    /**
     * Supplies both the FindBy annotation and the frame information on each call.
     */
    private final Field field;

    public GTAFLocatingDynamicElementHandler(Field field) {
        this.field = field;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        String name = method.getName();

        // Object methods are answered without touching the page. equals compares identity,
        // hashCode uses the identity hash, and every other method, toString included, returns a
        // description of the field.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(name)) {
                return proxy == args[0];
            } else if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            }
            return "Dynamic element " + field;
        }

        // Every Dynamic* method ends with the varargs of dynamic parameters; a leading argument,
        // when present, is the method's own value (text, option, timeout, page, flag).
        Object[] dynamicParams = (Object[]) args[args.length - 1];
        // A method that takes only the varargs gets a null arg. For example, type("bob", 3)
        // arrives as args {"bob", [3]}, so arg is "bob" and dynamicParams is [3].
        Object arg = args.length > 1 ? args[0] : null;
        // Built before any frame switch, so asBy can return it without touching the driver.
        By by = buildBy(dynamicParams);

        if (ElementMethods.AS_BY.equals(name)) {
            return by;
        }

        // Every remaining method acts on the page, so the field's frames are entered first. The
        // frames depend on the field only, not on the dynamic parameters.
        FrameHelper.switchToFrame(field);

        switch (name) {
            case ElementMethods.ELEMENT:
                return Actions.findElementHelper(by);
            case ElementMethods.IS_ELEMENT_PRESENT:
                return Actions.isElementPresent(by);
            case ElementMethods.WAIT_UNTIL_PRESENT:
                // The leading argument is cast to Long; when the method has no leading argument,
                // null is passed on.
                Actions.waitUntilPresent(by, (Long) arg);
                return null;
            case "canInteract":
                return Actions.canInteract(Actions.findElementHelper(by));
            case "click":
                // With a page class, click returns what Actions.click gives for that class;
                // without one, it clicks and returns null.
                if (arg != null) {
                    return Actions.click(by, (Class<BasePageObject>) arg);
                }
                Actions.click(by);
                return null;
            case "check":
                Actions.check(Actions.findElementHelper(by));
                return null;
            case "unCheck":
                Actions.unCheck(Actions.findElementHelper(by));
                return null;
            case "checkIfTrue":
                Actions.checkIfTrue(Actions.findElementHelper(by), (Boolean) arg);
                return null;
            case "isChecked":
                return Actions.isChecked(Actions.findElementHelper(by));
            case "select":
                Actions.select(by, (String) arg);
                return null;
            case "selectByVal":
                Actions.selectByVal(Actions.findElementHelper(by), (String) arg);
                return null;
            case "getOptions":
                return Actions.getOptions(Actions.findElementHelper(by));
            case "getOptionsCount":
                return Actions.getOptionsCount(Actions.findElementHelper(by));
            case "getAllSelectedOptions":
                return Actions.getAllSelectedOptions(Actions.findElementHelper(by));
            case "getFirstSelectedOption":
                return Actions.getFirstSelectedOption(Actions.findElementHelper(by));
            case "type":
                // Passwords go through typePassword so the text is kept out of the audit log.
                if (method.getDeclaringClass() == DynamicPassword.class) {
                    Actions.typePassword(Actions.findElementHelper(by), (String) arg);
                } else {
                    Actions.type(by, (String) arg);
                }
                return null;
            case "typeAppend":
                Actions.typeAppend(by, (String) arg);
                return null;
            case "removeLine":
                Actions.removeLine(Actions.findElementHelper(by), (String) arg);
                return null;
            case "value":
                return Actions.value(Actions.findElementHelper(by));
            default:
                // Any Dynamic* method not named above ends here, so a method added to an element
                // interface needs its own case.
                throw new UnsupportedOperationException("Dynamic element method not supported: " + method);
        }
    }

    /**
     * Builds the By of the field's FindBy, with the dynamic parameters formatted into its locator.
     */
    private By buildBy(Object[] dynamicParams) {
        // Read on every call. On a field without FindBy, findBy is null and the first check below
        // throws NullPointerException.
        FindBy findBy = field.getAnnotation(FindBy.class);

        // The direct attributes are tried in a fixed order and the first non-empty one wins. For
        // example, id "row-%s" with params [7] gives By.id("row-7"), and any xpath also set is
        // ignored.
        if (!findBy.id().isEmpty()) {
            return By.id(String.format(findBy.id(), dynamicParams));
        } else if (!findBy.name().isEmpty()) {
            return By.name(String.format(findBy.name(), dynamicParams));
        } else if (!findBy.className().isEmpty()) {
            return By.className(String.format(findBy.className(), dynamicParams));
        } else if (!findBy.css().isEmpty()) {
            return By.cssSelector(String.format(findBy.css(), dynamicParams));
        } else if (!findBy.tagName().isEmpty()) {
            return By.tagName(String.format(findBy.tagName(), dynamicParams));
        } else if (!findBy.linkText().isEmpty()) {
            return By.linkText(String.format(findBy.linkText(), dynamicParams));
        } else if (!findBy.partialLinkText().isEmpty()) {
            return By.partialLinkText(String.format(findBy.partialLinkText(), dynamicParams));
        } else if (!findBy.xpath().isEmpty()) {
            return By.xpath(String.format(findBy.xpath(), dynamicParams));
        }

        // how/using form
        String using = String.format(findBy.using(), dynamicParams);
        // Reached only when every direct attribute is empty. using is formatted the same way, so
        // how XPATH, using "//li[%d]" and params [2] give By.xpath("//li[2]").
        switch (findBy.how()) {
            case CLASS_NAME:
                return By.className(using);
            case CSS:
                return By.cssSelector(using);
            case ID:
            // UNSET, the default value of how, falls back to locating by id.
            case UNSET:
                return By.id(using);
            case ID_OR_NAME:
                return new ByIdOrName(using);
            case LINK_TEXT:
                return By.linkText(using);
            case NAME:
                return By.name(using);
            case PARTIAL_LINK_TEXT:
                return By.partialLinkText(using);
            case TAG_NAME:
                return By.tagName(using);
            case XPATH:
                return By.xpath(using);
            default:
                // Reached only for How values not listed above.
                throw new IllegalArgumentException("Cannot determine how to locate element " + field);
        }
    }
}
