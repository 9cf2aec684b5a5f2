/*
 * Keeps one lazily created instance that holds a label for each of the two language codes "uk" and
 * "ru".
 */
package com.dornenix.workinukraine.data;

import java.util.HashMap;
import java.util.Map;

public class CityNames {
    private Map translations = new HashMap();
    private static CityNames instance;

    public static CityNames getInstance() {
        if (instance == null) {
            instance = new CityNames();
        }
        return instance;
    }

    private CityNames() {
        translations.put("uk", "Всі міста");
        translations.put("ru", "Все города");
    }

    public String getTranslation(final String language) {
        return (String) translations.get(normalizeLanguage(language));
    }

    /**
     * Any code other than "uk" or "ru" is replaced by "uk", so getTranslation returns a label for
     * every non-null code; for example "en" yields the "uk" entry.
     */
    private String normalizeLanguage(String language) {
        if (!language.equals("uk") && !language.equals("ru")) {
            return "uk";
        }
        return language;
    }
}
