/*
 * Drives the additional search parameters screen through its list and dialogs, then checks that
 * the choices show as row summaries and come back from the preference readers. Rows are picked by
 * position: row 0 opens the employment type dialog, row 1 the minimum salary dialog, row 2 is a
 * plain click, and row 3 opens the sources dialog that clickSources confirms. The last part clears
 * every source and shows that the search form then refuses to search.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;

import com.dornenix.workinukraine.core.preferences.EmploymentTypeReader;
import com.dornenix.workinukraine.core.preferences.SalaryFilterReader;
import com.dornenix.workinukraine.core.preferences.VacancySourcesReader;
import com.dornenix.workinukraine.data.JobType;
import com.dornenix.workinukraine.model.SalaryFilter;
import com.dornenix.workinukraine.model.SearchSite;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchParamsTest extends AppTestBase {

    @Test
    public void chosenParametersReachTheReadersAndNoSourceStopsTheSearch() {
        start();
        view(R.id.additionalSearchParametersLabel).performClick();
        idle();
        assertEquals(activity.getString(R.string.additional_search_parameters), activity.getTitle().toString());
        ListView list = view(android.R.id.list);
        clickRow(list, 0);
        // Position 2 of the employment type dialog is the one the reader later reports as
        // JobType.PART_TIME, so the dialog's row order decides the enum.
        clickRow(dialog().getListView(), 2);
        clickRow(list, 1);
        // Position 3 of the salary dialog; the summary below shows it as "7 000 грн", with a space
        // as the thousands separator.
        clickRow(dialog().getListView(), 3);
        clickRow(list, 2);
        clickRow(list, 3);
        // Toggling rows 0 and 2 leaves exactly work.ua and jobs.dou.ua ticked; the later toggle of
        // rows 1 and 3 then clears those two as well.
        clickSources(0, 2);
        // Summaries are read in row order: each title, then its chosen value, except the
        // show-without-salary row, which adds no value line.
        assertEquals(Arrays.asList(activity.getString(R.string.employment_type), "Неповна зайнятість",
                activity.getString(R.string.min_salary), "7 000 грн", activity.getString(R.string.show_no_salary_vacancies),
                activity.getString(R.string.vacancies_sources), "work.ua, jobs.dou.ua"), visibleTexts(list));

        assertEquals(JobType.PART_TIME, new EmploymentTypeReader(activity).getEmploymentType());
        SalaryFilter salary = new SalaryFilterReader(activity).getSalaryFilter();
        assertEquals(7000, salary.getMinSalary());
        // The reader gives back both the dialog position and the amount it maps to: position 3 and
        // 7000.
        assertEquals(3, salary.getMinSalaryIndex());
        assertFalse(salary.isShowNoSalaryVacancies());
        assertEquals(Arrays.asList(SearchSite.WORK_UA, SearchSite.DOU_UA), new VacancySourcesReader(activity).getVacancySources());

        // no source left: the search form says so and stays
        clickSources(1, 3);
        // Back returns to the search form; pressing its search button is what checks the empty
        // source list, shown by the toast and by the title staying on the search screen.
        pressKey(KeyEvent.KEYCODE_BACK);
        view(R.id.searchVacanciesButton).performClick();
        idle();
        assertEquals(activity.getString(R.string.please_specify_at_least_one_vacancy_source), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.vacancies_search), activity.getTitle().toString());
    }

    /**
     * The dialog opened last, cast so its list and buttons can be reached; it only fits right
     * after a click that opens one.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the sources' choices, toggles the given rows and confirms. */
    private void clickSources(int... rows) {
        // Row 3 of the parameters list is the sources entry; the given dialog rows are toggled in
        // the order passed before the positive button confirms them.
        clickRow(view(android.R.id.list), 3);
        for (int row : rows) {
            clickRow(dialog().getListView(), row);
        }
        dialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
