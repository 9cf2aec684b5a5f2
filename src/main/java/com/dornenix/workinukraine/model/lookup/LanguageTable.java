/*
 * Lookup table holding one string per language, keyed "uk" and "ru", where any other key falls
 * back to the "uk" entry.
 */
package com.dornenix.workinukraine.model.lookup;

public class LanguageTable extends LookupTable{

    public LanguageTable(int code, String uk, String ru) {
        super(code);
        entries.put("uk", uk);
        entries.put("ru", ru);
    }

    @Override
    public String lookup(Object key) {
        return lookupOrDefault((String) key);
    }

    public String lookupOrDefault(String key) {
        // For example "ru" returns the Russian text and "en" returns the Ukrainian one. A null key
        // throws NullPointerException, and a non-String key throws ClassCastException in lookup().
        return super.lookup(key.equals("uk") || key.equals("ru")? key : "uk");
    }
}
