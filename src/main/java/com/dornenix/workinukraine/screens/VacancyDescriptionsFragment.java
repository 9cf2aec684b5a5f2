/*
 * Shows vacancy descriptions in a swipeable pager, one page per id in vacancyIds. The list comes
 * from the saved selection file when there is no search filter, otherwise from the repository for
 * the filter. VacancyPagerAdapter inflates each page once into loadedViews and calls loadPage,
 * which starts one loader per position; fillVacancyView then renders a Resume into its page.
 * vacancyId follows the current page and drives the menu, the source label and clicks, and it is
 * kept across recreation through the saved state. onActivityCreated must run before
 * onViewStateRestored, because the latter uses the filter, the stores and the activity it caches.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.AddressExtractor;
import com.dornenix.workinukraine.core.BrowserLauncher;
import com.dornenix.workinukraine.core.ReviewDialogOpener;
import com.dornenix.workinukraine.core.SourceLookup;
import com.dornenix.workinukraine.core.formatting.LinkifyFormatter;
import com.dornenix.workinukraine.core.text.DateFormatter;
import com.dornenix.workinukraine.geo.employers.ItemCache;
import com.dornenix.workinukraine.geo.vacancies.CounterStore;
import com.dornenix.workinukraine.geo.vacancies.SelectedVacancies;
import com.dornenix.workinukraine.geo.vacancies.VacancyStore;
import com.dornenix.workinukraine.model.Contact;
import com.dornenix.workinukraine.model.Resume;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.model.TextPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is the single page-change, click and long-click listener, so onClick dispatches by
 * view id across every page.
 */
public class VacancyDescriptionsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener {
    SelectedVacancies selectedVacancies;
    VacancyStore vacancyRepository;
    ItemCache employers;

    private final int initialPosition = -1;
    String vacancyId;
    SearchSite searchFilter;
    private ViewPager viewPager;
    private TextView ordinalNumberLabel;
    private TextView sourceLabel;
    MainActivity activity;
    private EmployerDetailsFragment employerDialog;
    private AddressExtractor regionParser = new AddressExtractor();
    private LinkifyFormatter descriptionFormatter = new LinkifyFormatter(regionParser);
    /**
     * Maps a vacancy id to the addresses parsed from its region text; an entry exists only when at
     * least one address was found.
     */
    private Map regionsByVacancy = new HashMap();
    private MenuItem addMenuItem;
    private MenuItem removeMenuItem;
    private DetailsLoaderCallbacks descriptionLoaderCallbacks = new DetailsLoaderCallbacks(this);
    VacancyPagerAdapter pagerAdapter;
    private VacancyListLoaderCallbacks reloadLoaderCallbacks = new VacancyListLoaderCallbacks(this);
    /**
     * Ordered ids backing the pager, where a page position is the index into this list.
     */
    List vacancyIds;
    LoaderManager loaderManager;
    /**
     * Page views keyed by autoboxed position, so each page is inflated and loaded once and reused
     * when the pager asks for it again.
     */
    Map loadedViews = new HashMap();
    private WebViewClient webViewClient;
    /**
     * Denominator of the "n/m" position label.
     */
    private int totalCount;
    private DateFormatter textFormatter = new DateFormatter();

