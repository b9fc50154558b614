/*
 * Drives the desktop by image: each action takes an ImageElement, focuses the window handle
 * recorded in TestCache if there is one, and first tries Sikuli matching on the element's pattern.
 * When Sikuli throws FindFailed, OpenCVUtility locates the image instead and the action is
 * repeated at that Location. If that also fails, NoSuchImageElementPresent is thrown.
 * localTestCaseInstance sets Sikuli's auto-wait timeout from the implicit wait time and returns an
 * instance cached per test. Apart from click, the Sikuli attempts go through
 * DesktopActions.screen(), while the fallbacks act on this instance or on a new Region.
 */
package com.normeria.testautomation.runtime.visual.ui;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.HasTimeouts;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopHelperUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.elements.screen.ImageElement;
import com.normeria.testautomation.runtime.elements.screen.ImageElementImpl;
import com.normeria.testautomation.runtime.screenbot.OpenCVUtility;
import com.normeria.testautomation.runtime.testng.exception.NoSuchImageElementPresent;

import org.sikuli.basics.Settings;
import org.sikuli.script.App;
import org.sikuli.script.FindFailed;
import org.sikuli.script.Location;
import org.sikuli.script.Pattern;
import org.sikuli.script.Region;
import org.sikuli.script.Screen;

public class PhysicalMonitorScreen extends Screen {
    private static final String CACHE_KEY = PhysicalMonitorScreen.class.getName();
    /**
     * Passed to TestCache.getVal as the builder for this class's cache entry.
     */
    private static final Supplier<PhysicalMonitorScreen> DEFAULT_SCREEN_SUPPLIER = PhysicalMonitorScreen::newPhysicalMonitorScreen;

    /**
     * The score passed to OpenCVUtility by both exists overloads; the action methods call the
     * two-argument form without it.
     */
    private static final double MATCHINGSCORE = 0.7;

    /**
     * AutoWaitTimeout is a global Sikuli setting, so this applies the HasTimeouts implicit wait to
     * every Sikuli search in the JVM. It runs on each localTestCaseInstance call, so a changed
     * wait time is applied again.
     */
    private static void init() {
        Settings.AutoWaitTimeout = HasTimeouts.Helper.getImplicitlyWaitTime();
    }

    public static final PhysicalMonitorScreen newPhysicalMonitorScreen() {
        return Factory.create(PhysicalMonitorScreen.class);
    }

    public static final PhysicalMonitorScreen localTestCaseInstance() {
        init();
        return TestCache.getVal(CACHE_KEY, DEFAULT_SCREEN_SUPPLIER);
    }

    /**
     * Only wraps the image reference; no search happens until an action uses the element.
     */
    public ImageElement findImageElement(String image) {
        return new ImageElementImpl(image);
    }

