package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.pagebot.PageBotTemplateEngine;

/**
 * The Velocity template engine of the runtime: the same engine as {@link PageBotTemplateEngine}
 */
public class TemplateEngine extends PageBotTemplateEngine {
}
