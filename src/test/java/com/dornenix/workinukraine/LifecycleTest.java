/*
 * Runs the app through a pause, destroy and fresh start to check that the typed keyword, a
 * selected vacancy and the search history survive. It then switches the locale and checks that
 * keyword suggestions come from the new language. Saving runs on a thread started at pause, which
 * the test finds among the live threads by its StartupThread type before destroying the activity.
 * resetStatics between the runs makes the second start read from storage rather than from
 * singletons still in memory.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dornenix.workinukraine.geo.vacancies.SelectedVacancies;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 13: saving on pause, reading back on a fresh start, reloading keywords on a locale change. */
public class LifecycleTest extends AppTestBase {

    @Test
    public void pauseSavesWhatAFreshStartReadsAndALocaleChangeReloadsKeywords() throws Exception {
        start();
        type("java");
        view(R.id.searchVacanciesButton).performClick();
        idle();
        SelectedVacancies.getInstance(activity).add(SelectedVacanciesTest.vacancy());
        controller.pause();
        // The activity is destroyed only after the saving thread is gone, so the second run cannot
        // start before the files are written.
        waitFor("the caches saved", () -> !saving());
        controller.stop().destroy();

        resetStatics();
        start();
        assertEquals("java", ((TextView) view(R.id.keywordInput)).getText().toString());
        clickDrawerEntry(R.string.selected_vacancies);
        waitFor("the saved vacancy", () -> ((RecyclerView) view(R.id.vacanciesPreviewsList)).getChildCount() == 1);
        clickHome();
        clickDrawerEntry(R.string.search_history);
        assertEquals("java", visibleTexts(view(R.id.vacanciesSearchHistory)).get(0));
        clickHome();

        type("прог");
        waitFor("ukrainian suggestions", () -> suggestions().contains("програміст"));
        // The "+ru" qualifier switches resources to Russian. The app's onConfigurationChanged is
        // called by hand, and activity is reassigned after recreate because recreate builds a new
        // instance.
        RuntimeEnvironment.setQualifiers("+ru");
        Application app = activity.getApplication();
        app.onConfigurationChanged(app.getResources().getConfiguration());
        controller.recreate();
        activity = controller.get();
        type("прог");
        waitFor("russian suggestions", () -> suggestions().contains("программист"));
        // The same prefix must now offer the Russian word and must no longer offer the Ukrainian
        // one.
        assertFalse(suggestions().contains("програміст"));
    }

    private void type(String keyword) {
        ((TextView) view(R.id.keywordInput)).setText(keyword);
    }

    /** Whether MainActivity's saving thread still runs. */
    private static boolean saving() {
        // Every live thread is scanned, and the result is true while any StartupThread exists.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof StartupThread) {
                return true;
            }
        }
        return false;
    }

    /** The keyword suggestions the input offers for what is typed. */
    private List<Object> suggestions() {
        ListAdapter adapter = ((AutoCompleteTextView) view(R.id.keywordInput)).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
