package com.normeria.testautomation.runtime.desktop;

import com.google.common.base.Throwables;

import java.awt.AWTException;
import java.awt.GraphicsDevice;
import java.awt.Robot;

/**
 * Robot subclass used to drive the pointer. It can only be built where low-level input control is
 * allowed.
 */
public class Mouse extends Robot {

    /**
     * Factory that turns the checked AWTException into an unchecked one, so callers need no throws
     * clause. It fails on headless machines.
     */
    public static Mouse newMouseControl() {
        try {
            return new Mouse();
        } catch (AWTException e) {
            // Throwables.propagate wraps the checked exception in a RuntimeException. The throw
            // keyword only satisfies the compiler.
            throw Throwables.propagate(e);
        }
    }

    /**
     * Constructs a Robot object in the coordinate system of the primary screen
     *
     * @throws AWTException              - if the platform configuration does not allow low-level input control. This exception is always thrown when GraphicsEnvironment.isHeadless()
     *                                   returns true
     * @throws SecurityException         - if createRobot permission is not granted
     */
    public Mouse() throws AWTException {
        super();
    }

    /**
     * Constructs a Robot object for a particular screen (a Graphics Device object).
     * Note that the coordinate system for that object ranges from (0,0) to (width,height) relative to the origin of the particular screen device.
     *
     * @param screen - A screen GraphicsDevice of this GraphicsEnvironment
     * @throws AWTException              - if the platform configuration does not allow low-level input control. This exception is always thrown when GraphicsEnvironment.isHeadless()
     *                                   returns true
     * @throws SecurityException         - if createRobot permission is not granted
     * @throws NullPointerException      - if screen is null
     * @throws IllegalArgumentException  - if screen is not a screen GraphicsDevice
     */
    public Mouse(GraphicsDevice screen) throws AWTException {
        super(screen);
    }
}
