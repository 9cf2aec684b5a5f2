/*
 * Reads region definitions from the regions.txt asset once, when the lazily built singleton is
 * created. They go into a map from integer region code to a pair of a LanguageTable and a
 * SiteStrings built from the same line. getRegion returns null for a code with no entry.
 */
package com.dornenix.workinukraine.geo.search;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.dornenix.workinukraine.core.StreamReader;
import com.dornenix.workinukraine.model.lookup.LanguageTable;
import com.dornenix.workinukraine.model.lookup.SiteStrings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RegionStore
{

    private static RegionStore instance;
    private Map regions;
    private Context context;

    public static RegionStore getInstance(Context context)
    {
        if (instance == null)
            instance = new RegionStore(context);
        return instance;
    }

    public Pair getRegion(int regionCode)
    {
        return (Pair)regions.get(Integer.valueOf(regionCode));
    }

    public Collection getRegions()
    {
        return regions.values();
    }

    private RegionStore(Context context)
    {
        this.context = context.getApplicationContext();
        regions = new HashMap();
        loadRegions();
    }

    private void loadRegions()
    {
        try
        {
            InputStream is = context.getAssets().open("regions.txt");
            String content = (new StreamReader()).readAll(is);
            is.close();
            String lines[] = content.split("\n");
            String lineArray[];
            int len = (lineArray = lines).length;
            // region codes follow the line numbers in the file, malformed lines included
            int regionCode = 0;

            for (int i = 0; i < len; i++)
            {
                String line = lineArray[i];
                regionCode++;
                String fields[] = TextUtils.split(line, ",");
                // Only lines with exactly five comma-separated fields are kept: the first two
                // fields go to LanguageTable and the last three to SiteStrings.
                if (fields.length == 5)
                    regions.put(regionCode, new Pair<>(new LanguageTable(regionCode, fields[0], fields[1]), new SiteStrings(regionCode, fields[2], fields[3], fields[4])));
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
