/*
 * Generator used by RestBot, adding nothing to DefaultGenerator.
 */
package com.normeria.testautomation.restbot;

import io.swagger.codegen.DefaultGenerator;

public class KryptonRestGenerator extends DefaultGenerator {
}
