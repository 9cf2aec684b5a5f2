/*
 * Hosts the app's screens as fragments in fragmentHolder, behind a navigation drawer and above a
 * banner ad. Every screen change goes through showFragment, which pushes a back-stack entry named
 * by the screen id. onBackStackChanged then refreshes the drawer indicator, the drawer visibility
 * and the title from the top entry's name. The drawer menu is built once, or restored from saved
 * state. A drawer click is mapped to a screen by the adapter item id, which is a title string
 * resource. Ad loading is tied to the lifecycle, and each pause also starts a StartupThread.
 */
package com.dornenix.workinukraine;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.dornenix.workinukraine.Constants.BundleId;
import com.dornenix.workinukraine.Constants.ScreenId;
import com.dornenix.workinukraine.adapter.DrawerMenuAdapter;
import com.dornenix.workinukraine.adapter.DrawerMenuItem;
import com.dornenix.workinukraine.geo.ui.FavouritesStore;
import com.dornenix.workinukraine.geo.ui.HistoryStore;
import com.dornenix.workinukraine.geo.ui.ScreenTitles;
import com.dornenix.workinukraine.geo.search.SearchHistory;
import com.dornenix.workinukraine.screens.JobReviewsFragment;
import com.dornenix.workinukraine.screens.SearchFragment;
import com.dornenix.workinukraine.screens.SearchHistoryFragment;
import com.dornenix.workinukraine.screens.SelectedVacanciesFragment;
import com.dornenix.workinukraine.screens.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener,
		AdapterView.OnItemClickListener {
	/**
	 * Package-private so that AdLoader can load requests into it.
	 */
	AdView adView;

	private DrawerLayout drawerLayout;

	private ListView drawerList;

	/**
	 * Raw list of DrawerMenuItem. It is saved and restored as a parcelable ArrayList under
	 * BundleId.MENU_ITEMS, so the drawer keeps its first entry when the activity is recreated.
	 */
	private List menuItems;

	/**
	 * The cached screen fragments are created on the first drawer click and reused after that.
	 * onLowMemory drops the history and selected-vacancies instances, so the next click for those
	 * screens creates new ones.
	 */
	private SearchHistoryFragment searchHistoryFragment;

	private SettingsFragment settingsFragment;

	private SearchFragment vacanciesSearchFragment;

	private SelectedVacanciesFragment selectedVacanciesFragment;

	private ActionBarDrawerToggle drawerToggle;

	private FragmentManager fragmentManager;

	/**
	 * Created while the activity is constructed on the main thread, so the AdLoader it posts runs
	 * there, and onPause can cancel it through this handler.
	 */
	private final Handler adHandler = new Handler();

	/**
	 * screenId is passed to both replace(...) and addToBackStack(...). Pass the matching ScreenId constant, because
	 * currentFragmentTag, ScreenTitles and the stores all go by it.
	 */
	public void showFragment(Fragment fragment,
			String screenId) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// pop_enter and pop_exit play when this entry is later popped by Back or Up.
		fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit,
				R.anim.pop_enter, R.anim.pop_exit);
		fragmentTransaction.replace(R.id.fragmentHolder, fragment, screenId);
		// Every call grows the back stack by one entry, so popping returns to the screen that was
		// shown before.
		fragmentTransaction.addToBackStack(screenId);
		fragmentTransaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		// Registered before the first showFragment, so the initial push also runs
		// updateNavigationState.
		fragmentManager.addOnBackStackChangedListener(this);
		setContentView(R.layout.main);
		adView = (AdView) findViewById(R.id.adView);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		drawerList = (ListView) findViewById(R.id.drawerList);
		drawerList.setOnItemClickListener(this);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String defaultValue = getString(R.string.firstPagePreferenceDefaultValue);
		// Search is the first page unless another one is preferred and there is history to show
		boolean searchAvailable = true;
		String value = sharedPreferences.getString(
				getString(R.string.firstPagePreferenceKey), defaultValue);
		// Example: the stored preference differs from the default and history holds 3 entries.
		// getEntries() is then not empty, so searchAvailable becomes false and the first screen is
		// search history.
		if (!value.equals(defaultValue)) {
			SearchHistory searchHistory = SearchHistory.getInstance(this);
			searchAvailable = searchHistory.getEntries().isEmpty();
		}
		// After recreation the saved list is used as is, so populateMenu does not rebuild it. The
		// first drawer entry therefore stays as it was saved, even if history has changed since
		// then.
		if (savedInstanceState != null) {
			menuItems = savedInstanceState
					.getParcelableArrayList(BundleId.MENU_ITEMS);
		}
		populateMenu(searchAvailable);
		// drawerToggle must exist before updateNavigationState runs, both at the end of onCreate
		// and on any back-stack change.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// A first screen is shown only when getFragments() returns null. Otherwise the existing screens stay,
		// and only the drawer state and title are refreshed.
		if (fragmentManager.getFragments() == null) {
			String defaultScreenId;
			Fragment fragment;
			if (searchAvailable) {
				defaultScreenId = ScreenId.VACANCIES_SEARCH;
				fragment = new SearchFragment();
			} else {
				defaultScreenId = ScreenId.SEARCH_HISTORY;
				fragment = new SearchHistoryFragment();
			}
			showFragment(fragment, defaultScreenId);
		} else {
			updateNavigationState();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called after the restored state is applied, so the toggle indicator matches whether the
		// drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with adView.pause() in onPause; the ad request itself waits for loadAdsDelayed.
		adView.resume();
		loadAdsDelayed();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each pause starts a new thread and does not wait for it to finish.
		StartupThread thread = new StartupThread(this);
		thread.start();
		adHandler.removeCallbacksAndMessages(null);
		adView.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adView.destroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		searchHistoryFragment = null;
		selectedVacanciesFragment = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		// Home is consumed only when a screen tag exists and is not in HistoryStore. With
		// fragmentCount 1 it toggles the drawer; otherwise it calls popBackStack(), as onBackPressed does.
		case android.R.id.home:
			HistoryStore historyStore = HistoryStore.getInstance();
			String screenId = currentFragmentTag();
			handled = screenId != null && !historyStore.contains(screenId);
			if (handled) {
				int fragmentCount = fragmentManager.getBackStackEntryCount();
				if (fragmentCount == 1) {
					toggleDrawer();
				} else {
					fragmentManager.popBackStack();
				}
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		FavouritesStore favouritesStore = FavouritesStore.getInstance();
		String screenId = currentFragmentTag();
		// A key is routed to the fragment tagged with the current screen id only when
		// FavouritesStore contains that id. That fragment must implement KeyHandler or the cast
		// throws ClassCastException, and its boolean becomes the result.
		return favouritesStore.contains(screenId) ? ((KeyHandler) fragmentManager.findFragmentByTag(screenId)).handleKey(
				keyCode, event) : super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		int fragmentCount = fragmentManager.getBackStackEntryCount();
		// With fragmentCount 1 the activity finishes rather than leaving fragmentHolder empty.
		// removeOnBackStackChangedListener(this) mirrors addOnBackStackChangedListener(this) from onCreate.
		if (fragmentCount == 1) {
			fragmentManager.removeOnBackStackChangedListener(this);
			finish();
		} else {
			fragmentManager.popBackStack();
		}
	}

	@Override
	public void onBackStackChanged() {
		updateNavigationState();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast holds because menuItems is built as an ArrayList in populateMenu or is restored
		// from getParcelableArrayList.
		outState.putParcelableArrayList(BundleId.MENU_ITEMS, (ArrayList) menuItems);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Toggling first closes the drawer when it is open, before the selected screen is pushed.
		toggleDrawer();
		// id is DrawerMenuAdapter's item id, the title string resource, so each case matches a
		// string id. An unknown id only toggles the drawer.
		switch ((int) id) {
		case R.string.vacancies_search:
			if (vacanciesSearchFragment == null) {
				vacanciesSearchFragment = new SearchFragment();
			}
			showFragment(vacanciesSearchFragment,
					ScreenId.VACANCIES_SEARCH);
			break;
		case R.string.search_history:
			if (searchHistoryFragment == null) {
				searchHistoryFragment = new SearchHistoryFragment();
			}
			showFragment(this.searchHistoryFragment, ScreenId.SEARCH_HISTORY);
			break;
		case R.string.selected_vacancies:
			if (selectedVacanciesFragment == null) {
				selectedVacanciesFragment = new SelectedVacanciesFragment();
			}
			showFragment(selectedVacanciesFragment,
					ScreenId.SELECTED_VACANCIES);
			break;
		case R.string.job_reviews:
			// This screen is created anew on each click instead of being cached like the others.
			JobReviewsFragment jobReviewsFragment = new JobReviewsFragment();
			showFragment(jobReviewsFragment, ScreenId.JOB_REVIEWS);
			break;
		case R.string.settings:
			if (settingsFragment == null) {
				settingsFragment = new SettingsFragment();
			}
			showFragment(settingsFragment, ScreenId.SETTINGS);
			break;
		default:
			break;
		}
	}

	private void updateNavigationState() {
		int fragmentCount = fragmentManager.getBackStackEntryCount();
		// Example: after startup the count is 1, so the drawer indicator shows. Opening a vacancy
		// description makes the count 2, which disables the indicator so the Up arrow shows, and
		// sets drawerLayout to GONE.
		boolean showMenu = fragmentCount == 1;
		drawerToggle.setDrawerIndicatorEnabled(showMenu);
		drawerLayout.setVisibility(showMenu ? View.VISIBLE
				: View.GONE);
		updateTitle();
	}

	private void updateTitle() {
		ScreenTitles screenTitles = ScreenTitles
				.getInstance();
		String screenId = currentFragmentTag();
		// The screen id is null when the back stack is empty, and the title is then left
		// unchanged.
		if (screenId != null) {
			setTitle(screenTitles.getTitle(screenId));
		}
	}

	private void loadAdsDelayed() {
		// Ads load 2000 ms after each resume; a pause removes the AdLoader still waiting.
		adHandler.postDelayed(new AdLoader(this), 2000);
	}

	private String currentFragmentTag() {
		String fragmentTag = null;
		int backStackEntryCount = fragmentManager.getBackStackEntryCount();
		if (backStackEntryCount > 0) {
			// The top entry's name is the screenId that showFragment passed to addToBackStack.
			fragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
		}
		return fragmentTag;
	}

	private void toggleDrawer() {
		if (drawerLayout.isDrawerOpen(drawerList)) {
			drawerLayout.closeDrawer(drawerList);
		} else {
			drawerLayout.openDrawer(drawerList);
		}
	}

	private void populateMenu(boolean searchAvailable) {
		// Example: when searchAvailable is true, search is the start screen, so the first entry
		// offers search history instead. The three entries after it are the same either way.
		if (menuItems == null) {
			DrawerMenuItem firstMenuItem;
			if (searchAvailable) {
				firstMenuItem = new DrawerMenuItem(
						R.string.search_history,
						R.drawable.ic_menu_search_history);
			} else {
				firstMenuItem = new DrawerMenuItem(
						R.string.vacancies_search,
						R.drawable.ic_menu_search);
			}
			menuItems = new ArrayList();
			menuItems.add(firstMenuItem);
			menuItems
					.add(new DrawerMenuItem(
							R.string.selected_vacancies,
							R.drawable.ic_menu_selected_vacancies));
			menuItems.add(new DrawerMenuItem(
					R.string.job_reviews,
					R.drawable.ic_menu_job_reviews));
			menuItems.add(new DrawerMenuItem(
					R.string.settings,
					R.drawable.ic_menu_settings));
		}
		// A new adapter is set on every call, whether the list was just built or restored.
		drawerList.setAdapter(new DrawerMenuAdapter(menuItems));
	}

}
