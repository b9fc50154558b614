package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.testng.exception.UndefinedXPathLocatorException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.By;

public class XPathUtil
{
  // Matches the type prefix of By.toString(), e.g. "By.xpath:"
  private static final Pattern REGEX_BY = Pattern.compile(
      "^By.(xpath|name|className|cssSelector|linkText|id|partialLinkText|tagName):");

  /**
   * Concatenate two XPath to one
   *
   * @param rootXPath
   *          the Root XPath which should not be null.
   * @param childXPath
   *          the Child XPath. if it is null it acts like a identity element
   * @return the concatenated xpath (rootXpath + childXPath)
   */
  public static String concatXpaths(final String rootXPath,
      final String childXPath)
  {
    if (rootXPath == null)
    {
      throw new UndefinedXPathLocatorException(
          "The root XPath is null!");
    }
    // Both parts are trimmed before joining. For example " //a " and " /b" give "//a/b", and a
    // null child gives the trimmed root alone.
    return rootXPath.trim().concat(childXPath != null ? childXPath.trim() : "");
  }// end of concatXpaths method.

  /**
   * convert the locator to the based locator XPath
   *
   * @param locator
   *          the locator to concatenate
   * @param baseXPath
   *          the basic xpath to be concatenated.
   * @return the xpath of the locator
   */
  public static By convertToXPath(final By locator, final String baseXPath)
  {
    // By.toString() is of the form "By.xpath: //div". The match ends at the colon, and the +1
    // skips the following space.
    final String locStr = locator.toString();
    final Matcher matcher = REGEX_BY.matcher(locStr);

    // A null baseXPath makes concatXpaths throw UndefinedXPathLocatorException.
    if (matcher.find())
    {
      return new By.ByXPath(
          concatXpaths(baseXPath, getXpathLocator(matcher.group(),
              locStr.substring(matcher.end() + 1))));
    }

    throw new UndefinedXPathLocatorException(String.format(
        "Undefined locator type! Locator -> %s", locStr));
  }// end of convertToXPath method.

  private static String getXpathLocator(final String byToStringVal,
      final String value)
  {
    if (byToStringVal == null)
    {
      throw new UndefinedXPathLocatorException(String.format(
          "By locator should be defined! Locator -> %s%s", byToStringVal,
          value));
    }// end of if condition.

    switch (byToStringVal.trim())
    {
      case "By.xpath:":
        return value;
      case "By.name:":
        return String.format("//*[@Name='%s']", value);
      case "By.className:":
        return String.format("//*[@ClassName='%s']", value);
      case "By.cssSelector:":
        return String.format("//*[@Name='%s']", value);
      case "By.linkText:":
        return String.format("//*[@Name='%s']", value);
      case "By.id:":
        return String.format("//*[@RuntimeId='%s']", value);
      case "By.partialLinkText:":
        return String.format("//*[contains(@Name,'%s')]", value);
      case "By.tagName:":
        return String.format("//%s", value);
      default:
        break;
    }

    throw new UndefinedXPathLocatorException(String.format(
        "Undefined locator type! Locator -> %s%s", byToStringVal, value));
  }// end of getXpathLocator method.
}
