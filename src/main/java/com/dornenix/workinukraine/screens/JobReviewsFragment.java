/*
 * Lets the user pick a company by name and pages through its reviews. Typing a first letter loads
 * suggestions through loader 0; choosing one resets the presenter and starts loader 1 via
 * ReviewsLoaderCallbacks. The presenter, a ReviewsPresenter built at construction with this
 * fragment as its ChangeListener, tracks which comments are visible, and onChange diffs the
 * adapter against that visible list. The list ends in a placeholder row. ReviewsScrollListener
 * requests more when that row is visible and reviewsUrl is non-null, and the presenter can start
 * loader 1 with a page url derived from a comment.
 */
package com.dornenix.workinukraine.screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.BrowserLauncher;
import com.dornenix.workinukraine.core.ChangeListener;
import com.dornenix.workinukraine.core.ListDiffer;
import com.dornenix.workinukraine.core.VacancyListModel;
import com.dornenix.workinukraine.core.urls.CompanyUrlBuilder;
import com.dornenix.workinukraine.geo.ConnectivityChecker;
import com.dornenix.workinukraine.geo.employers.EmployerSearch;
import com.dornenix.workinukraine.model.Comment;
import com.dornenix.workinukraine.model.Company;
import com.dornenix.workinukraine.model.SearchResult;
import com.dornenix.workinukraine.core.ui.ToastFactory;

import java.util.ArrayList;
import java.util.List;

