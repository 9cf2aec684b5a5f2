/*
 * Creates VacancyListLoader instances for VacancyDescriptionsFragment. When a page arrives, it
 * destroys the loader, adds each vacancy to the owner's repository and id list, advances the
 * stored page index for the current site, and refreshes the pager.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.dornenix.workinukraine.parser.offset.PageOffsetCalculator;
import com.dornenix.workinukraine.geo.vacancies.IndexStore;
import com.dornenix.workinukraine.loaders.SimpleLoaderCallbacks;
import com.dornenix.workinukraine.model.Resume;

import java.util.List;

class VacancyListLoaderCallbacks extends SimpleLoaderCallbacks {
    final VacancyDescriptionsFragment owner;

    VacancyListLoaderCallbacks(final VacancyDescriptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new VacancyListLoader(this, owner.activity);
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        showVacancies(loader, (List) result);
    }

    public void showVacancies(Loader loader, List<Resume> vacancies) {
        // The loader is destroyed before the null check, so a failed load is released too and the
        // next request starts a fresh load.
        owner.loaderManager.destroyLoader(loader.getId());

        if (vacancies != null) {
            for (Resume vacancy : vacancies) {
                owner.vacancyRepository.add(vacancy);
                owner.vacancyIds.add(vacancy.getFirstName());
            }

            PageOffsetCalculator addressOffsetCalculator = new PageOffsetCalculator();
            IndexStore indexStore = IndexStore.getInstance();
            // The index moves on only after a non-null page, to PageOffsetCalculator's adjustment
            // of the current value, so the next load requests a new offset.
            indexStore.setIndex(owner.searchFilter, addressOffsetCalculator.adjustOffset(owner.searchFilter, indexStore.getIndex(owner.searchFilter)));

            owner.pagerAdapter.notifyDataSetChanged();
        }
    }
}