    public VacancyDescriptionsFragment() {
	}

    
	// Fragment lifecycle
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A saved id is kept here so the argument read later in onActivityCreated(Bundle) only applies when
		// nothing was saved.
		setHasOptionsMenu(true);
		if(savedInstanceState != null)
			vacancyId = savedInstanceState.getString("v_U_s");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.vacancies_descriptions, container, false);
		viewPager = (ViewPager)contentView.findViewById(R.id.viewPager);
		
		View applyForVacancyButton = contentView.findViewById(R.id.applyForVacancyButton);
		applyForVacancyButton.setOnClickListener(this);
		applyForVacancyButton.setOnLongClickListener(this);
		
		ordinalNumberLabel = (TextView)contentView.findViewById(R.id.vacancyOrdinalNumberLabel);
		
		sourceLabel = (TextView)contentView.findViewById(R.id.vacancySourceLabel);
		sourceLabel.setOnClickListener(this);
		
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Cache references
		activity = (MainActivity)getActivity();
		loaderManager = getLoaderManager();
		Bundle arguments = getArguments();
		// An id restored in onCreate takes priority over the argument.
		if(vacancyId == null)
			vacancyId = arguments.getString("v_U_s");
		// A null filter means the selected-vacancies file is being browsed.
		searchFilter = (SearchSite)arguments.getSerializable("v_s");
		vacancyRepository = VacancyStore.getInstance();
		selectedVacancies = SelectedVacancies.getInstance(activity);
		employers = ItemCache.getInstance();
		// The client reads vacancyId from this fragment, so it always uses the current page's id.
		webViewClient = new VacancyWebViewClient(this, activity);
	}
	
	@Override
	public void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
		
		// Load vacancy identifiers
		loadVacancyIds();
		// With a filter, totalCount is the stored count for the search and can exceed the ids
		// loaded so far; this gap is what triggers further loading in onPageSelected(int).
		if(searchFilter == null)
			totalCount = vacancyIds.size();
		else
			totalCount = CounterStore.getInstance().get(searchFilter);
		// Index of the requested vacancy; the label shows it one-based.
		int initialPosition = vacancyIds.indexOf(vacancyId);
		
		// Set adapter
		pagerAdapter = new VacancyPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(initialPosition);
		// The listener is added after setCurrentItem, so the initial item is labelled by the
		// direct showPosition call below rather than through onPageSelected.
		viewPager.addOnPageChangeListener(this);
		showPosition(initialPosition);
		
		updateSourceLabel();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.vacancies_descriptions_fragment_menu, menu);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// updateMenuItems needs these references, so they are refreshed every time the menu is
		// prepared.
		addMenuItem = menu.findItem(R.id.add_to_selected_vacancies);
		removeMenuItem = menu.findItem(R.id.remove_from_selected_vacancies);
		updateMenuItems();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.view_original:
			BrowserLauncher browserLauncher = new BrowserLauncher(activity);
			// vacancyId is used as the address to open, the same value that serves as the host for
			// the source label and as the WebView base URL.
			browserLauncher.open(vacancyId);
			break;
		case R.id.add_to_selected_vacancies:
			// Adding stores the whole Resume from the repository, but removing is done by id; the
			// toast helper also refreshes which menu item is visible.
			selectedVacancies.add(vacancyRepository.get(vacancyId));
			showSelectionToast(true);
			break;
		case R.id.remove_from_selected_vacancies:
			selectedVacancies.remove(vacancyId);
			showSelectionToast(false);
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Pairs with the addOnPageChangeListener call in onViewStateRestored(Bundle).
		viewPager.removeOnPageChangeListener(this);
	}
	
	@Override
	public void onLowMemory() {
		// Each cache is rebuilt on demand: the dialog on the next employer click, the regions in
		// onClick, and the pages by the adapter, which reinflates and reloads them.
		employerDialog = null;
		regionsByVacancy.clear();
		loadedViews.clear();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		savedInstanceState.putString("v_U_s", vacancyId);
	}
	
	
	// View pager listeners
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// Nothing to do
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Nothing to do
	}

	@Override
	public void onPageSelected(int position) {
		// vacancyId must change first, because every call below and every later click reads it.
		vacancyId = (String)vacancyIds.get(position);
		
		showPosition(position);
		updateSourceLabel();
		updateMenuItems();
		
		// Load more vacancies when the last loaded one is shown
		if(searchFilter != null) {
			int listSize = vacancyIds.size();
			// Example: the filter count is 50 and 20 ids are loaded. Selecting index 19 matches
			// lastId and 20 != 50, so loader -1 fetches more. Positions are never negative, so
			// this id does not clash with the page loaders.
			String lastId = (String)vacancyIds.get(listSize - 1);
			if(vacancyId.equals(lastId) && listSize != totalCount)
				loaderManager.initLoader(-1, null, reloadLoaderCallbacks);
		}
	}
	
	
	// Single click listener for elements of all pages
	
	@Override
	public void onClick(View view) {
		// Falls back to the selection store for vacancies that are not in the in-memory
		// repository.
		Resume vacancy = vacancyRepository.get(vacancyId);
		if(vacancy == null)
			vacancy = selectedVacancies.get(vacancyId);
		
		switch(view.getId()) {
		case R.id.applyForVacancyButton:
			// The summary is opened as the apply link, and nothing happens when it is null.
			final String vacancySummary = vacancy.getSummary();
			if(vacancySummary != null) {
				BrowserLauncher browserLauncher = new BrowserLauncher(activity);
				browserLauncher.open(vacancySummary);
			}
			break;
		case R.id.employerLabel:
			String employerName = vacancy.getEmail();
			// The employer name read through getEmail(), together with the filter, is the key into
			// the employer cache.
			Contact employer = employers.get(searchFilter, employerName);
			// One dialog fragment is reused, with fresh arguments on each click.
			if(employerDialog == null)
				employerDialog = new EmployerDetailsFragment();
			
			Bundle arguments = new Bundle();
			arguments.putSerializable("e", employer);
			arguments.putString("v_U_s", vacancyId);
			employerDialog.setArguments(arguments);
			activity.showFragment(employerDialog, "e_D");
			
			break;
		case R.id.regionLabel:
			List regions = (List)regionsByVacancy.get(vacancyId);
			// onLowMemory may have cleared the map while this page stayed shown.
			if(regions == null)
				regions = regionParser.findAddresses(vacancy.getPhone());
			ReviewDialogOpener reviewDialogOpener = new ReviewDialogOpener(activity);
			// Only the first parsed address is passed on.
			reviewDialogOpener.showReviewDialog((String)regions.get(0), vacancyId);
			break;
		case R.id.vacancySourceLabel:
			String url = new StringBuilder().append("https").append("://").append(sourceLabel.getText().toString().replace("\n", "")).toString();
			BrowserLauncher browserLauncher2 = new BrowserLauncher(activity);
			browserLauncher2.open(url);
			break;
		case R.id.retryButton:
			// Retry acts on the current page: it shows the spinner, hides the failure indicator
			// and issues that position's loader again.
			int position = viewPager.getCurrentItem();
			View loadedView = (View)loadedViews.get(position);
			setLoadingVisible(loadedView, true);
			setImpossibleIndicatorVisible(loadedView, false);
			loadPage(position);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Only the apply button is handled, with a hint toast; false lets other views fall
		// through.
		boolean handled = false;
		switch(view.getId()) {
		case R.id.applyForVacancyButton:
			Toast.makeText(activity, R.string.apply_for_vacancy, Toast.LENGTH_SHORT).show();
			handled = true;
			break;
		default:
			break;
		}
		
		return handled;
	}
	
	
	// Private logic
	
	private void loadVacancyIds() {
		Collection vacancies;
		if(searchFilter == null)
			vacancies = selectedVacancies.loadFromFile();
		else
			vacancies = vacancyRepository.getByType(searchFilter);
		vacancyIds = new ArrayList();
		// Ids are taken from getFirstName() in the collection's iteration order, which sets the
		// page order.
		for(Resume vacancy : (Collection<Resume>)vacancies)
			vacancyIds.add(vacancy.getFirstName());
	}

	private void showPosition(int position) {
		// Example: position 4 with totalCount 50 gives "5/50".
		String indicator = String.format("%d/%d", new Object[] {
			Integer.valueOf(position + 1), Integer.valueOf(totalCount)
		});
		ordinalNumberLabel.setText(indicator);
	}

	private void updateSourceLabel() {
		SourceLookup sourceLookup = new SourceLookup();
		// The label is the source name and ".ua" on two lines, which onClick joins into a URL.
		String sourceText = String.format("%s\n.%s", new Object[] {
			sourceLookup.fromHost(vacancyId).getName(), "ua"
		});
		sourceLabel.setText(sourceText);
	}
	
	void setImpossibleIndicatorVisible(View pageContent, boolean visible) {
		View impossibleIndicator = pageContent.findViewById(R.id.contentDisplayImpossibleIndicator);
		// 0 is View.VISIBLE and 8 is View.GONE, so a hidden view takes no space; the two helpers
		// below follow the same rule.
		impossibleIndicator.setVisibility(visible ? 0 : 8);
	}
	
	void setScrollVisible(View pageContent, boolean visible) {
		ScrollView vacancyHolder = (ScrollView)pageContent.findViewById(R.id.vacancyHolder);
		vacancyHolder.setVisibility(visible ? 0 : 8);
	}

	final void setLoadingVisible(View pageContent, boolean visible) {
		View loadProgress = pageContent.findViewById(R.id.vacancyLoadProgress);
		loadProgress.setVisibility(visible ? 0 : 8);
	}
	
	void fillVacancyView(View pageContent, Resume vacancy) {
		setLoadingVisible(pageContent, false);
		
		// The description comes from getEducation(); without it the scroll area is hidden, the
		// failure indicator is shown and the remaining fields are skipped.
		boolean contentDisplayPossible = vacancy.getEducation() != null;
		setScrollVisible(pageContent, contentDisplayPossible);
		setImpossibleIndicatorVisible(pageContent, !contentDisplayPossible);
		
		if(!contentDisplayPossible)
			return;
		
		// Vacancy name
		TextView vacancyNameLabel = (TextView)pageContent.findViewById(R.id.titleLabel);
		vacancyNameLabel.setText(vacancy.getLastName());
		
		// Salary
		setLabelText(pageContent, R.id.salaryLabel, vacancy.getSalary());
		
		// Region
		String region = vacancy.getPhone();
		setLabelText(pageContent, R.id.regionLabel, region);
		if(region != null) {
			List addresses = regionParser.findAddresses(region);
			// Only a region with at least one parsed address is cached for onClick and made
			// clickable.
			if(!addresses.isEmpty()) {
				regionsByVacancy.put(vacancy.getFirstName(), addresses);
				TextView regionLabel = (TextView)pageContent.findViewById(R.id.regionLabel);
				underlineLabel(regionLabel);
			}
		}
		
		// Employer
		String employerName = vacancy.getEmail();
		Contact employer = employerName == null ?
			null : employers.get(searchFilter, employerName);
		// The label is underlined and clickable only when the cache has a Contact for the name,
		// but the name text is set either way.
		if(employer != null) {
			TextView employerLabel = (TextView)pageContent.findViewById(R.id.employerLabel);
			underlineLabel(employerLabel);
		}
		setLabelText(pageContent, R.id.employerLabel, employerName);
		
		// Absolute publication time
		setLabelText(pageContent, R.id.absolutePublicationTimeLabel, vacancy.getExperience());
		
		// Contact details
		TextPair contactDetails = vacancy.getAttachment();
		// The pair's second value fills the phone label and its first fills the contact person
		// label; a null pair passes null to both.
		setLabelText(pageContent, R.id.phoneNumbersLabel,
			contactDetails == null ? null : contactDetails.getSecond());
		setLabelText(pageContent, R.id.contactPersonNameLabel,
			contactDetails == null ? null : contactDetails.getFirst());
		
		// Description
		WebView descriptionLabel = (WebView)pageContent.findViewById(R.id.descriptionLabel);
		// 0 is SCROLLBARS_INSIDE_OVERLAY.
		descriptionLabel.setScrollBarStyle(0);
		String description = vacancy.getEducation();
		String descriptionHtml = descriptionFormatter.linkify(description);
		// No base URL is given here; the webViewClient set next supplies the current vacancyId as
		// its base URL.
		descriptionLabel.loadDataWithBaseURL(null, descriptionHtml, "text/html", "utf-8", null);
		descriptionLabel.setWebViewClient(webViewClient);
	}
	
	private void setLabelText(View parent, int id, String text) {
		TextView label = (TextView)parent.findViewById(id);
		// Every label's text goes through textFormatter rather than being set directly.
		textFormatter.format(label, text);
	}
	
	private void underlineLabel(TextView label) {
		int paintFlags = label.getPaintFlags();
		// 8 is Paint.UNDERLINE_TEXT_FLAG; OR-ing keeps the existing flags, and the label also
		// becomes clickable.
		label.setPaintFlags(paintFlags | 8);
		label.setOnClickListener(this);
	}
	
	private void updateMenuItems() {
		Resume selectedVacancy = selectedVacancies.get(vacancyId);
		// Exactly one of add and remove is visible, depending on whether the selection store holds
		// the id.
		addMenuItem.setVisible(selectedVacancy == null);
		removeMenuItem.setVisible(selectedVacancy != null);
	}
	
	private void showSelectionToast(boolean isVacancyAdded) {
		updateMenuItems();
		int text = isVacancyAdded ?
			R.string.added_to_selected_vacancies :
			R.string.removed_from_selected_vacancies;
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
	
	void loadPage(int position) {
		Bundle arguments = new Bundle();
		arguments.putString("v_U_s", (String)vacancyIds.get(position));
		// The loader id equals the page position, so each page has its own loader, and initLoader
		// reuses one that already exists for that id.
		loaderManager.initLoader(position, arguments, descriptionLoaderCallbacks);
	}
	
}
