/*
 * Drives the app from a search through a job site and a vacancy to its employer screen, then
 * checks the employer's name, site, description HTML, original-page link and job-reviews link. Two
 * tests walk the UI with helpers from VacancyScreensBase, and the third gives CompanyExtractor a
 * bare page directly. The UI steps must run in the order search, openSource, openVacancy,
 * openEmployer, because each one opens the next screen from the one the previous step left.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornenix.workinukraine.parser.extractors.CompanyExtractor;
import com.dornenix.workinukraine.model.Contact;

import org.jsoup.Jsoup;
import org.junit.Test;

public class EmployerDetailsTest extends VacancyScreensBase {

    @Test
    public void employerShowsItsPageAndDouReviewsLink() throws Exception {
        search("java");
        openSource("dou.ua");
        openVacancy("Java Developer");
        openEmployer();
        final View screen = activity.getWindow().getDecorView();
        assertEquals(activity.getString(R.string.employer), activity.getTitle().toString());
        assertEquals("GlobalLogic", text(screen, R.id.nameLabel));
        assertEquals("https://www.globallogic.com/ua", text(screen, R.id.siteLabel));
        String description = html((WebView) view(R.id.descriptionLabel));
        assertTrue(description, description.contains("сервісна компанія з розробки продуктів"));
        assertTrue(description, description.contains("<a href=\"address://просп. Науки, 14\">просп. Науки, 14</a>"));
        menu().performIdentifierAction(R.id.view_original, 0);
        assertEquals("https://jobs.dou.ua/companies/globallogic/", browsed());

        // GlobalLogic is in reviewedEmployers.db: the reviews link opens its reviews
        final TextView reviews = view(R.id.reviewJobReviewsLabel);
        // The reviews link text may still be empty when the screen opens, so the test waits until
        // it has text before comparing it.
        waitFor("reviews link", () -> reviews.getText().length() > 0);
        assertEquals(activity.getString(R.string.job_reviews), reviews.getText().toString());
        reviews.performClick();
        waitFor("reviews", () -> visibleTexts(screen).contains("Харківський офіс, автомобільні проєкти, цікаве залізо."));
        assertEquals(activity.getString(R.string.job_reviews), activity.getTitle().toString());
        assertTrue(visibleTexts(screen).contains("GlobalLogic"));
    }

    /** A page without the description block (and, on rabota.ua, without an about link) gives none. */
    @Test
    public void pagesWithoutADescriptionGiveNone() {
        // The same bare page is parsed under two URLs so that each site's way of reading a company
        // sees it, and neither may produce a phone.
        for (String url : new String[] {"https://jobs.dou.ua/companies/x/", "https://rabota.ua/company1/vacancy2"}) {
            Contact contact = new CompanyExtractor(new Contact()).extractCompany(Jsoup.parse("<h1>x</h1>", url));
            assertNull(url, contact.getPhone());
        }
    }

    /** CompanyExtractor reads each site's own page shape; OLX's employer comes from its list. */
    @Test
    public void employerPagesOfEachSiteShape() throws Exception {
        // An empty search lets each case below open its own source and vacancy.
        search("");
        // Each row holds the site, the vacancy title, the expected employer name and a phrase the
        // description must contain.
        String[][] cases = {
            {"rabota.ua", "Java розробник", "Технополіс", "розробляє програмне забезпечення для логістики"},
            {"rabota.ua", "Бухгалтер", "Галицька пекарня", "Мережа пекарень і кав'ярень"},
            {"work.ua", "Java Developer", "ІТ Студія Бриз", "Студія розробки вебсервісів"},
            {"olx.ua", "Продавець на ринок", "ФОП Коваль", "Торгівля овочами та фруктами"}};
        for (String[] c : cases) {
            openSource(c[0]);
            openVacancy(c[1]);
            openEmployer();
            assertEquals(c[2], text(activity.getWindow().getDecorView(), R.id.nameLabel));
            String description = html((WebView) view(R.id.descriptionLabel));
            assertTrue(c[2] + ": " + description, description.contains(c[3]));
            // The two home presses undo the two screens opened by openVacancy and openEmployer, so
            // the next case's openSource starts from the same screen each time.
            clickHome();
            clickHome();
        }
    }
}
