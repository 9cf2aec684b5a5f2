/*
 * Base for caches kept as Java-serialized objects in a file under the app's cache directory. The
 * constructor builds the path from the subclass's file name, restores the contents through
 * readFrom(), and registers the instance with CacheRegistry. save() writes the contents back
 * through writeTo(), and subclasses must read fields back in the same order they write them. Read
 * and write errors are only printed, so a missing file on first run just logs a
 * FileNotFoundException.
 */
package com.dornenix.workinukraine.geo.cache;

import android.content.Context;

import com.dornenix.workinukraine.core.events.CacheRegistry;
import com.dornenix.workinukraine.storage.Persistable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class FileCache implements Persistable {
    protected String filePath;

    protected FileCache(Context context) {
        // getFileName() and then readFrom() run during this constructor, before the subclass's
        // field initializers and constructor body, so they must not depend on them.
        this.filePath = context.getCacheDir() + File.separator + getFileName();
        loadFromFile();
        CacheRegistry.getInstance().addListener(this);
    }

    protected abstract String getFileName();

    protected abstract void readFrom(ObjectInputStream inputStream) throws IOException, ClassNotFoundException;

    protected abstract void writeTo(ObjectOutputStream outputStream) throws IOException;

    private void loadFromFile() {
        try (FileInputStream fileIn = new FileInputStream(this.filePath)) {
            ObjectInputStream objectIn = new ObjectInputStream(fileIn);
            readFrom(objectIn);
            objectIn.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void save() {
        try (FileOutputStream fileOut = new FileOutputStream(this.filePath)) {
            // FileOutputStream truncates any existing file, so each save replaces the previous
            // contents rather than appending.
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            writeTo(objectOut);
            objectOut.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
