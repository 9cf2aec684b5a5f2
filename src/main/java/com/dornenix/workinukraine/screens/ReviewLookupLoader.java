/*
 * Finds the review-site Company matching the details fragment's employer and stores it in the
 * fragment's jobReview, always returning null. Candidates come from EmployerSearch, keyed by the
 * upper-cased first letter of the employer's surname. The first DOU_UA entry whose url name equals
 * the last path segment of the employer's name field is chosen, and if none matches, jobReview
 * stays null.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;

import com.dornenix.workinukraine.geo.employers.EmployerSearch;
import com.dornenix.workinukraine.loaders.ResultLoader;
import com.dornenix.workinukraine.model.Company;
import com.dornenix.workinukraine.model.JobSite;

import java.util.List;

class ReviewLookupLoader extends ResultLoader {
    ReviewLookupLoader(EmployerLoaderCallbacks owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public Object loadInBackground() {
        return matchReview();
    }

    public Void matchReview() {
        String name = owner.fragment.employerInfo.getSurname();
        // split drops trailing empty strings, so "companies/acme/" gives "acme". The surname must
        // be non-empty for charAt(0).
        String[] nameAndSite = owner.fragment.employerInfo.getName().split("/");
        String site = nameAndSite[nameAndSite.length - 1];
        EmployerSearch searchRepository = EmployerSearch.getInstance(owner.fragment.activity);
        List<Company> employers = (List<Company>) searchRepository
                .get(Character.valueOf(Character.toUpperCase(name.charAt(0))));
        for (Company employer: employers) {
            if (employer.getSite() == JobSite.DOU_UA && site.equals(employer.getUrlName())) {
                owner.fragment.jobReview = employer;
                break;
            }
        }
        return null;
    }

    final EmployerLoaderCallbacks owner;
}
