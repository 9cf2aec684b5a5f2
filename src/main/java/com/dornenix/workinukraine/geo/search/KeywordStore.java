/*
 * Loads a keyword list from asset text files chosen by the current locale and keeps it in a lazily
 * built singleton. The list always starts with the English file's lines, followed by the Russian
 * or the Ukrainian file. When a configuration change brings a new locale, the same list object is
 * emptied and refilled. Callers of getKeywords therefore see the new words through the reference
 * they already hold.
 */
package com.dornenix.workinukraine.geo.search;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.dornenix.workinukraine.core.StreamReader;
import com.dornenix.workinukraine.core.events.ConfigWatcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class KeywordStore implements ComponentCallbacks {

    private static KeywordStore instance;

    private List keywords;
    private Locale locale;
    private Context context;

    public static KeywordStore getInstance(Context context) {
        if (instance == null)
            instance = new KeywordStore(context);
        return instance;
    }

    public Collection getKeywords() {
        return keywords;
    }

    public void onLowMemory() {
    }

    public void onConfigurationChanged(Configuration config) {
        if (!locale.equals(config.locale)) {
            locale = config.locale;
            keywords.clear();
            loadKeywords();
        }
    }

    private KeywordStore(Context context) {
        // Only the application context is kept, so the singleton does not hold on to whichever
        // context first asked for it.
        this.context = context.getApplicationContext();
        locale = Locale.getDefault();
        keywords = new ArrayList();
        loadKeywords();
        ConfigWatcher.getInstance().addListener(this);
    }

    private void loadKeywords() {
        try {
            List files = new ArrayList();
            files.add("en");
            // Any language other than "ru" gets the "ua" file. For example, a German default
            // locale loads keywords_en.txt and then keywords_ua.txt.
            if (locale.getLanguage().equals("ru"))
                files.add("ru"); else
                files.add("ua");
            AssetManager am = context.getAssets();
            for(Iterator it = files.iterator(); it.hasNext();) {
                String filename = (String)it.next();
                InputStream is = am.open(String.format("keywords_%s.txt", new Object[] {
                    filename
                }));
                String content = new StreamReader().readAll(is);
                is.close();
                String lines[] = content.split("\n");
                String lineArray[];
                int len = (lineArray = lines).length;
                for(int i = 0; i < len; i++) {
                    String line = lineArray[i];
                    keywords.add(line);
                }

            }

        }
        catch (IOException e) {
            // A failed file stops the loading, but lines already added stay in the list.
            e.printStackTrace();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
