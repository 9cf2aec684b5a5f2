/*
 * Shows keyword and region inputs with autocomplete suggestions, and starts either a vacancy
 * search or the extra search parameters dialog. When the activity is created, the inputs are
 * filled from the current query in SearchHistory. The search button resolves the typed region name
 * to a region id through RegionStore. An unknown name shows an error dialog; otherwise
 * VacancyAdder adds the search. Each time the fragment starts, it checks the removed-entries list
 * in SearchHistoryCache, which SearchHistoryFragment appends to. If the current inputs match a
 * removed query, they are cleared, and then the list is emptied.
 */
package com.dornenix.workinukraine.screens;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.VacancyAdder;
import com.dornenix.workinukraine.core.ui.RegionErrorDialog;
import com.dornenix.workinukraine.model.SearchQuery;
import com.dornenix.workinukraine.model.lookup.LanguageTable;
import com.dornenix.workinukraine.search.SearchParamsDialog;
import com.dornenix.workinukraine.geo.search.KeywordStore;
import com.dornenix.workinukraine.geo.search.RegionStore;
import com.dornenix.workinukraine.geo.search.SearchHistory;
import com.dornenix.workinukraine.geo.search.SearchHistoryCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The Fragment contains entries for search parameters,
 * expects new vacancy adding into the list and
 * vacancy search params dialog to be started
 */
public class SearchFragment extends Fragment implements View.OnClickListener {
    private MainActivity activity;

    private RegionStore regionStore;

    private SearchParamsDialog paramsDialog;

    /**
     * The language is fixed when the fragment is built and selects the region names both for
     * suggestions and for matching typed text, so typed names must be in this language.
     */
    private String language = Locale.getDefault().
      getLanguage();

    private AutoCompleteTextView keywordInput, regionInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.vacancies_search, container, false);

      // The inputs must be found here, before onActivityCreated and buildSearchParams read them.
      keywordInput = (AutoCompleteTextView)
          v.findViewById(R.id.keywordInput);
      regionInput = (AutoCompleteTextView)
          v.findViewById(R.id.searchRegionInput);

      View button = v.findViewById(R.id.searchVacanciesButton);
      button.setOnClickListener(this);
      TextView label = (TextView) v.findViewById(
          R.id.additionalSearchParametersLabel);
      // OR-ing in the underline flag keeps the label's other paint flags.
      label.setPaintFlags(label.getPaintFlags()
          | Paint.UNDERLINE_TEXT_FLAG);
      label.setOnClickListener(this);
      return v;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      activity = (MainActivity) getActivity();
      // regionStore must be set before setupSuggestions and buildSearchParams use it.
      regionStore = RegionStore.getInstance(activity);
      SearchHistory previousSearch =
        SearchHistory.getInstance(activity);
      SearchQuery entry = previousSearch.getCurrentQuery();
      if (entry != null) {
        String keyword = entry.getKeyword();
        if (keyword != null) {
          keywordInput.setText(keyword);
        }
        int region = entry.getRegionId();
        // Region id 0 means no region was chosen, the same value buildSearchParams gives for an
        // empty region input.
        if (region != 0) {
          Pair regionParams =
            regionStore.getRegion(region);
          // The pair's first element holds the region's names by language, and lookupOrDefault
          // picks the one for the current language.
          LanguageTable labels = (LanguageTable) regionParams.first;
          String regionLabel = labels.lookupOrDefault(language);
          regionInput.setText(regionLabel);
        }
      }
      setupSuggestions();
  }

    /**
     * Used to force recreate the dialog
     */
    @Override public void onLowMemory() {
      super.onLowMemory();
      paramsDialog = null;
    }

    // clears the inputs if their query was removed from the search history
    @Override public void onStart() {
      super.onStart();
      List<SearchQuery> entries =
          SearchHistoryCache.getInstance().getRemovedEntries();
      Pair params = buildSearchParams();
      for (SearchQuery entry : entries) {
        // The stored entry is compared with the trimmed, lower-cased keyword and the resolved
        // region id, so input " Java " with an empty region matches an entry with keyword "java"
        // and region 0.
        if (entry.getKeyword().equals(params.first)
            && entry.getRegionId() == ((Integer) params.second).intValue()) {
          keywordInput.setText("");
          regionInput.setText("");
          break;
        }
      }
      // The list is emptied even when nothing matched, so each removal is checked only at the next
      // start.
      entries.clear();
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.searchVacanciesButton:
          Pair params = buildSearchParams();
          // -1 is the id buildSearchParams gives for a region name that is not in RegionStore.
          if (((Integer) params.second).intValue() == -1) {
            RegionErrorDialog dialog = new RegionErrorDialog(activity);
            dialog.show(regionInput, R.string.please_input_valid_region_name);
          } else {
            VacancyAdder vadder = new VacancyAdder(activity);
            vadder.addVacancy((String) params.first, (Integer) params.second);
          }
          break;
        case R.id.additionalSearchParametersLabel:
          v.setEnabled(false);
          // The dialog is reused across clicks until onLowMemory drops it.
          if (paramsDialog == null) {
            paramsDialog = new SearchParamsDialog();
          }
          activity.showFragment(paramsDialog, "a_s_P");
          break;
      }
    }

    private void setupSuggestions() {
      KeywordStore store = KeywordStore.getInstance(activity);
      int layouId = android.R.layout.simple_list_item_1;
      // The keywords are copied into a new list so that the adapter holds its own list.
      ArrayList keywordsList = new ArrayList(store.getKeywords());
      ArrayAdapter<String> keywordAdapter = new ArrayAdapter(activity,
        layouId, keywordsList);
      keywordInput.setAdapter(keywordAdapter);
      // Region suggestions follow the order getRegions returns, each shown in the current
      // language.
      Collection<Pair> regions = regionStore.getRegions();
      List<String> regionLabels = new ArrayList<>();
      for (Pair params : regions) {
        LanguageTable labels = (LanguageTable) params.first;
        String regionLabel = labels.lookupOrDefault(language);
        regionLabels.add(regionLabel);
      }
      ArrayAdapter<String> regionAdapter = new ArrayAdapter(
        activity, layouId, regionLabels);
      regionInput.setAdapter(regionAdapter);
    }

  /**
   * Builds the keyword and the region id from the inputs,
   * the region id is -1 if the region name is unknown
   */
  private Pair buildSearchParams() {
    // The keyword is lower-cased here, so the search and the history comparison in onStart ignore
    // case.
    String keyword = readText(keywordInput).toLowerCase();
    int region = 0;
    String regionLabel = readText(regionInput);
    // An empty region gives 0, meaning any region, while text that matches no region name gives
    // -1. For example, "lviv" matches a region named "Lviv", because both sides are lower-cased.
    if (!regionLabel.isEmpty()) {
      Collection<Pair> regions = regionStore.getRegions();
      for (Pair params : regions) {
        LanguageTable labels = (LanguageTable) params.first;
        String regionName = labels.lookupOrDefault(language);
        if (regionName.toLowerCase().equals(regionLabel.toLowerCase())) {
          region = labels.getCode();
          break;
        }
      }
      if (region == 0) region = -1;
    }
    return new Pair<>(keyword, region);
  }

  private String readText(EditText input) {
    // Trimming makes input made only of spaces count as empty.
    return input.getText().toString().trim();
  }
}
