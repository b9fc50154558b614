package com.normeria.testautomation.runtime.mobile.pagebot.registry;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Default implementation of {@link ElementRegistry}.
 */
public class ElementRegistryImpl implements ElementRegistry {
    /**
     * Shared by every instance, because the map is static. It is keyed by class, so registering a
     * class again replaces its tag, while several classes may carry the same tag.
     */
    private static final Map<Class, String> REGISTRY = new HashMap<>();

    /**
     * Register new tag name and class object mapping.
     * @param tagName tag name.
     * @param classObject class object.
     */
    public void register(String tagName, Class classObject) {
        REGISTRY.put(classObject, tagName);
    }

    /**
     * Get class object if it has been already registered.
     * @param tagName tag name.
     * @return class object.
     */
    public Optional<Class> getClassObject(String tagName) {
        // This scans all entries. When several classes share the tag, the one returned depends on
        // HashMap iteration order. The Optional is empty when no class has the tag.
        return REGISTRY.entrySet()
            .stream()
            .filter(entry -> entry.getValue().equals(tagName))
            .findFirst()
            .map(Map.Entry::getKey);
    }

    /**
     * Get tag name by class object.
     * @param classObject class object.
     * @return tag name.
     */
    public String getTagName(Class classObject) {
        // Returns null when the class was never registered.
        return REGISTRY.get(classObject);
    }

    /**
     * Get tag name by simple name of class object.
     * @param simpleName simple name of the registered class.
     * @return tag name, or "unknown" if no class with that simple name is registered.
     */
    public String getTagNameBySimpleNameOfClass(String simpleName) {
        // Only the simple name is compared, so same-named classes in different packages cannot be
        // told apart and the first one iterated wins.
        return REGISTRY.entrySet()
            .stream()
            .filter(entry -> entry.getKey().getSimpleName().equals(simpleName))
            .map(Map.Entry::getValue)
            .findFirst()
            .orElse("unknown");
    }
}
