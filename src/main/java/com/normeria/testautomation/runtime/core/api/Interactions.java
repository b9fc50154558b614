package com.normeria.testautomation.runtime.core.api;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.interactions.Keyboard;
import org.openqa.selenium.interactions.Mouse;

/**<p> A subclass of Selenium's Actions that builds and performs user interactions
 * atop WebDriver. </p>
 * <hr><blockquote><pre>{@code
 *   Wrapping Selenium Driver
 *   WebDriver driver = new ChromeDriver();
 *   Interactions actions = new  Interactions(driver);
 *
 *   WebElement itemToHover = driver.findElement(By.id("item"));
 *   actions.moveToElement(itemToHover, 10, 10).perform();
 *
 * }</pre></blockquote><hr>
 */
public class Interactions  extends org.openqa.selenium.interactions.Actions {


    /**
     * Constructors only delegate to Selenium's Actions, so building and performing chains behaves
     * as in the parent class.
     */
    public Interactions(WebDriver driver) {
        super(driver);
    }

    public Interactions(Keyboard keyboard) {
        super(keyboard);
    }

    /**
     * Keyboard and mouse are given explicitly instead of being taken from a driver.
     */
    public Interactions(Keyboard keyboard, Mouse mouse) {
        super(keyboard, mouse);
    }
}
