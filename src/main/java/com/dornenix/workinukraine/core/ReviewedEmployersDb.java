/*
 * Provides one shared SQLiteOpenHelper for the "reviewedEmployers" database. On first construction
 * it makes sure the database directory exists. It then copies the prebuilt "reviewedEmployers.db"
 * asset into place when no database file is there yet. onCreate and onUpgrade do nothing, so
 * tables come only from the copied file.
 */
package com.dornenix.workinukraine.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReviewedEmployersDb extends SQLiteOpenHelper {

    private static ReviewedEmployersDb instance;

    /**
     * Creates the instance on the first call; later calls return it and ignore the context passed.
     */
    public static ReviewedEmployersDb getInstance(Context context) {
        if (instance == null) {
            instance = new ReviewedEmployersDb(context);
        }

        return instance;
    }

    private ReviewedEmployersDb(Context context) {
        // The application context is handed to the helper so it does not keep a reference to the
        // caller's context; schema version is 1.
        super(context.getApplicationContext(), "reviewedEmployers", null, 1);
        File dbFile = context.getDatabasePath("reviewedEmployers");
        File dbDirectory = new File(dbFile.getParent());
        if (!dbDirectory.exists()) {
            // mkdir creates only the last directory level, so the parent path must already exist.
            dbDirectory.mkdir();
        }
        // The copy happens only when the file is missing, so an existing database is never
        // overwritten.
        if (!dbFile.exists()) {
            copyDatabase(context, dbFile);
        }
    }

    // Copies the prebuilt database shipped in assets to the database path
    private void copyDatabase(Context context, File destination) {
        InputStream input = null;
        OutputStream output = null;
        try {
            destination.createNewFile();
            input = context.getAssets().open("reviewedEmployers.db");
            output = new FileOutputStream(destination);
            // The asset is copied in 1024-byte chunks.
            byte[] buffer = new byte[1024];
            int readCount;
            // read returns -1 at end of stream, which ends the loop.
            while ((readCount = input.read(buffer)) > 0) {
                output.write(buffer, 0, readCount);
            }
            output.flush();
            output.close();
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is deleted so that the next construction sees no file and retries
            // the copy.
            destination.delete();
        } finally {
            // After a failure the streams are still open; closing a closed one does nothing.
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
