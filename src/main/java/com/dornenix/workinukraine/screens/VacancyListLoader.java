/*
 * Fetches one page of search results in the background for the owner's searchFilter, at the page
 * index IndexStore keeps for that site, and parses it into Resume entries. A page that could not
 * be fetched yields null.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;

import com.dornenix.workinukraine.core.PageLoader;
import com.dornenix.workinukraine.parser.extractors.VacancyListParser;
import com.dornenix.workinukraine.geo.vacancies.IndexStore;
import com.dornenix.workinukraine.loaders.ResultLoader;
import com.dornenix.workinukraine.model.Resume;

import org.jsoup.nodes.Document;

import java.util.List;

class VacancyListLoader extends ResultLoader {
    final VacancyListLoaderCallbacks callbacks;

    VacancyListLoader(VacancyListLoaderCallbacks callbacks, Context context) {
        super(context);
        this.callbacks = callbacks;
    }

    @Override
    public Object loadInBackground() {
        return fetchVacancies();
    }

    public List<Resume> fetchVacancies() {
        IndexStore indexStore = IndexStore.getInstance();
        PageLoader pageLoader = new PageLoader(callbacks.owner.activity);
        // The index is only read here and is advanced by the callbacks after a non-null page, so a
        // failed fetch asks for the same page again.
        Document page = pageLoader.fetchPage(callbacks.owner.searchFilter, indexStore.getIndex(callbacks.owner.searchFilter));
        List<Resume> vacancies = null;
        if (page != null) {
            vacancies = new VacancyListParser().extractVacancies(page);
        }

        return vacancies;
    }
}
