/*
 * Checks the selected vacancies screen end to end: the empty state, a vacancy added straight to
 * the SelectedVacancies store, its preview row, the description opened from the saved copy, and
 * removal through a long press and the menu. vacancy() builds the stored Resume, which keeps the
 * link in firstName, the title in lastName and two further preview texts in email and phone. The
 * last check reads the store's file, so removal has to reach storage and not only the list.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.dornenix.workinukraine.geo.vacancies.SelectedVacancies;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.TextPair;

import java.util.Arrays;

import org.junit.Test;

/** Job 10: the selected vacancies screen. */
public class SelectedVacanciesTest extends AppTestBase {

    /** A vacancy as the description screen stores it (rabota.ua 7001001 of the sites stand-in). */
    static Resume vacancy() {
        Resume vacancy = new Resume();
        vacancy.setFirstName("https://rabota.ua/company1234/vacancy7001001");
        vacancy.setLastName("Java розробник");
        vacancy.setSalary("45000 - 60000 грн");
        vacancy.setSummary("Шукаємо Java розробника в команду складської системи.");
        vacancy.setEmail("Складські системи");
        vacancy.setPhone("Київ");
        // The education field carries the description as HTML, and the contacts go in a TextPair
        // attachment whose second text the description screen is waited on for.
        vacancy.setEducation("<p>Шукаємо Java розробника в команду складської системи.</p>");
        TextPair contacts = new TextPair();
        contacts.setFirst("Олена Коваль");
        contacts.setSecond("+380 44 123 45 67");
        vacancy.setAttachment(contacts);
        return vacancy;
    }

    @Test
    public void selectedVacanciesArePreviewedOpenedFromTheSavedCopyAndRemoved() throws Exception {
        start();
        clickDrawerEntry(R.string.selected_vacancies);
        assertEquals(activity.getString(R.string.selected_vacancies), activity.getTitle().toString());
        // Polled with waitFor rather than checked at once, since the empty text may show later
        // than the title.
        waitFor("nothing yet", () -> screenTexts().contains(activity.getString(R.string.nothing_yet)));
        // Back leaves the screen so that reopening it after the add below shows the new entry.
        pressKey(KeyEvent.KEYCODE_BACK);

        // Added directly to the store instead of through the description screen's menu, so the
        // test rests only on the stored form that vacancy() builds.
        SelectedVacancies.getInstance(activity).add(vacancy());
        clickDrawerEntry(R.string.selected_vacancies);
        waitFor("the preview", () -> list().getChildCount() == 1);
        // Preview order: title, salary, summary, then the email and phone fields; the link and the
        // HTML are not among the visible texts.
        assertEquals(Arrays.asList("Java розробник", "45000 - 60000 грн",
                "Шукаємо Java розробника в команду складської системи.", "Складські системи", "Київ"),
                visibleTexts(list().getChildAt(0)));

        list().getChildAt(0).performClick();
        idle();
        assertEquals(activity.getString(R.string.vacancy_description), activity.getTitle().toString());
        // The phone exists only in the stored contacts, so its presence shows the page was built
        // from the saved copy; "1/1" is the position among the single selected vacancy.
        waitFor("the saved copy", () -> screenTexts().contains("+380 44 123 45 67"));
        assertTrue(screenTexts().containsAll(Arrays.asList("1/1", "Java розробник", "Олена Коваль")));

        pressKey(KeyEvent.KEYCODE_BACK);
        // list() is looked up on each poll and may be null until the selected screen is back,
        // hence the null check.
        waitFor("the list again", () -> list() != null && list().getChildCount() == 1);
        // A long press selects the row, then the remove action is chosen from the menu.
        list().getChildAt(0).performLongClick();
        chooseMenuItem(R.id.remove_items);
        assertEquals(0, list().getChildCount());
        assertTrue(screenTexts().contains(activity.getString(R.string.nothing_yet)));
        // Reads the file through loadFromFile, so removal is checked in storage and not only in
        // the adapter.
        assertTrue(SelectedVacancies.getInstance(activity).loadFromFile().isEmpty());
    }

    private RecyclerView list() {
        return view(R.id.vacanciesPreviewsList);
    }

    /**
     * Texts of the whole window, action bar included, so checks pass whichever part of the screen
     * shows them.
     */
    private java.util.List<String> screenTexts() {
        View root = activity.getWindow().getDecorView();
        return visibleTexts(root);
    }
}
