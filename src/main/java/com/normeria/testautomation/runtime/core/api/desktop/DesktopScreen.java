package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.core.api.Step;

/**
 * A step tied to a desktop application: application() names its class, and getApp/setApp hold the
 * instance.
 */
public interface DesktopScreen extends Step {

    Class<? extends DesktopAppllication> application();

    DesktopAppllication getApp();

    void setApp(DesktopAppllication app);

}
