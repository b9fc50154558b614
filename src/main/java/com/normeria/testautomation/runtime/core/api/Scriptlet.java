package com.normeria.testautomation.runtime.core.api;

import java.util.concurrent.Callable;

/**
 * Represents a Reusable Scriptlet.<p/>
 * <p> A collection or Set of Actions with Semantics.   </p>
 * <ul>
 * <li>1. A re usable Scriptlet which can be shared between Scripts.</li>
 * <li>2. A Convenient Scriptlet</li>
 * <li>3. May Return Values </li>
 * </ul>
 */

public interface Scriptlet<V> extends Callable<V> {
}
