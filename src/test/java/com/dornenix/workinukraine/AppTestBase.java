package com.dornenix.workinukraine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
            "core.ReviewedEmployersDb", "geo.ConnectivityChecker"};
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
        waitFor(what, 15000, condition);
    }

    /** waitFor with its own time limit (ms), e.g. for the device Geocoder's 15 s wait under Robolectric. */
    protected void waitFor(String what, long limit, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + limit;
        for (idle(); !condition.call(); idle()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** Texts of the visible TextViews under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        return visibleTexts(root, false);
    }

    /** With onScreen, only views that lie on the screen (not pager pages beside it). */
    public static List<String> visibleTexts(View root, boolean onScreen) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, onScreen);
        return texts;
    }

    private static void collect(View view, List<String> texts, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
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
                collect(group.getChildAt(i), texts, onScreen);
            }
        }
    }

    /** Taps row position of a list (drawer, preferences, a dialog's choices) and runs what follows. */
    protected void clickRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Ends this activity as leaving the app does, and starts MainActivity again in the same process. */
    protected MainActivity restart() {
        controller.pause().stop().destroy();
        return start();
    }

    /** Taps the drawer entry whose title is titleId. */
    protected void clickDrawerEntry(int titleId) {
        ListView list = view(R.id.drawerList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == titleId) {
                shadowOf(list).performItemClick(i);
            }
        }
        idle();
    }

    /** Presses and releases a hardware key, e.g. KeyEvent.KEYCODE_BACK. */
    protected void pressKey(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** The action bar (a Toolbar) with its menu and home button. */
    protected android.support.v7.widget.Toolbar actionBar() {
        return view(android.support.v7.appcompat.R.id.action_bar);
    }

    /** Taps the action bar's home button. */
    protected void clickHome() {
        android.support.v7.widget.Toolbar bar = actionBar();
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** Chooses a visible item of the action bar's menu. */
    protected void chooseMenuItem(int id) {
        assertTrue("menu item shown", actionBar().getMenu().findItem(id).isVisible());
        actionBar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Types the keyword and region into the search form and presses search. */
    protected void search(String keyword, String region) {
        ((TextView) view(R.id.keywordInput)).setText(keyword);
        ((TextView) view(R.id.searchRegionInput)).setText(region);
        view(R.id.searchVacanciesButton).performClick();
        idle();
    }
}
