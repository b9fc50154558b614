/*
 * Resolves a desktop application's path once, at construction, from a screen class and returns it
 * as a one-element command. A public AppPath-annotated field takes precedence, with %NAME% tokens
 * expanded through Toolbox.getEnvProperty. Otherwise the path of the DesktopScreen annotation is
 * used. A screen with neither is rejected unless it carries FindScreenBy, in which case the path
 * stays null.
 */
package com.normeria.krypton.security.commands;

import com.normeria.testautomation.runtime.annotations.AppPath;
import com.normeria.testautomation.runtime.annotations.FindScreenBy;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopScreen;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LegacyExternalAppPathCommand implements SafeCommand {

    /**
     * Matches a %...% token whose name starts with a word character, such as %APPDATA% in
     * "%APPDATA%/tool.exe"; group 2 is the name without the percent signs.
     */
    private static final Pattern REGEX_APP_PATH=Pattern.compile("(%)(\\w[^%]*)(%)");
    private static final String ERROR_MESSAGE_APP_PATH_ANNOTATION ="The field is inaccessible Or the specified object is not an instance of the class.";
    private static final String ERROR_MESSAGE_APP =	"DesktopScreen is out of specifiction! Please mention the application path with DesktopScreen(com.normeria.testautomation.runtime.annotations.DesktopScreen) annotaion.";

    private String appPath;
    private Class<? extends DesktopScreen> screenClass;

    public LegacyExternalAppPathCommand(Class<? extends DesktopScreen> screenClass) {
        this.screenClass = screenClass;
        init();
    }

    private void init() {
        String annotatedAppPath = getAnnotatedAppPath(screenClass);
        com.normeria.testautomation.runtime.annotations.DesktopScreen anno = screenClass.getAnnotation(com.normeria.testautomation.runtime.annotations.DesktopScreen.class);
        if (annotatedAppPath != null){
            this.appPath = annotatedAppPath;
        }else if (anno != null) {
            this.appPath = anno.path();
        }
        if (this.appPath == null && !screenClass.isAnnotationPresent(FindScreenBy.class)) {
            throw new KryptonException(ERROR_MESSAGE_APP);
        }
    }

    @Override
    public String[] getCommand() {
        // Holds null when init let the screen through only because of FindScreenBy.
        return new String[]{appPath};
    }

    @SuppressWarnings("unchecked")
	private <T extends DesktopScreen> String getAnnotatedAppPath(Class<T> screen) {
        String annotatedAppPath = null;
        // getFields covers public fields, inherited ones included. The first annotated field found
        // wins, and it is read as a static field.
        for (Field f : screen.getFields()) {
            if (f.getAnnotation(AppPath.class) != null) {
                try {
                    annotatedAppPath = (String) f.get(null);
                    break;
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    throw new KryptonException(ERROR_MESSAGE_APP_PATH_ANNOTATION);
                }
            }
        }
        return replaceEnvVar(annotatedAppPath);
    }

    private String replaceEnvVar(String annotatedAppPath){
    	if(annotatedAppPath != null){
	        Matcher matcher = REGEX_APP_PATH.matcher(annotatedAppPath);
	        while (matcher.find()) {
				String systemVar= matcher.group(1) + matcher.group(2)	+ matcher.group(3);
				String repalceVar = Toolbox.getEnvProperty(matcher.group(2));
				// replace swaps every occurrence of the token, so a repeated variable is resolved
				// at its first match. The matcher keeps scanning the original string.
				annotatedAppPath = annotatedAppPath.replace(systemVar, repalceVar);
	        }
    	}
		return annotatedAppPath;
	}

}