    /**
     * Returns true only when exactly one click is reported. Unlike the other actions, both
     * attempts click through this screen.
     */
    public boolean click(ImageElement element) {
        Pattern pattern = element.getPattern();
        // The window is focused before the search so matching and input go to the recorded window;
        // without a handle, whatever is in front is used.
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            return click(pattern) == 1;
        } catch (FindFailed findFailedExce) {
            // fall back to OpenCV matching when Sikuli cannot find the pattern
            try {
                // OpenCV gives a Location. The pointer is moved there and
                // DesktopHelperUtil.sleep(1) runs before the click at the same Location.
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                mouseMove(location);
                DesktopHelperUtil.sleep(1);
                return click(location) == 1;
            } catch (Exception openCVEx) {
                // Any exception from the fallback, including one from the click itself, becomes
                // the cause; the earlier FindFailed is dropped.
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    public boolean rightClick(ImageElement element) {
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            // The first attempt goes through DesktopActions.screen(), and only the fallback
            // right-clicks through this screen after the same move-and-sleep step as click.
            return DesktopActions.screen().rightClick(element.getPattern()) == 1;
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                mouseMove(location);
                DesktopHelperUtil.sleep(1);
                return rightClick(location) == 1;
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    public boolean doubleClick(ImageElement element) {
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            // Same path as rightClick: a Sikuli double-click first, then an OpenCV location with a
            // move and a sleep before the double-click.
            return DesktopActions.screen().doubleClick(element.getPattern()) == 1;
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                mouseMove(location);
                DesktopHelperUtil.sleep(1);
                return doubleClick(location) == 1;
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    public boolean type(ImageElement element, String input) {
        // Sets the global Sikuli TypeDelay to 0.2 and never restores it, so every later typing in
        // the JVM keeps this delay.
        slowType();
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            return DesktopActions.screen().type(element.getPattern(), input) == 1;
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                // Unlike click, the fallback types at the Location directly, with no mouse move or
                // sleep first.
                return type(location, input) == 1;
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }


    /**
     * modifiers pass unchanged to Sikuli in both the pattern attempt and the Location fallback.
     */
    public boolean type(ImageElement element, String input, int modifiers) {
        slowType();
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            return DesktopActions.screen().type(pattern, input, modifiers) == 1;
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                return type(location, input, modifiers) == 1;
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    private static void slowType() {
        Settings.TypeDelay = 0.2D;
    }

    /**
     * Sikuli must find both patterns in one call. If either is missed, OpenCV locates both, and a
     * failure for either one is reported against the source element only.
     */
    public boolean dragAndDrop(ImageElement element, ImageElement destination) {
        Pattern elementPattern = element.getPattern();
        Pattern destPattern = destination.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            return DesktopActions.screen().dragDrop(elementPattern, destPattern) == 1;
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, elementPattern);
                Location desLocation = OpenCVUtility.getImageLocation(destination, destPattern);
                return dragDrop(location, desLocation) == 1;
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    /**
     * Returns true when Sikuli reports one pointer move, first to the pattern match and otherwise
     * to the OpenCV Location.
     */
    public boolean mouseMove(ImageElement element) {
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            return DesktopActions.screen().mouseMove(element.getPattern()) == 1;
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                return mouseMove(location) == 1;
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    /**
     * x and y go to mouseMove on the Sikuli match in the first attempt, and in the fallback on a
     * Region built only from the OpenCV Location's x and y.
     */
    public boolean mouseMove(ImageElement element, int x, int y) {
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            return DesktopActions.screen().find(pattern).mouseMove(x, y) == 1;
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                Region region = new Region(location.x, location.y);
                return region.mouseMove(x, y) == 1;
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    /**
     * Presses mouseButton on the found element and returns nothing. Success is silent and only a
     * failed fallback throws, which lets mouseUp on another element finish a manual drag.
     */
    public void mouseDown(ImageElement element, int mouseButton) {
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            DesktopActions.screen().find(pattern).mouseDown(mouseButton);
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                Region region = new Region(location.x, location.y);
                region.mouseDown(mouseButton);
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    /**
     * Mirror of mouseDown: it releases mouseButton over the match or over a Region at the OpenCV
     * Location.
     */
    public void mouseUp(ImageElement element, int mouseButton) {
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            DesktopActions.screen().find(pattern).mouseUp(mouseButton);
        } catch (FindFailed findFailedExce) {
            try {
                Location location = OpenCVUtility.getImageLocation(element, pattern);
                Region region = new Region(location.x, location.y);
                region.mouseUp(mouseButton);
            } catch (Exception openCVEx) {
                throw new NoSuchImageElementPresent(element, openCVEx);
            }
        }
    }

    /**
     * Sikuli waits up to timeout seconds for the pattern. On FindFailed, one OpenCV lookup without
     * a timeout decides the outcome, and its Location is discarded.
     */
    public void wait(ImageElement element, double timeout) {
        Pattern pattern = element.getPattern();
        if (TestCache.getCurrentWindowHandle() != null) {
            App.focus(TestCache.getCurrentWindowHandle());
        }
        try {
            DesktopActions.screen().wait(pattern, timeout);
        } catch (FindFailed findFailedExce) {
            try {
                OpenCVUtility.getImageLocation(element, pattern);
            } catch (Exception failedWaitExce) {
                // Unlike the other actions, the cause here is the Sikuli FindFailed rather than
                // the OpenCV error.
                throw new NoSuchImageElementPresent(element, findFailedExce);
            }
        }
    }

    /**
     * No window focus and no OpenCV fallback: the Sikuli result is returned directly, so a pattern
     * Sikuli cannot match counts as vanished.
     */
    public boolean waitVanish(ImageElement element, double timeout) {
        return DesktopActions.screen().waitVanish(element.getPattern(), timeout);
    }

    /**
     * Never throws for a missing image. Sikuli's exists returns null when the pattern is absent,
     * then OpenCV is tried with MATCHINGSCORE, and a failure there is logged and yields false. No
     * window is focused first.
     */
    public boolean exists(ImageElement element) {
        Pattern pattern = element.getPattern();
        boolean isExists = DesktopActions.screen().exists(pattern) != null;
        if (!isExists) {
            try {
                OpenCVUtility.getImageLocation(element, pattern, MATCHINGSCORE);
                isExists = true;
            } catch (Exception imageElementNotFound) {
                Alarm.out("ImageElement is not exist.");
            }
        }
        return isExists;
    }

    /**
     * timeout limits only the Sikuli attempt; the OpenCV fallback runs once afterwards with
     * MATCHINGSCORE.
     */
    public boolean exists(ImageElement element, double timeout) {
        Pattern pattern = element.getPattern();
        boolean isExists = DesktopActions.screen().exists(pattern, timeout) != null;
        if (!isExists) {
            try {
                OpenCVUtility.getImageLocation(element, pattern, MATCHINGSCORE);
                isExists = true;
            } catch (Exception imageElementNotFound) {
                Alarm.out("ImageElement is not exist.");
            }
        }
        return isExists;
    }

}
