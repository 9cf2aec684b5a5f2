package com.dornenix.workinukraine.screens;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.SelectionListener;
import com.dornenix.workinukraine.core.SourceIdentifiers;
import com.dornenix.workinukraine.parser.offset.PageOffsetCalculator;
import com.dornenix.workinukraine.core.preferences.EmploymentTypeReader;
import com.dornenix.workinukraine.core.preferences.SalaryFilterReader;
import com.dornenix.workinukraine.core.preferences.VacancySourcesReader;
import com.dornenix.workinukraine.dialogs.FilterChangeListener;
import com.dornenix.workinukraine.dialogs.SearchFiltersDialog;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.geo.vacancies.CounterStore;
import com.dornenix.workinukraine.geo.vacancies.IndexStore;
import com.dornenix.workinukraine.geo.vacancies.VacancyStore;
import com.dornenix.workinukraine.data.JobType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that loads vacancy lists from different sources
 */
public class VacanciesListFragment extends Fragment implements LoaderManager.LoaderCallbacks, ViewPager.OnPageChangeListener,
  View.OnClickListener, SelectionListener, FilterChangeListener {
  /**
   * Vacancies by source
   */
  private VacancyStore sourceStore;

  /**
   * Preview search sources to be selected
   */
  RecyclerView sourcesRecycler;

  /**
   * Currently selected source
   */
  SearchSite selectedSource;

  /**
   * Selected vacancy sources
   */
  List sources;

  /**
   * Vacancy counts by site
   */
  CounterStore loadStates;

  /**
   * Current page for every site
   */
  IndexStore pageCounts;

  /**
   * Text for the source tab when the number of items are not known yet
   */
  private final String placeholderText = "?";
  /**
   * Sites labels to use in pager titles
   */
  List sourceLabels;

  /**
   * Swipe widget
   */
  SwipeRefreshLayout swipeRefresh;

  /**
   * Swipe action
   */
  private SwipeRefreshLayout.OnRefreshListener refreshListener;

  /**
   * Loads available resumes
   */
  private LoaderManager loaderManager;

  /**
   * Fragment's manager
   */
  private FragmentManager fragmentManager;

  /**
   * activity instance
   */
  MainActivity activity;
  /**
   * Tabs of the sources pager
   */
  private TabLayout tabLayout;

  /**
   * Pager to change sites
   */
  private ViewPager viewPager;

  /**
   * True in portrait orientation,
   * where the view pager is used instead of the recycler view
   */
  private boolean restored;
  /**
   * Search filter change dialog
   */
  private SearchFiltersDialog filtersDialog;
  /**
   * Menu item for removing search filters
   */
  private MenuItem removeFiltersItem;

  /**
   * Sites being reloaded, their progress is shown by the swipe widget
   */
  List loadingSources = new ArrayList();

  /**
   * Restores the selected site and the sites still being refreshed. The keys "V_S" and "s_v_s"
   * must match the ones written in onSaveInstanceState(Bundle).
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // This listener must exist before onCreateView(...) runs, because the swipe widget is
    // given it there.
    refreshListener = new RefreshListener(this);
    if (savedInstanceState != null) {
      loadingSources =
        (ArrayList) savedInstanceState.getSerializable("V_S");
      selectedSource =
        (SearchSite) savedInstanceState.getSerializable("s_v_s");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.vacancies_previews_lists, container, false);
    swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
    swipeRefresh.setOnRefreshListener(refreshListener);
    swipeRefresh.setColorSchemeResources(R.color.swipe_refreshel_color_1,
      R.color.swipe_refreshel_color_2, R.color.swipe_refreshel_color_3);
    viewPager = (ViewPager) v.findViewById(R.id.viewPager);
    tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
    sourcesRecycler = (RecyclerView) v.findViewById(R.id.vacanciesSources);
    return v;
  }

  /**
   * Reads the configured sources and selects the first one if none was restored. It builds either
   * the pager (when restored is true) or the label list with one source fragment. It then starts a
   * load for every site whose count is still unknown.
   */
  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = (MainActivity) getActivity();
    loaderManager = getLoaderManager();
    fragmentManager = getChildFragmentManager();
    restored = getResources().getConfiguration().orientation
      == Configuration.ORIENTATION_PORTRAIT;
    this.sources = new VacancySourcesReader(activity).getVacancySources();
    SourceIdentifiers ids = new SourceIdentifiers();
    sourceLabels = new ArrayList();
    sourceLabels.addAll(ids.toHostNames(sources));
    sourceStore = VacancyStore.getInstance();
    loadStates = CounterStore.getInstance();
    pageCounts = IndexStore.getInstance();
    // The sources list must not be empty, or get(0) throws.
    if (selectedSource == null) {
      selectedSource  = (SearchSite) sources.get(0);
    }
    // The pager shows every source as a tab. The other layout shows a list of labels plus one
    // source fragment in fragmentHolder.
    if (restored) {
      SourcesPagerAdapter vacanciesPagerAdapter = new SourcesPagerAdapter(this, fragmentManager);
      viewPager.setAdapter(vacanciesPagerAdapter);
      int selectedIndex = sources.indexOf(selectedSource);
      viewPager.setCurrentItem(selectedIndex);
      viewPager.addOnPageChangeListener(this);
      tabLayout.setupWithViewPager(viewPager);
    } else {
      SourcesAdapter adapter = new SourcesAdapter(this, sources);
      sourcesRecycler.setAdapter(adapter);
      sourcesRecycler.setLayoutManager(new LinearLayoutManager(activity));
      Fragment fragment = findSourceFragment(selectedSource);
      if (fragment == null) {
        fragment = createSourceFragment(selectedSource);
      }
      showSourceFragment(fragment, selectedSource);
    }
    updateRefreshEnabled(selectedSource);
    // load if start
    for (Object type : sources) {
      SearchSite site = (SearchSite) type;
      int loadState = loadStates.get(site);
      if (loadState == CounterStore.defaultValue &&
        (savedInstanceState == null || canSelect(site))) {
        onItemSelected(site);
      }
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.vacancies_lists_fragment_menu, menu);
    removeFiltersItem = menu.findItem(R.id.remove_search_filters);
    updateFiltersMenu();
    removeFiltersItem.getActionView().setOnClickListener(this);
  }

  /**
   * Writes the keys read in onCreate(Bundle). loadingSources is cast to ArrayList here, so it must stay
   * an ArrayList.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("s_v_s", selectedSource);
    outState.putSerializable("V_S", (ArrayList) loadingSources);
  }

  // used to force recreate the dialog
  @Override public void onLowMemory() {
    super.onLowMemory();
    filtersDialog = null;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    if (viewPager != null) {
      viewPager.removeOnPageChangeListener(this);
    }
  }

  /**
   * The loader id is the site's ordinal, so each site has one id and repeated calls reuse it. The
   * site is passed under "v_s", where VacanciesLoader reads it.
   */
  @Override
  public void onItemSelected(SearchSite type) {
    Bundle args = new Bundle();
    args.putSerializable("v_s", type);
    loaderManager.initLoader(type.ordinal(), args, this);
  }

  @Override
  public boolean canSelect(SearchSite type) {
    return loaderManager.getLoader(type.ordinal()) != null;
  }

  /**
   *  Selects the source of the shown pager page
   */
  @Override public void onPageSelected(int position) {
    selectedSource = (SearchSite) sources.get(position);
    updateRefreshEnabled(selectedSource);
  }
  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }
  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public Loader onCreateLoader(int id, Bundle args) {
    return new VacanciesLoader(this, activity, args);
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    onVacanciesLoaded(loader, (LoadResult) data);
  }

  /**
   * Handles a finished load. For a site in loadingSources, the result is a refresh. A successful
   * refresh drops that site's stored vacancies and resets its page index to getFlag() before the
   * new page is added. A refresh with null resumes keeps the old data.
   */
  public void onVacanciesLoaded(Loader loader, LoadResult result) {
    loaderManager.destroyLoader(loader.getId());
    // The loader sets the count in the background, so refresh can be enabled only now.
    if (selectedSource == result.site) {
      updateRefreshEnabled(selectedSource);
    }
    boolean fromRefresh = isLoading(result.site);
    if (fromRefresh) {
      loadingSources.remove(result.site);
      swipeRefresh.setRefreshing(false);
      if (result.resumes != null) {
        sourceStore.removeByType(result.site);
        pageCounts.setIndex(result.site, result.site.getFlag());
      }
    }
    // The page index moves on only after a successful fetch, so a failed load asks for the same
    // page again.
    if (result.resumes != null) {
      for (Resume resume : (List<Resume>) result.resumes) {
        sourceStore.add(resume);
      }
      PageOffsetCalculator pageCalculator = new PageOffsetCalculator();
      int currentPage = pageCounts.getIndex(result.site);
      pageCounts.setIndex(result.site,
        pageCalculator.adjustOffset(result.site, currentPage));
    }

    // The label keeps "?" while the count is unknown.
    int loadState = loadStates.get(result.site);
    if (loadState != CounterStore.defaultValue) {
      updateLabel(result.site, loadState);
    }
    VacancyListFragment fragment = findSourceFragment(result.site);
    // Results reach only a found fragment whose getView() is non-null. Otherwise they stay in
    // sourceStore only.
    if (fragment != null && fragment.getView() != null) {
      fragment.showResults(result.resumes, fromRefresh);
    }
  }
  @Override public void onLoaderReset(Loader loader) {
  }

  /**
   * The dialog is reused across clicks. onLowMemory drops it, so the next click builds a new one.
   */
  @Override
  public void onClick(View v) {
    if (filtersDialog == null) {
      filtersDialog = new SearchFiltersDialog();
      filtersDialog.setTargetFragment(this, 0);
    }
    filtersDialog.show(getFragmentManager(), null);
  }

  /**
   * Every source is marked as loading, so each load is handled as a refresh: stored vacancies are
   * replaced and paging restarts. Labels show "?" until the new counts arrive.
   */
  @Override
  public void onFiltersChanged() {
    Log.e("@@@", "onSearchFiltersRemoved");
    updateFiltersMenu();
    // A site still loading is listed once, so its one result ends its refresh.
    loadingSources.removeAll(sources);
    loadingSources.addAll(sources);
    for (Object obj : loadingSources) {
      SearchSite site = (SearchSite) obj;
      updateLabel(site, CounterStore.defaultValue);
      onItemSelected(site);
    }
  }

  /**
   * Returns false when loadingSources is null.
   */
  boolean isLoading(SearchSite type) {
    return loadingSources != null &&
        loadingSources.contains(type);
  }

  /**
   * Enables the swipe refresh once the vacancy count
   * of the site is known
   *
   * @param site
   *            the site of the shown page
   */
  private void updateRefreshEnabled(SearchSite site) {
    int recordsCount = loadStates.get(site);
    swipeRefresh.setEnabled(recordsCount !=
        CounterStore.defaultValue);
  }

  /**
   * Reads the site stored under "v_s" by createSourceFragment.
   */
  private SearchSite getSourceOf(Fragment fragment) {
    Bundle args = fragment.getArguments();
    return (SearchSite) args.getSerializable("v_s");
  }

  /**
   * Source fragments are tagged "V_l" plus the site name in showSourceFragment.
   */
  private boolean isSourceTag(String tag) {
    return tag != null && tag.startsWith("V_l");
  }

  /**
   * A fragment without a source tag goes through removeFragment and is added to fragmentHolder
   * under the tag "V_l" plus the site. An already tagged fragment is reused. The other
   * source-tagged fragments are handled in the same transaction.
   */
  void showSourceFragment(Fragment fragment, SearchSite site) {
    String tag = fragment.getTag();
    boolean needsAdding = false;
    if (!isSourceTag(tag)) {
      removeFragment(fragment);
      needsAdding = true;
    }
    FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
    if (needsAdding) {
      String sourceTag = "V_l" + site.toString();
      fragTransaction.add(R.id.fragmentHolder, fragment, sourceTag);
    } else {
      fragTransaction.show(fragment);
    }
    List<Fragment> fragments =
        fragmentManager.getFragments();
    if (fragments != null) {
      for (Fragment p : fragments) {
        if (p != null && p != fragment &&
            isSourceTag(p.getTag())) {
          fragTransaction.hide(p);
        }
      }
    }
    fragTransaction.commit();
  }

  void removeFragment(Fragment fragment) {
    FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
    fragTransaction.remove(fragment);
    fragTransaction.commit();
    fragmentManager.executePendingTransactions();
  }

  /**
   * Creates a fragment to show vacancy previews for defined site
   * @param site source of fragment's contents
   * @return the new fragment
   */
  VacancyListFragment createSourceFragment(Serializable site) {
    VacancyListFragment fragment = new VacancyListFragment();
    Bundle args = new Bundle();
    args.putSerializable("v_s", site);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Searches for the correct fragment by site
   * @param type site type
   * @return the fragment or null
   */
  VacancyListFragment findSourceFragment(SearchSite type) {
    List<Fragment> fragments =
        fragmentManager.getFragments();
    if (fragments != null) {
      for (Fragment p : fragments) {
        if (p != null &&
            getSourceOf(p) ==  type) {
          return (VacancyListFragment) p;
        }
      }
    }
    return null;
  }

  /**
   * Builds a two-line label: the host name, then the count, or "?" if the count is unknown.
   * Example: label L with count 120 gives "L\n120". The position indexes sourceLabels, which
   * follows the order of sources.
   */
  String formatLabel(int position, int count) {
    Object label = sourceLabels.get(position);
    String countText;
    if (count != CounterStore.defaultValue) {
      countText =  "" + count;
    } else {
      countText = placeholderText;
    }
    return String.format("%s\n%s", label, countText);
  }

  /**
   * Changes the label text of the source
   * @param site for the source
   * @param count the new record counter
   */
  void updateLabel(SearchSite site, int count) {
    int index = sources.indexOf(site);
    String label = formatLabel(index, count);
    if (restored) {
      tabLayout.getTabAt(index).setText(label);
    } else {
      RecyclerView.ViewHolder holder = sourcesRecycler.findViewHolderForAdapterPosition(index);
      // A label off screen or not laid out yet gets its text when it is bound.
      if (holder == null) {
        return;
      }
      TextView textView = (TextView) holder.itemView;
      textView.setText(label);
    }
  }

  /**
   * Hides the item when no filter is active. Otherwise its badge shows the count, either 1 or 2.
   */
  private void updateFiltersMenu() {
    int count = countActiveFilters();
    removeFiltersItem.setVisible(count != 0);
    if (count != 0) {
      TextView label = (TextView) removeFiltersItem
          .getActionView()
          .findViewById(R.id.searchFiltersCountLabel);
      label.setText("" + count);
    }
  }

  /**
   * The result is at most 2: one for an employment type other than ANY, and one for a non-zero
   * salary amount.
   */
  private int countActiveFilters() {
    int count = 0;
    EmploymentTypeReader typeReader =
      new EmploymentTypeReader(activity);
    JobType type = typeReader.getEmploymentType();
    if (type != JobType.ANY) {
      count++;
    }
    SalaryFilterReader salaryReader =
        new SalaryFilterReader(activity);
    if (salaryReader.getSalaryFilter().getMinSalary() != 0) {
      count++;
    }
    return count;
  }
}
