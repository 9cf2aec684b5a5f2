/*
 * Finds employers whose names start with a given character by searching every job site's
 * reviewed-employer table, and serves as a lazily built singleton loader. CachedLoader's load
 * receives the request id, which must be a Character, and passes it to findByPrefix. findByPrefix
 * returns a raw list of Company objects.
 */
package com.dornenix.workinukraine.geo.employers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornenix.workinukraine.geo.cache.CachedLoader;
import com.dornenix.workinukraine.model.Company;
import com.dornenix.workinukraine.model.JobSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmployerSearch extends CachedLoader {

	private static EmployerSearch instance;

    @Override
    @SuppressWarnings("unchecked")
    protected Object load(Object requestId) {
        return findByPrefix((Character)requestId);
    }

    public static EmployerSearch getInstance(Context context) {
        if (instance == null)
            instance = new EmployerSearch(context);
        return instance;
    }

    @SuppressWarnings("unchecked")
    protected List findByPrefix(Character prefix) {
        List result = new ArrayList();
        SQLiteDatabase db = store.getReadableDatabase();
        String[] columns = new String[] { "name", "regionCode", "encodedName" };
        for (JobSite site : JobSite.values()) {
            // Each JobSite has its own table, named from the site's string form plus
            // "_reviewedEmployers". A prefix of 'K' becomes the pattern "K%", and SQLite's LIKE
            // ignores ASCII case, so lowercase names match too.
            Cursor cursor = db.query(String.format("%s_reviewedEmployers", site),
                    columns, "name LIKE ?", new String[] {prefix + "%"}, null,
                    null, null);
            // An empty table has no first row, so it adds nothing. Rows are appended in JobSite
            // order, then in cursor order.
            if (cursor.moveToFirst()) {
                final int nameIndex = cursor.getColumnIndex("name");
                final int regionIndex = cursor.getColumnIndex("regionCode");
                final int encodedIndex = cursor.getColumnIndex("encodedName");
                do {
                    String employer = cursor.getString(nameIndex);
                    int region = cursor.getInt(regionIndex);
                    String encodedName = cursor.getString(encodedIndex);
                    result.add(new Company(employer, encodedName, region, site));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    private EmployerSearch(Context context) {
        super(context, new HashMap());
    }

}
