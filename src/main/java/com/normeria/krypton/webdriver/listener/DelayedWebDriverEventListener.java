package com.normeria.krypton.webdriver.listener;

import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.events.AbstractWebDriverEventListener;

/**
 * <p>
 * A class that implements a delay between all selenium calls.
 * </p>
 * <p>
 * Can be used as a learning device for beginners, in order to slow down the test pace to watch
 * what is going on.
 * </p>
 * <p>
 * Can be helpful as well in environment where server callbacks are very fast, and the resulting
 * actions, too. As of today, selenium API is immediate : it does not wait for the changes to be
 * applied server-side(except in the case of new page load). Therefore, tests may depend on really
 * fast order of actions. If these action are too fast, too many errors may occur. Usually, the fix
 * for this is to hardcode some "sleep", but then, test code may be more difficult to understand /
 * maintain. With this class in place, such false-negative problem may be sorted out easily.
 * </p>
 * <p>
 * Example of usage below :
 * 
 * <pre>
 * <code>
 * public class MyClass {
 * 
 *   private WebDriver webDriver; //init code omitted
 *   
 *   private void before() throws Throwable {
 *     int delaySeconds = 5;
 *     this.webDriver = new EventFiringWebDriver(webDriver).register(new DelayedWebDriverEventListener(delaySeconds));
 *   }
 *   
 * }
 *   </code>
 * </pre>
 * 
 * </p>
 * 
 * @see org.openqa.selenium.support.events.AbstractWebDriverEventListener
 */
public class DelayedWebDriverEventListener
    extends AbstractWebDriverEventListener {

  /**
   * Pause in seconds before each intercepted call. Zero or a negative value gives no pause.
   */
  private final int delay;
  private final TimeUnit timeUnit;

  public DelayedWebDriverEventListener(final int delay) {
    this.delay = delay;
    this.timeUnit = TimeUnit.SECONDS; // We work in seconds only
  }

  @Override
  public void beforeNavigateTo(final String url, final WebDriver driver) {
    // The pause comes before delegating, so the whole delay precedes each call. With a delay of 2,
    // a find followed by a click adds 4 seconds.
    sleepUninterruptibly();
    super.beforeNavigateTo(url, driver);
  }

  /**
   * An interrupt does not shorten the pause; Guava restores the thread's interrupt flag once the
   * sleep ends.
   */
  private void sleepUninterruptibly() {
    Uninterruptibles.sleepUninterruptibly(this.delay, this.timeUnit);
  }

  @Override
  public void beforeNavigateBack(final WebDriver driver) {
    sleepUninterruptibly();
    super.beforeNavigateBack(driver);
  }

  @Override
  public void beforeNavigateForward(final WebDriver driver) {
    sleepUninterruptibly();
    super.beforeNavigateForward(driver);
  }

  @Override
  public void beforeFindBy(final By by, final WebElement element, final WebDriver driver) {
    sleepUninterruptibly();
    super.beforeFindBy(by, element, driver);
  }

  @Override
  public void beforeClickOn(final WebElement element, final WebDriver driver) {
    sleepUninterruptibly();
    super.beforeClickOn(element, driver);
  }

  @Override
  public void beforeChangeValueOf(final WebElement element,
      final WebDriver driver, final CharSequence[] keysToSend) {
    sleepUninterruptibly();
    super.beforeChangeValueOf(element, driver, keysToSend);
  }

  @Override
  public void beforeScript(final String script, final WebDriver driver) {
    sleepUninterruptibly();
    super.beforeScript(script, driver);
  }

}
