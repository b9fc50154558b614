/*
 * Factory contract for SafeCommand loaders. getInstance supports only APP_PATH_SCRIPT with at
 * least one parameter, passing the first to AppPathCommandLoader and ignoring the rest. Anything
 * else, including a null type, throws IllegalArgumentException.
 */
package com.normeria.krypton.security.commands;

public interface SafeCommandLoader {

    public enum ScriptType {APP_PATH_SCRIPT}

    public SafeCommand load();

    static SafeCommandLoader getInstance(ScriptType type, Object... params) {
        if (ScriptType.APP_PATH_SCRIPT.equals(type) && params != null && params.length > 0) {
            return new AppPathCommandLoader(params[0]);
        }
        throw new IllegalArgumentException(String.format("The provided ExternalCommandsLoader type (%s) with parameters are not supported.", type));
    }
}
