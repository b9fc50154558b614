package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.core.HasKeyValue;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.exception.UserConfigException;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * User configurations
 *
 */
public enum UserConfig implements HasKeyValue
{
  /**
   * <p>
   * Flag to enable or disable the summary of steps to be committed before
   * capturing screen.
   * <p>
   * Use {@code TRUE} or {@code FALSE} flag
   */
  SCREENBOT_DONT_SHOW_CAPTURE_STEPS(
      "runtime.desktop.screensnipp.dontShowSteps", false);

  private String lookupKey;
  private Object defaultValue;

  /**
   * Runs before CONFIG is initialized, because enum constants are built first. It must not touch
   * CONFIG.
   */
  private UserConfig(String lookupKey, Object defaultValue)
  {
    this.lookupKey = lookupKey;
    this.defaultValue = defaultValue;
  }// end of constructor

  /**
   * update the value of this configuration and save it to the configuration
   * file.
   *
   * @param value
   *          the new value of {@link UserConfig}
   */
  public void update(Object value)
  {
    // The change is written to the file right away. A save failure is rethrown as
    // UserConfigException, and the in-memory value stays set.
    CONFIG.setProperty(this.lookupKey, value);
    try
    {
      CONFIG.save();
    }
    catch (ConfigurationException configSaveEx)
    {
      throw new UserConfigException(
          "Exception occurred while saving user configurations!",
          configSaveEx);
    }
  }// end of update method.

  /*
   * static annd private
   */
  private static final PropertiesConfiguration CONFIG;

  /**
   * A missing or unreadable config file makes class initialization fail. After that, every use of
   * UserConfig fails too.
   */
  static
  {
    try
    {
      File configFile = Toolbox
          .resolveSibling("userconfig.config");
      CONFIG = new PropertiesConfiguration(configFile);
      System.out.println(String.format(
          "[UserConfig] User configuration has been successfully loaded! File -> %s",
          configFile.getAbsolutePath()));
      // Prints every loaded key and value once, when the class loads.
      for (Iterator<String> configItr = CONFIG.getKeys(); configItr
          .hasNext();)
      {
        String key = configItr.next();
        System.out
            .println(String.format("[UserConfig] Configuration:\t %s = %s",
                key, CONFIG.getProperty(key)));
      }
    }
    catch (ConfigurationException propFileReadEx)
    {
      throw new UserConfigException(
          "Exception occurred while reading user configurations!",
          propFileReadEx);
    }
  }// end of static init block.

  @Override
  public String getKey()
  {
    return lookupKey;
  }

  @Override
  public Object getValue()
  {
    // An absent key falls back to the constant's default. A stored value is returned as the
    // configuration holds it.
    final Object val = CONFIG.getProperty(lookupKey);
    if (val == null)
    {
      return defaultValue;
    }
    return val;
  }

  public boolean getBooleanValue() {
	  // Requires a Boolean default, or the cast throws ClassCastException.
	  return CONFIG.getBoolean(lookupKey, (boolean) defaultValue);
  }
  
  public int getIntValue() {
	  // Requires an Integer default, or the cast throws ClassCastException.
	  return CONFIG.getInt(lookupKey, (int)defaultValue);
  }
}
