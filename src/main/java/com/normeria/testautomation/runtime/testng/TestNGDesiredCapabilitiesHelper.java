/*
 * Builds the desired-capabilities map for a test. For each supported capability name, it looks up
 * a plan parameter under the lower-cased name and falls back to the value the test instance
 * declares through HasCapabilities. By default the names are every constant declared on Selenium's
 * CapabilityType, gathered by reflection when the class loads; the second constructor accepts
 * another set instead. The context supplies both the parameters and the test instance.
 */
package com.normeria.testautomation.runtime.testng;

import com.google.common.base.Function;
import com.google.common.base.Throwables;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.normeria.testautomation.runtime.core.HasCapabilities;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.remote.CapabilityType;

public class TestNGDesiredCapabilitiesHelper {
  
    /**
     * Values of every field declared on Selenium's CapabilityType, built once when the
     * class loads.
     */
    public static final Set<String> SUPPORTED_PARAMS = makeSupportedParams();
    private TestNGAutomationContext context;
    private Set<String> supportedParams;
    
    public TestNGDesiredCapabilitiesHelper(TestNGAutomationContext context) {
      this(context, TestNGDesiredCapabilitiesHelper.SUPPORTED_PARAMS);
    }
    
    public TestNGDesiredCapabilitiesHelper(TestNGAutomationContext context, Set<String> supportedParams) {
      this.context = context;
      this.supportedParams = supportedParams;
    }
    
    private static Set<String> makeSupportedParams(){
      return FluentIterable
          .from(Arrays.asList(CapabilityType.class.getDeclaredFields()))
          .transform(new Function<Field, String>() {
            
            @Override
            public String apply(Field input) {
              try {
                // get(null) only works for static fields, and the cast requires String values. Any
                // other declared field makes class initialisation fail with the propagated
                // exception. Names keep their case, for example "browserName".
                return (String)input.get(null);
              }catch (Exception invalid_field) {
                throw Throwables.propagate(invalid_field);
              }
            }
          }).toSet();
    }

    //APPLY OVERRIDE LOGIC FROM TEST PLAN PARAMETERS, FALLING BACK TO SCRIPT DEFINED CAPABILITIES
    public Map<String, ?> asMap() {
      Set<String> paramlist = getSupportedParams();
      final Map<String, ?> scriptDefinedCaps = getCapabilitiesFromScript();
      // Sized for the supported names, which is the most entries the loop can add.
      Map<String, Object> capabilities = Maps.newHashMapWithExpectedSize(paramlist.size());
      
      // Example: for the key "browserName", the plan parameter "browsername" is looked up, with
      // the script's "browserName" value passed as the default. A null, empty or whitespace result
      // leaves the key out of the map entirely.
      for(String key : paramlist) {
        String value = this.context.getParameter(key.toLowerCase(), getScriptDefinedParam( scriptDefinedCaps, key));
        if (StringUtils.isNotBlank(value)) {
          capabilities.put(key, value);
        }
        
      }

      return capabilities;
    }

    /**
     * Returns the script value's toString, or null when the key is missing or mapped to null,
     * which leaves the lookup with no script fallback.
     */
    private String getScriptDefinedParam( Map<String, ?> scriptDefinedCaps, String key) {
      if (scriptDefinedCaps.containsKey(key) && null!=scriptDefinedCaps.get(key)) {
        return  scriptDefinedCaps.get(key).toString();
      }
      
      return null;
    }

    /**
     * Only instances implementing HasCapabilities contribute values. Otherwise an empty immutable
     * map is returned, so every capability comes from plan parameters alone.
     */
    private Map<String, ?> getCapabilitiesFromScript() {
      if (this.context.getInstance() instanceof HasCapabilities) {
        HasCapabilities targetcaps =((HasCapabilities) this.context.getInstance());
        return targetcaps.getCapabilities().asMap();
      } 
      
      return ImmutableMap.of();
    }

    public TestNGAutomationContext getContext() {
      return context;
    }

    public Set<String> getSupportedParams() {
      return supportedParams;
    }


}
