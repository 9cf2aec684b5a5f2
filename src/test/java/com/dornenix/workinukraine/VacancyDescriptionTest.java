/*
 * Tests the vacancy description pager reached from search results through VacancyScreensBase's
 * steps: search, open a source tab, tap a preview, then wait for the page. The first test walks
 * one vacancy per source through its fields, the select and unselect menu, the browser links, and
 * the loading of further dou.ua vacancies as the pager nears the last loaded one. The retry test
 * cuts HTTPS with offline(true) only around the loading step and restores it in finally, so no
 * later step stays offline. Two smaller tests cover the extractors on an unknown host and
 * work.ua's extra request.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.dornenix.workinukraine.parser.extractors.DateExtractor;
import com.dornenix.workinukraine.parser.extractors.VacancyLinkExtractor;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VacancyDescriptionTest extends VacancyScreensBase {

    @Test
    public void previewOpensDescriptionsThatLoadSelectAndLink() throws Exception {
        // Starts the app and searches with an empty keyword and no region.
        search("");
        openSource("rabota.ua");
        openVacancy("Java розробник");
        assertEquals(activity.getString(R.string.vacancy_description), activity.getTitle().toString());
        // The tapped preview is the second of four on rabota.ua, hence "2/4".
        assertEquals("2/4", ordinal());
        // Computed from today's date so the check holds on any day: the page's date is expected to
        // be yesterday, in dd.MM.yyyy form.
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        assertEquals(Arrays.asList("Java розробник", "45 000 – 60 000 грн", "Технополіс", "Київ, вул. Хрещатик, 22",
                yesterday, "Олена Коваль", "+380 44 123 45 67"), visibleTexts(page()));
        // The description is not a TextView, so it is read from the HTML last loaded into the
        // WebView.
        assertTrue(html((WebView) page().findViewById(R.id.descriptionLabel)).contains("Шукаємо Java розробника"));

        // Adding hides the add item and removing hides the remove item, so the two actions take
        // turns in the menu.
        select(R.id.add_to_selected_vacancies, R.string.added_to_selected_vacancies);
        assertFalse(menu().findItem(R.id.add_to_selected_vacancies).isVisible());
        select(R.id.remove_from_selected_vacancies, R.string.removed_from_selected_vacancies);
        assertFalse(menu().findItem(R.id.remove_from_selected_vacancies).isVisible());

        // Each link starts an ACTION_VIEW intent, and browsed() takes the next started one, so
        // each check has to follow its own click.
        menu().performIdentifierAction(R.id.view_original, 0);
        // The original link gains the /ua/ path, while the apply link keeps the stored path and
        // adds the apply query and anchor.
        assertEquals("https://rabota.ua/ua/company1234/vacancy7001001", browsed());
        view(R.id.applyForVacancyButton).performClick();
        assertEquals("https://rabota.ua/company1234/vacancy7001001?mode=apply#apply", browsed());
        view(R.id.vacancySourceLabel).performClick();
        assertEquals("https://rabota.ua", browsed());

        // OLX: the description is what the list gave
        activity.onBackPressed();
        idle();
        openSource("olx.ua");
        openVacancy("Продавець на ринок");
        assertEquals("1/3", ordinal());
        // Only the first four texts are fixed in order; the contact name is then looked for
        // anywhere among the page's texts.
        assertEquals(Arrays.asList("Продавець на ринок", "10000-12000 грн.", "ФОП Коваль", "Київ"),
                visibleTexts(page()).subList(0, 4));
        assertTrue(visibleTexts(page()).contains("Олег"));
        assertTrue(html((WebView) page().findViewById(R.id.descriptionLabel)).contains("Потрібен продавець овочів"));

        // DOU: 3 of 5 listed; reaching the third loads the rest
        activity.onBackPressed();
        idle();
        openSource("dou.ua");
        openVacancy("Senior Java Developer");
        final ViewPager pager = view(R.id.viewPager);
        assertEquals("1/5", ordinal());
        // The pager's adapter holds only the three loaded vacancies while the ordinal already
        // counts all five.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        // Moving to the third page, the last loaded one, is what asks for the rest; the poll waits
        // for the adapter to grow to five.
        pager.setCurrentItem(2, false);
        waitFor("more vacancies", () -> pager.getAdapter().getCount() == 5);
        // waitForPage waits for the load indicator of the new page to go before its ordinal and
        // title are read.
        pager.setCurrentItem(4, false);
        waitForPage();
        assertEquals("5/5", ordinal());
        assertEquals("Android Developer", text(page(), R.id.titleLabel));
    }

    /** A page from a host that is none of the sites has no employer link and no date. */
    @Test
    public void pageOfAnotherHostGivesNoLinkOrDate() {
        // Only the base URL sets the host; even with a link in an info block, both extractors
        // return null for a host that none of the sites use.
        Document page = Jsoup.parse("<div class=\"info\"><a href=\"x\">x</a></div>", "https://example.com/vacancy/1");
        assertNull(new VacancyLinkExtractor().extractLink(page));
        assertNull(new DateExtractor().extractDate(page));
    }

    /**
     * The ordinal label sits outside the pager's pages, so it is looked up from the window root.
     */
    private String ordinal() {
        return text(activity.getWindow().getDecorView(), R.id.vacancyOrdinalNumberLabel);
    }

    /** Taps the shown menu item and checks its toast. */
    private void select(int item, int toast) {
        // Only the latest toast is read, so each call checks the toast of its own menu action.
        chooseMenuItem(item);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPagesShowRetryAndRetryLoadsThem() throws Exception {
        search("java");
        openSource("rabota.ua");
        // offline affects connections opened after the call, so it is switched on just before the
        // description is requested.
        offline(true);
        try {
            openVacancy("Java розробник");
        } finally {
            // Restored in finally so a failing open cannot leave later steps and tests without
            // network.
            offline(false);
        }
        // Failure shows the content-impossible indicator and hides the vacancy holder; the online
        // retry below has to swap them back.
        View failed = page().findViewById(R.id.contentDisplayImpossibleIndicator);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(View.GONE, page().findViewById(R.id.vacancyHolder).getVisibility());
        page().findViewById(R.id.retryButton).performClick();
        waitForPage();
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals("Java розробник", text(page(), R.id.titleLabel));

        // the employer page likewise
        offline(true);
        try {
            // openEmployer waits for the employer progress to stop, which also happens when the
            // load fails, so the error view can be checked next.
            openEmployer();
        } finally {
            offline(false);
        }
        assertEquals(View.VISIBLE, view(R.id.contentDisplayImpossibleIndicator).getVisibility());
        view(R.id.retryButton).performClick();
        // The progress indicator going away marks the end of the retried load, after which the
        // name label holds the employer.
        waitFor("employer", () -> view(R.id.employerDescriptionLoadProgress).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, view(R.id.contentDisplayImpossibleIndicator).getVisibility());
        assertEquals("Технополіс", text(activity.getWindow().getDecorView(), R.id.nameLabel));
    }

    /** VacancyPageParser: work.ua's page asks ajax/get-jobs-data for the description and phone. */
    @Test
    public void workUaPageLoadsItsDescriptionAndPhone() throws Exception {
        search("java");
        openSource("work.ua");
        openVacancy("Java Developer");
        // containsAll ignores order; the point is that the name and phone from the extra request
        // joined the page's own texts.
        assertTrue(visibleTexts(page()).containsAll(Arrays.asList("Java Developer", "ІТ Студія Бриз",
                "Марія Шевченко", "+380 67 111 22 33")));
        assertTrue(html((WebView) page().findViewById(R.id.descriptionLabel))
                .contains("Розробка серверної частини мобільних застосунків."));
    }
}
