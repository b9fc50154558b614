/*
 * Creates an OperaDriver from settings built on a newly created OperaProfile, with the provider's
 * capabilities merged into those settings on each call.
 */
package com.normeria.testautomation.runtime.drivers;

import com.opera.core.systems.OperaDriver;
import com.opera.core.systems.OperaProfile;
import com.opera.core.systems.OperaSettings;

import org.openqa.selenium.WebDriver;

public class OperaDriverProvider extends AbstractDriverProvider{
  
  /**
   {@inheritDoc} 
   */
  @Override
  public WebDriver get() {
    final OperaProfile operaProfile = new OperaProfile();
    final OperaSettings operaSettings = new OperaSettings.Builder()
        .usingProfile(operaProfile)
        .get();
    operaSettings.merge(getCapabilities());
    return new OperaDriver(operaSettings);
  }


}
