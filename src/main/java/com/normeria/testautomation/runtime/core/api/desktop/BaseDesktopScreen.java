/*
 * Base screen object that holds its owning application and, when the application is set, publishes
 * a window handle name from the screen class's annotations to the test cache.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.annotations.FindScreenBy;
import com.normeria.testautomation.runtime.core.TestCache;

public class BaseDesktopScreen implements DesktopScreen {
	private BaseDesktopApplication app;

	@Override
	public Class<? extends DesktopAppllication> application() {
		return null;
	}
	
	@Override
	public BaseDesktopApplication getApp() {
		return app;
	}

	@Override
	public void setApp(DesktopAppllication app) {
		// The argument must be a BaseDesktopApplication, or the cast throws ClassCastException.
		this.app = (BaseDesktopApplication)app;
		// Annotations are read from this screen's runtime class.
		Class<? extends DesktopScreen> screenClass = this.getClass();
		if (screenClass.isAnnotationPresent(FindScreenBy.class)) {
			FindScreenBy findScrBy = screenClass.getDeclaredAnnotation(FindScreenBy.class);
			if (findScrBy.findBy().name() != null && !findScrBy.findBy().name().isEmpty()) {
				TestCache.set("__test.current.desktop.window.handle", findScrBy.findBy().name());
			}
		}
		// Checked after FindScreenBy, so a non-empty DesktopScreen.windowHandle overwrites the
		// name stored from FindScreenBy.
		if (screenClass.isAnnotationPresent(com.normeria.testautomation.runtime.annotations.DesktopScreen.class)) {
			com.normeria.testautomation.runtime.annotations.DesktopScreen desktopScreen = screenClass.getDeclaredAnnotation(com.normeria.testautomation.runtime.annotations.DesktopScreen.class);
			if (desktopScreen.windowHandle() != null && !desktopScreen.windowHandle().isEmpty()) {
				TestCache.set("__test.current.desktop.window.handle", desktopScreen.windowHandle());
			}
		}
	}

}
