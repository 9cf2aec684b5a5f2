/*
 * Opens a map dialog for an employer. It finds the vacancy by host, first among current results in
 * VacancyStore and then among SelectedVacancies. It then joins the first word of the vacancy's
 * getPhone value with the employer name and hands that string to an AddressMapFragment as argument
 * "a". The activity shows the fragment under tag "a_r".
 */
package com.dornenix.workinukraine.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.geo.vacancies.SelectedVacancies;
import com.dornenix.workinukraine.geo.vacancies.VacancyStore;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.screens.AddressMapFragment;

public class ReviewDialogOpener {
    /**
     * Created on first use and reused, with its arguments replaced on every call.
     */
    private Fragment dialogFragment;
    private MainActivity activity;

    public ReviewDialogOpener(MainActivity activity) {
        this.activity = activity;
    }

    public void showReviewDialog(String employerName, String vacancyHost) {
        Resume vacancy = VacancyStore.getInstance().get(vacancyHost);
        // A saved vacancy may be absent from the results (after a restart or another search).
        if (vacancy == null)
            vacancy = SelectedVacancies.getInstance(activity).get(vacancyHost);
        // The value is split on whitespace or commas and only the first piece is kept; for example
        // "Kyiv, Khreshchatyk 1" and employer "Acme" give "Kyiv Acme".
        String geoQuery = vacancy.getPhone().split("\\s|,")[0] + ' ' + employerName;

        if (dialogFragment == null) {
            dialogFragment = new AddressMapFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString("a", geoQuery);
        dialogFragment.setArguments(bundle);

        activity.showFragment(dialogFragment, "a_r");
    }
}
