/*
 * Declares two benchmark property keys and a hook that returns a grep4j profile fixture.
 */
package com.normeria.testautomation.runtime.core;

import org.grep4j.core.model.Profile;

public interface BenchmarkCapable {

    String BENCHMARK_FLAG = "benchmark";

    String BENCHMARK_WAIT = "benchmark_wait";

    Profile getProfileFixture();

}
