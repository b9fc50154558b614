/*
 * Supplies the SafeCommand that gives a desktop screen class its application path. First it tries
 * to instantiate the class named by the screen's TestScriptCommandConfiguration annotation.
 * Failing that, it uses a LegacyExternalAppPathCommand built from the screen's own annotations.
 */
package com.normeria.krypton.security.commands;

import com.normeria.testautomation.runtime.core.api.desktop.DesktopScreen;

import javax.lang.model.SourceVersion;

public class AppPathCommandLoader implements SafeCommandLoader {

	private Class<? extends DesktopScreen> screenClass;

	public AppPathCommandLoader(Object screenClass) {
		// Only being a Class is checked here; the DesktopScreen bound in the cast is erased and
		// not verified at runtime.
		if(screenClass instanceof Class) {
			this.screenClass = (Class<? extends DesktopScreen>) screenClass;
		}else {
			throw new IllegalArgumentException(String.format("Invalid screenClass type (%s)", screenClass));
		}
	}

	@Override
	public SafeCommand load() {
		SafeCommand scriptCommand = loadExternalCommand();
		return scriptCommand != null ? scriptCommand : new LegacyExternalAppPathCommand(screenClass);
	}

	private SafeCommand loadExternalCommand() {
		try {
			TestScriptCommandConfiguration config = screenClass.getAnnotation(TestScriptCommandConfiguration.class);
			if (config == null) {
				return null;
			}
			String commandClass = config.value();
			// isName accepts a dotted, package-qualified name; any name that is not valid fails
			// here and yields null.
			if (commandClass == null || !isValidClassName(commandClass)){
				return null;
			}

			SafeCommand scriptCommand = (SafeCommand) Class.forName(commandClass).newInstance();
			
			return scriptCommand;
		} catch (Exception e) {
		    return null;
		}
	}

	private boolean isValidClassName(String className){
		return SourceVersion.isName(className);
	}
}
