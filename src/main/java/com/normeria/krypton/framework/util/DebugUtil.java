/*
 * Prints every URL on the system class loader's classpath to standard output, one per line.
 */
package com.normeria.krypton.framework.util;

import java.net.URLClassLoader;
import java.util.Arrays;

public final class DebugUtil {
    public static void printClasspath(){
        Arrays.stream(((URLClassLoader)URLClassLoader.getSystemClassLoader()).getURLs()).forEach(x->System.out.println(x));
    }
}
