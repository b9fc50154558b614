/*
 * Describes a named desktop application by its executable file and an application identifier.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.core.Named;

import java.io.File;

public interface DesktopAppllication extends Named {

    public File getExecutable();


    public String getApplicationId();


}
