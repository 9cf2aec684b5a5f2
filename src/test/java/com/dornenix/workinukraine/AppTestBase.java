package com.dornenix.workinukraine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as the app starts, against the sites stand-in, with the app's singletons
 * reset so that each test begins as a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startSites() throws Exception {
        sites.SitesServer.start();
    }

    @Before
    public void resetSingletons() throws Exception {
        resetStatics();
    }

    /** Clears every static "instance" field of the app's own classes: a new process. */
    public static void resetStatics() throws Exception {
        String[] names = {
            "core.events.EventDispatcher", "core.events.CacheRegistry", "core.events.ConfigWatcher",
            "geo.search.SearchHistory", "geo.search.SearchHistoryCache", "geo.search.KeywordStore",
            "geo.search.RegionStore", "geo.ui.FavouritesStore", "geo.ui.HistoryStore",
            "geo.ui.ScreenTitles", "geo.vacancies.SelectedVacancies", "geo.vacancies.VacancyStore",
            "geo.vacancies.CounterStore", "geo.vacancies.FilterStore", "geo.vacancies.IndexStore",
            "geo.vacancies.SortStore", "geo.employers.ItemCache", "geo.employers.EmployerSearch",
            "core.ReviewedEmployersDb"};
        for (String name : names) {
            Class<?> type;
            try {
                type = Class.forName("com.dornenix.workinukraine." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Runs what the main looper has queued. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; loaders run on their own threads. */
    protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** Texts of the visible TextViews under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** waitFor with its own time limit (ms), e.g. for the device Geocoder's 15 s wait under Robolectric. */
    protected void waitFor(String what, long limit, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + limit;
        for (idle(); !condition.call(); idle()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
