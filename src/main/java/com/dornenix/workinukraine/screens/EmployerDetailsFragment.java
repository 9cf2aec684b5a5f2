/*
 * Shows one employer. The Contact and site host arrive as arguments, and loader 0
 * (EmployerDescriptionLoader) fills in missing details in the background. showEmployer then
 * renders the name, email and linkified description. The loader writes into the shared
 * employerInfo field and returns nothing, so a non-null phone is the success signal. For hosts
 * resolved as DOU_UA, showEmployer then starts loader 1 through EmployerLoaderCallbacks, which may
 * set jobReview and turn the reviews label into a link to JobReviewsFragment. A failed load shows
 * an indicator whose retry button reruns loader 0.
 */
package com.dornenix.workinukraine.screens;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.AddressExtractor;
import com.dornenix.workinukraine.core.BrowserLauncher;
import com.dornenix.workinukraine.core.SourceLookup;
import com.dornenix.workinukraine.core.formatting.LinkifyFormatter;
import com.dornenix.workinukraine.model.Company;
import com.dornenix.workinukraine.model.Contact;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.view.BaseWebViewClient;

public class EmployerDetailsFragment extends Fragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener {
    /**
     * The data from EmployerDescriptionLoader is always null; the cast only satisfies
     * showEmployer's signature.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showEmployer(loader, (Void) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.employer_details, container, false);
        progressView = root.findViewById(R.id.employerDescriptionLoadProgress);
        nameLabel = (TextView) root.findViewById(R.id.nameLabel);
        siteLabel = (TextView) root.findViewById(R.id.siteLabel);
        reviewsLabel = (TextView) root.findViewById(R.id.reviewJobReviewsLabel);
        descriptionView = (WebView) root.findViewById(R.id.descriptionLabel);
        impossibleIndicator = root.findViewById(R.id.contentDisplayImpossibleIndicator);
        TextView reason = (TextView) impossibleIndicator.
                findViewById(R.id.contentDisplayImpossibleReasonLabel);
        reason.setText(R.string.cannot_connect_to_server);
        root.findViewById(R.id.retryButton).setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
        descriptionView.setWebViewClient(new BaseWebViewClient(activity));
        Bundle args = getArguments();
        // Key "e" carries the Contact and "v_U_s" the site host; employerUrl is taken from the
        // Contact's name field.
        employerInfo = (Contact) args.getSerializable("e");
        employerUrl = employerInfo.getName();
        siteUrl = args.getString("v_U_s");
        descriptionView.setWebViewClient(new DetailsUrlSource(this, activity));
        loaderManager = getLoaderManager();
        // A restored fragment whose Contact still lacks a phone and has no loader running had a
        // failed load earlier, so it shows the error view and waits for the retry button instead
        // of fetching again. A fresh fragment, or one already holding the phone, goes on to
        // loadDescription, where the loader skips the network if the phone is present.
        if (employerInfo.getPhone() == null && loaderManager.getLoader(employerLoaderId) == null) {
            if (savedInstanceState != null) {
                progressView.setVisibility(View.GONE);
                impossibleIndicator.setVisibility(View.VISIBLE);
                return;
            }
        }
        loadDescription();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.employer_details_fragment_menu, menu);
        MenuItem viewOriginal = menu.findItem(R.id.view_original);
        // The item is hidden when no employer page URL is known.
        viewOriginal.setVisible(employerUrl != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.view_original:
                new BrowserLauncher(activity).open(employerUrl);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onClick(View v) {
        // The reviews label only gets this listener once a matching review company is found, so
        // every other click here comes from the retry button.
        if (v.getId() == R.id.reviewJobReviewsLabel) {
            Bundle args = new Bundle();
            // jobReview is the Company found by ReviewLookupLoader; JobReviewsFragment reads it
            // under the same "r_e" key.
            args.putParcelable("r_e", jobReview);
            JobReviewsFragment reviewsFragment = new JobReviewsFragment();
            reviewsFragment.setArguments(args);
            activity.showFragment(reviewsFragment, "J_R");
        } else {
            impossibleIndicator.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            loadDescription();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new EmployerDescriptionLoader(this, activity);
    }

    public void showEmployer(Loader loader, Void ignore) {
        // Destroying the finished loader lets a later initLoader with id 0, from retry, create a
        // new loader instead of redelivering this result.
        loaderManager.destroyLoader(loader.getId());
        progressView.setVisibility(View.GONE);
        String phoneNumber = employerInfo.getPhone();
        // A null phone means the extraction did not run or did not fill it, for example after an
        // IOException in the loader.
        if (phoneNumber == null) {
            impossibleIndicator.setVisibility(View.VISIBLE);
            return;
        }
        nameLabel.setText(employerInfo.getSurname());
        String email = employerInfo.getEmail();
        if (email != null) {
            siteLabel.setVisibility(View.VISIBLE);
            siteLabel.setText(email);
        }
        LinkifyFormatter formatter = new LinkifyFormatter(new AddressExtractor());
        // The description HTML comes from the Contact's phone field, passed through
        // LinkifyFormatter and loaded with no base URL.
        descriptionView.loadDataWithBaseURL(null, formatter.linkify(phoneNumber),
                "text/html", "utf-8", null);
        if (new SourceLookup().fromHost(siteUrl) == SearchSite.DOU_UA) {
            // jobReview is cleared so that the reviews link reflects only the lookup started next.
            jobReview = null;
            EmployerLoaderCallbacks callbacks = new EmployerLoaderCallbacks(this);
            loaderManager.initLoader(reviewLoaderId, null, callbacks);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    private void loadDescription() {
        // initLoader reuses an existing loader with id 0 rather than starting another, so calling
        // this while a load is in flight does not duplicate it.
        loaderManager.initLoader(employerLoaderId, null, this);
    }

    private TextView nameLabel, siteLabel;
    TextView reviewsLabel;
    private View progressView, impossibleIndicator;

    /**
     * The two ids must differ because both loaders share this fragment's LoaderManager;
     * EmployerLoaderCallbacks destroys loader 1 by its own id.
     */
    private final int employerLoaderId = 0, reviewLoaderId = 1;
    Contact employerInfo;
    String employerUrl, siteUrl;
    MainActivity activity;
    LoaderManager loaderManager;
    private WebView descriptionView;
    Company jobReview;
}
