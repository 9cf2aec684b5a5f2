/*
 * Loads one page of vacancies in the background for the site passed under "v_s" and returns it as
 * a LoadResult to the fragment's onLoadFinished. It first checks whether the saved employment type
 * can be applied to the site. On a refresh it picks the site's first page; otherwise it picks the
 * stored page index. It then fetches and parses that page and records the vacancy count in the
 * shared CounterStore.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.dornenix.workinukraine.core.FilterParams;
import com.dornenix.workinukraine.core.PageLoader;
import com.dornenix.workinukraine.parser.extractors.VacancyCountExtractor;
import com.dornenix.workinukraine.parser.extractors.VacancyListParser;
import com.dornenix.workinukraine.core.preferences.EmploymentTypeReader;
import com.dornenix.workinukraine.loaders.ResultLoader;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.geo.vacancies.CounterStore;
import com.dornenix.workinukraine.data.JobType;

import org.jsoup.nodes.Document;

/**
 * Loads vacancies with the filters applied
 */
class VacanciesLoader extends ResultLoader {
  final VacanciesListFragment owner;
  final Bundle args;

  VacanciesLoader(VacanciesListFragment owner,
    Context context, Bundle args) {
    super(context);
    this.owner = owner;
    this.args = args;
  }

  @Override public Object loadInBackground() {
    return loadVacancies();
  }

  /**
   * Fetches the current page of the site from the arguments
   * and parses its vacancies
   * @return the site with the found vacancies
   */
  public LoadResult loadVacancies() {
    LoadResult loadResult = new LoadResult();
    loadResult.site = (SearchSite) args.getSerializable("v_s");

    // The refresh state is read from the owner's loadingSources, which RefreshListener or
    // onFiltersChanged fill before starting the loader.
    boolean fromRefresh = owner.isLoading(loadResult.site);
    JobType type =
      new EmploymentTypeReader(owner.activity).getEmploymentType();
    FilterParams filterParams = new FilterParams();
    Pair params =
      filterParams.getParam(loadResult.site, type);

    // The load goes ahead only with no employment filter, with a filter that maps to a parameter
    // for this site, or for remote jobs on DOU_UA.
    if (type == JobType.ANY ||
      params != null || (loadResult.site == SearchSite.DOU_UA &&
      type == JobType.REMOTE_JOB)) {
      int currentPage;
      if (fromRefresh) {
        // A refresh starts from the site's flag page, the same value onVacanciesLoaded stores as
        // the index after a refresh.
        currentPage = loadResult.site.getFlag();
      } else {
        currentPage = owner.pageCounts.getIndex(loadResult.site);
      }
      PageLoader pageLoader = new PageLoader(owner.activity);
      Document document = pageLoader.fetchPage(loadResult.site, currentPage);
      // A null document leaves resumes null and the count unchanged.
      if (document != null) {
        // The count is taken from the page only the first time the site loads or on a refresh, so
        // paging further does not overwrite it.
        if (owner.loadStates.get(loadResult.site) ==
          CounterStore.defaultValue || fromRefresh) {
          VacancyCountExtractor counterExtractor = new VacancyCountExtractor();
          int count = counterExtractor.extractCount(document);
          owner.loadStates.set(loadResult.site, count);
        }
        VacancyListParser listParser = new VacancyListParser();
        loadResult.resumes = listParser.extractVacancies(document);
      }
    } else {
      // A site the employment filter cannot apply to is recorded as having 0 vacancies, and its
      // resumes stay null.
      owner.loadStates.set(loadResult.site, 0);
    }
    return loadResult;
  }
}
