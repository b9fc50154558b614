package com.normeria.testautomation.runtime.core;

import com.google.inject.Injector;
import com.normeria.testautomation.runtime.core.api.MemberFieldFunction;

import java.lang.reflect.Constructor;
import java.util.Arrays;

import net.sf.cglib.beans.ImmutableBean;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Static access to one shared Guice injector; every create call depends on setInjector having run
 * first.
 */
public final class Factory {


    private static Injector injector;


    public static Injector getInjector() {
        return injector;
    }

    public static void setInjector(Injector injector) {
        Factory.injector = injector;
    }


    public static <T> T create(Class<T> type) {
        // Throws NullPointerException until setInjector has been called.
        return getInjector().getInstance(type);
    }

    public static <T> T createInjected(Class<T> type, MemberFieldFunction injectFunction) {
        // Guice injects first, then injectFunction fills members on the created instance.
        T instance = create(type);
        injectMembers(instance, injectFunction);
        return instance;
    }

    public static void injectMembers(Object instance, MemberFieldFunction injectFunction) {
        Toolbox.injectMembers(instance, injectFunction);
    }


    /**
     * Instantiate a instance via provide constructor [parms]
     * <p>
     * It will attempt to make a instance using using any of constructors and specified values/
     *
     * @param type                       Class type instance needed
     * @param constructorParameters      array of parameters to attempt to invoke
     * @param constructorParameterValues Values to pass for parameters
     * @return Instance of type
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, Class<?>[] constructorParameters, Object[] constructorParameterValues) {
        try {
            final Constructor<?>[] cons = type.getDeclaredConstructors();
            if (ArrayUtils.isEmpty(cons)) {
                // Only reachable for types with no declared constructors, such as interfaces and
                // primitive or array types.
                throw new RuntimeException("Out of Spec type[" + type + "] constructor [" + constructorParameters + "]");
            }

            // Thumb Rule: If constructor has only one constructor, GO FOR IT.
            if ((cons.length == 1) && (cons[0].getParameterTypes().length == constructorParameters.length)) {
                // A single constructor is used whenever its arity matches; parameter types are not
                // compared.
                return (T) cons[0].newInstance(constructorParameterValues);
            }

            // Check defined constructors
            for (final Constructor<?> con : cons) {
                // Exact, ordered type match over all declared constructors, including non-public
                // ones.
                if (Arrays.equals(con.getParameterTypes(), constructorParameters)) {
                    return (T) con.newInstance(constructorParameterValues);
                }
            }

            final Constructor matchingConstructor = type.getConstructor(constructorParameters);
            // Public constructors only, with exact types.
            return (T) matchingConstructor.newInstance(constructorParameterValues);

        } catch (final Exception e) {
            // Any failure, including checked reflection exceptions, is rethrown as
            // RuntimeException with the cause kept.
            throw new RuntimeException(
                    "Failed to make instance of Out of Spec type[" + type + "] constructor [" + constructorParameters + "]",
                    e);
        }
    }

    /**
     * Wrapper for cglib.{@link ImmutableBean}
     */
    public interface Immutable {
        /**
         * Similar to {@link Factory#create(Class)} except return immutable of type
         */
        static <C> C of(Class<C> clazz) {
            // Builds through the injector, then wraps the instance.
            return (C) of((Object) create(clazz));
        }

        /**
         * @see ImmutableBean
         */
        static Object of(Object o) {
            // Setters on the returned bean throw IllegalStateException; reads go through to the
            // wrapped object.
            return ImmutableBean.create(o);
        }
    }

}
