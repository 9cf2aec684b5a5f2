/*
 * Keeps chosen resumes in a map keyed by first name, and FileCache persists them to the
 * "selectedVacancies" file as an ArrayList of the values. loadFromFile returns the map's live
 * values view without touching the file.
 */
package com.dornenix.workinukraine.geo.vacancies;

import android.content.Context;

import com.dornenix.workinukraine.geo.cache.FileCache;
import com.dornenix.workinukraine.model.Resume;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectedVacancies extends FileCache
{

    private static SelectedVacancies instance;
    private Map items;

    public static SelectedVacancies getInstance(Context context)
    {
        if (instance == null)
            instance = new SelectedVacancies(context);
        return instance;
    }

    public void add(Resume resume)
    {
        // A resume with the same first name replaces the earlier one.
        items.put(resume.getFirstName(), resume);
    }

    public void remove(String key)
    {
        items.remove(key);
    }

    public Resume get(String key)
    {
        return (Resume)items.get(key);
    }

    @SuppressWarnings("unchecked")
    public Collection loadFromFile()
    {
        return items.values();
    }

    @Override
    protected String getFileName()
    {
        return "selectedVacancies";
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void readFrom(ObjectInputStream ois)
            throws IOException, ClassNotFoundException
    {
        clearItems();
        ArrayList tmpList = (ArrayList)ois.readObject();
        Resume item;
        // The update clause calls add after each body assigns item, so every stored resume passes
        // through add. When keys repeat, the last resume wins.
        for (Iterator i = tmpList.iterator(); i.hasNext(); add(item))
            item = (Resume)i.next();

    }

    @Override
    protected void writeTo(ObjectOutputStream oos)
            throws IOException
    {
        oos.writeObject(new ArrayList(items.values()));
    }

    private SelectedVacancies(Context context)
    {
        super(context);
        // items has no field initializer, so a map assigned during super(context) survives. An
        // empty map is created only when none was assigned.
        if (items == null)
            clearItems();
    }

    private void clearItems()
    {
        items = new HashMap();
    }

}
