/*
 * Plain bean that Jackson fills from the JSON keys strategyPriority and mobileTitleStrategy
 * through its setters, and writes back out through its getters; a list stays null when its key is
 * absent.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.config;

import java.util.List;

/**
 * MobileBotConfig holds the values read from the mobile page bot configuration file.
 */
public class MobileBotConfig
{
    private List<String> strategyPriority;
    private List<String> mobileTitleStrategy;

    public List<String> getStrategyPriority()
    {
        return strategyPriority;
    }

    public void setStrategyPriority(List<String> strategyPriority)
    {
        this.strategyPriority = strategyPriority;
    }
    public List<String> getMobileTitleStrategy()
    {
        return mobileTitleStrategy;
    }

    public void setMobileTitleStrategy(List<String> mobileTitleStrategy)
    {
        this.mobileTitleStrategy = mobileTitleStrategy;
    }
}
