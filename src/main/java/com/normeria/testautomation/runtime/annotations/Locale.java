package com.normeria.testautomation.runtime.annotations;

import krypton.testcase.primitive.Capability;

/**
 * Named Locale, so the JDK class is written fully qualified inside. CHINESE_SIMPLIFIED and
 * CHINESE_TRADITIONAL both take getLanguage(), which gives "zh" for each, so they share one value.
 */
public enum Locale implements Capability {
    /**
     * Default language for system
     */
    EN_US(java.util.Locale.ENGLISH.getLanguage()),

    /**
     * Supported language
     */
    FRENCH(java.util.Locale.FRANCE.getLanguage()),

    /**
     * Supported language
     */
    JAPANESE(java.util.Locale.JAPANESE.getLanguage()),

    /**
     * Unsupported (in GTN?) language
     */
    SPANISH("es"),

    /**
     * Unsupported (in GTN?) language
     */
    AFRIKAANS("af"),

    /**
     * Unsupported (in GTN?) language
     */
    ARABIC("ar"),

    /**
     * Unsupported (in GTN?) language
     */
    CHINESE_SIMPLIFIED(java.util.Locale.SIMPLIFIED_CHINESE.getLanguage()),
    /**
     * Unsupported (in GTN?) language
     */
    CHINESE_TRADITIONAL(java.util.Locale.TRADITIONAL_CHINESE.getLanguage()),

    /**
     * Unsupported (in GTN?) language
     */
    CZECH("cs"),

    /**
     * Unsupported (in GTN?) language
     */
    DUTCH("nl"),

    /**
     * Unsupported (in GTN?) language
     */
    FINNISH("fi"),

    /**
     * Unsupported (in GTN?) language
     */
    GERMAN(java.util.Locale.GERMAN.getLanguage()),

    /**
     * Unsupported (in GTN?) language
     */
    GREEK("el"),

    /**
     * Unsupported (in GTN?) language
     */
    HEBREW("IW"),

    /**
     * Unsupported (in GTN?) language
     */
    HUNGARIAN("HU"),

    /**
     * Unsupported (in GTN?) language
     */
    ITALIAN(java.util.Locale.ITALIAN.getLanguage()),

    /**
     * Unsupported (in GTN?) language
     */
    NORWEGIAN("no"),

    /**
     * Unsupported (in GTN?) language
     */
    POLISH("pl"),

    /**
     * Unsupported (in GTN?) language
     */
    PORTUGUESE("pt-PT"),

    /**
     * Unsupported (in GTN?) language
     */
    PORTUGUESE_BRAZILIAN("pt-BR"),

    /**
     * Unsupported (in GTN?) language
     */
    ROMANIAN("ro"),

    /**
     * Unsupported (in GTN?) language
     */
    RUSSIAN("ru"),

    /**
     * Unsupported (in GTN?) language
     */
    SWEDISH("sv"),

    /**
     * Unsupported (in GTN?) language
     */
    THAI("th"),

    /**
     * Unsupported (in GTN?) language
     */
    TURKISH("tr"),

    /**
     * Unsupported (in GTN?) language
     */
    UKRAINIAN("ukr"),

    /**
     * Unsupported (in GTN?) language
     */
    VIETNAMESE("vi");

    /**
     * Codes are kept exactly as written. Most are lowercase two-letter codes, but HEBREW and
     * HUNGARIAN are uppercase, the Portuguese entries carry a region, and UKRAINIAN has three
     * letters. Any matching must compare the exact string.
     */
    String language;

    Locale(String value) {
        this.language = value;
    }

    /**
     * Returns the stored code unchanged, e.g. PORTUGUESE_BRAZILIAN gives "pt-BR".
     */
    @Override
    public String value() {
        return this.language;
    }
}