public class JobReviewsFragment extends Fragment
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, ChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The listener is created once per instance so onDestroyView removes the same object it
        // added.
        scrollListener = new ReviewsScrollListener(this);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View root = inflater.inflate(R.layout.job_reviews, container, false);
        reviewsList = (RecyclerView) root.findViewById(R.id.jobReviewsList);
        reviewsList.addOnScrollListener(scrollListener);
        progressView = root.findViewById(R.id.jobReviewsLoadProgress);
        employerNameInput = (AutoCompleteTextView) root.findViewById(R.id.employerNameInput);
        employerNameInput.addTextChangedListener(this);
        employerNameInput.setOnItemClickListener(this);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams)
                employerNameInput.getLayoutParams();
        // Portrait places the input below its label. Landscape places it to the right and aligns
        // the label to the input's baseline.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            inputLayoutParams.addRule(RelativeLayout.BELOW, R.id.employerNameLabel);
        } else {
            inputLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.employerNameLabel);
            android.view.View nameLabel = root.findViewById(R.id.employerNameLabel);
            RelativeLayout.LayoutParams labelLayoutParams = (RelativeLayout.LayoutParams) nameLabel
                    .getLayoutParams();
            labelLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE, R.id.employerNameInput);
        }
        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.job_reviews_fragment_menu, menu);
        viewOriginalItem = menu.findItem(R.id.view_original);
        // The item is shown only when a company is selected; onChange also shows it once the first
        // reviews arrive.
        viewOriginalItem.setVisible(selectedReview != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.view_original:
                CompanyUrlBuilder builder = new CompanyUrlBuilder();
                new BrowserLauncher(activity).open(builder.getCompanyUrl(selectedReview));
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        loaderManager = getLoaderManager();
        loaderCallbacks = new SuggestionCallbacks(this);
        reviewsLoader = new ReviewsLoaderCallbacks(this);
        Bundle args = getArguments();
        if (args != null) {
            // Saved state is read next and overrides the arguments.
            selectedReview = (Company) args.getParcelable("r_e");
        }
        if (savedInstanceState!= null) {
            selectedReview = (Company) savedInstanceState.getParcelable("r_e");
            // reviewsUrl survives recreation so paging can continue, but the presenter does not,
            // since each instance creates its own.
            reviewsUrl = savedInstanceState.getString("j_R_U");
        }
        List<Comment> visible = presenter.getVisibleVacancies();
        // With no reviews loader running, a selected company with nothing shown yet triggers the
        // first load, with its name prefilled; otherwise there is nothing to fetch, so the
        // progress view is hidden. A running loader, for example across a configuration change, is
        // reattached to the new callbacks by initLoader.
        if (loaderManager.getLoader(reviewsLoaderId) == null) {
            if (selectedReview != null && visible.isEmpty()) {
                employerNameInput.setText(selectedReview.getName());
                loaderManager.initLoader(reviewsLoaderId, null, reviewsLoader);
            } else {
                progressView.setVisibility(android.view.View.GONE);
            }
        } else {
            loaderManager.initLoader(reviewsLoaderId, null, reviewsLoader);
        }
        employerRepository = EmployerSearch.getInstance(activity);
        reviewsList.setLayoutManager(new LinearLayoutManager(activity));
        // This list is non-empty only when this instance's presenter already holds reviews, as
        // when the view is recreated; the adapter is then rebuilt from it.
        if (!visible.isEmpty()) {
            setupAdapter();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("j_R_U", reviewsUrl);
        if (selectedReview != null) {
            outState.putParcelable("r_e", selectedReview);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reviewsList.removeOnScrollListener(scrollListener);
        employerNameInput.removeTextChangedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        ConnectivityChecker checker = ConnectivityChecker.getInstance(activity);
        boolean isConnected = checker.isConnected();
        // Without a network, nothing is reset and only a toast is shown.
        if (isConnected) {
            hideKeyboard();
            // Old rows, presenter and paging url are dropped so the new company starts empty.
            // Because the adapter is now null, onChange builds a fresh one when results arrive.
            reviewsList.setAdapter(null);
            createPresenter();
            reviewsUrl = null;
            selectedReview = (Company) parent.getItemAtPosition(position);
            progressView.setVisibility(android.view.View.VISIBLE);
            // ReviewsLoaderCallbacks destroys loader 1 after each result, so this creates a new
            // loader.
            loaderManager.initLoader(reviewsLoaderId, null, reviewsLoader);
        } else {
            ToastFactory.makeNoNetworkToast(activity).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Suggestions are requested only when the text becomes exactly one character, keyed by
        // that letter in upper case. Typing "k" sends 'K', and later characters start no new load.
        if (s.length() == 1) {
            Bundle args = new Bundle();
            args.putChar("l", Character.toUpperCase(s.charAt(0)));
            loaderManager.initLoader(suggestionLoaderId, args, loaderCallbacks);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onChange() {
        // A null adapter means this is the first result since a new selection.
        JobReviewsAdapter adapter = (JobReviewsAdapter) reviewsList.getAdapter();
        if (adapter == null) {
            setupAdapter();
            viewOriginalItem.setVisible(true);
        } else {
            List<Comment> vacancies = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); ++i) {
                Comment vacancy = (Comment) adapter.getItem(i);
                // The placeholder is matched by identity and left out so that only real comments
                // are diffed.
                if (vacancy == placeholderReview) {
                    continue;
                }
                vacancies.add(vacancy);
            }
            List<Comment> visible = presenter.getVisibleVacancies();
            ListDiffer differ = new ListDiffer();
            SearchResult diff = differ.diff(vacancies, visible);
            List<Comment> items = diff.getItems();
            // When the diff reports more items, they are inserted at consecutive positions
            // starting at diff.getCount(); for example, a count of 3 with two items puts them at 3
            // and 4. Otherwise each listed item is removed.
            if (diff.isMore()) {
                int firstItem = diff.getCount();
                for (Comment vacancy: items) {
                    adapter.addItem(vacancy, firstItem);
                    ++firstItem;
                }
            } else {
                for (Comment vacancy: items) {
                    adapter.removeItem(vacancy);
                }
            }
        }
    }

    @Override
    public void onClick(android.view.View v) {
        // The toggle sits two levels below the row view, so its grandparent is the child that
        // RecyclerView knows.
        android.view.View row = (android.view.View) v.getParent().getParent();
        int position = reviewsList.getChildAdapterPosition(row);
        JobReviewsAdapter adapter = (JobReviewsAdapter) reviewsList.getAdapter();
        Comment review = (Comment) adapter.getItem(position);
        TextView responsesToggle = (TextView) v;
        // The label and presenter change together. Hiding sets the show text and removes the
        // comment from the visible set; showing does the reverse.
        if (presenter.isVisible(review)) {
            responsesToggle.setText(R.string.show_responses);
            presenter.removeVacancy(review);
        } else {
            responsesToggle.setText(R.string.hide_responses);
            presenter.restoreVacancy(review);
        }
    }

    private void hideKeyboard() {
        android.view.View v = getView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Paging is allowed only while a next-page url is known; the url is cleared on a new
     * selection.
     */
    final boolean hasMoreReviews() {
        return reviewsUrl != null;
    }

    private void setupAdapter() {
        // The list is copied so that appending the placeholder does not touch the presenter's
        // list.
        List<Comment> reviews = new ArrayList<>(presenter.getVisibleVacancies());
        reviews.add(placeholderReview);
        reviewsList.setAdapter(new JobReviewsAdapter(this, reviews));
    }

    private void createPresenter() {
        presenter = new ReviewsPresenter(this, this);
    }

    Activity activity;
    Company selectedReview;
    RecyclerView reviewsList;
    private RecyclerView.OnScrollListener scrollListener;
    android.view.View progressView;
    LoaderManager loaderManager;
    ReviewsLoaderCallbacks reviewsLoader;
    String reviewsUrl;
    EmployerSearch employerRepository;
    /**
     * The reviews id 1 is also hard-coded in ReviewsPresenter and ReviewsScrollListener, so these
     * values must stay in step.
     */
    private final int suggestionLoaderId = 0, reviewsLoaderId = 1;
    VacancyListModel presenter;
    private SuggestionCallbacks loaderCallbacks;
    AutoCompleteTextView employerNameInput;
    /**
     * All-null comment used as the load-more row; its null id gives it view type 1 in the adapter.
     */
    private Comment placeholderReview = new Comment(null, null,
            null, null, null);
    private MenuItem viewOriginalItem;

    {
        // Runs at construction, before onActivityCreated reads the presenter, so the presenter is
        // never null there.
        createPresenter();
    }
}
