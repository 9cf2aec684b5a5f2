/*
 * Shows the active additional search filters, minimum salary and employment type as read from
 * stored preferences, as removable rows, and on OK deletes the preference entry of each removed
 * filter. onCreateDialog builds initialFilters from the preferences and a working copy,
 * currentFilters, which is restored from the saved state after recreation. Each row's remove
 * button calls onClick(View), which drops the matching Option by label from currentFilters and the
 * row from the holder. The OK handler compares initialFilters with currentFilters by label,
 * applies the removals, and notifies the target fragment, which must implement
 * FilterChangeListener, when the row count changed.
 */
package com.dornenix.workinukraine.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.preferences.EmploymentTypeReader;
import com.dornenix.workinukraine.core.preferences.SalaryFilterReader;
import com.dornenix.workinukraine.data.JobType;
import com.dornenix.workinukraine.model.Option;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchFiltersDialog extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    private Activity activity;
    private ViewGroup filtersHolder;
    private List<Option> initialFilters;
    private List<Option> currentFilters;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Cached because the OK handler, filter building and row inflation all use it after
        // creation.
        activity = getActivity();
        AlertDialog.Builder search = new AlertDialog.Builder(activity, R.style.DialogTheme);
        search.setPositiveButton(android.R.string.ok, this);
        search.setTitle(R.string.additional_search_parameters);
        View filtersRemovalView = LayoutInflater.from(activity).inflate(R.layout.search_filters_removing, null);
        search.setView(filtersRemovalView);

        filtersHolder = (ViewGroup) filtersRemovalView.findViewById(R.id.searchFiltersHolder);
        initialFilters = buildInitialFilters();
        // On first creation every initial filter is shown; after recreation the list saved by
        // onSaveInstanceState is used, so filters removed before a rotation stay removed.
        if (savedInstanceState == null) {
            currentFilters = new ArrayList<Option>(initialFilters);
        } else {
            currentFilters = (ArrayList<Option>) savedInstanceState.getSerializable("s_F");
        }
        for (Option currentFilter : currentFilters) {
            addFilterView(currentFilter);
        }

        return search.create();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs currentFilters to be an ArrayList, which both branches of onCreateDialog
        // provide.
        outState.putSerializable("s_F", (ArrayList<Option>) currentFilters);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Removals are found by label before the preferences are edited; each one deletes the
        // preference whose key is the string resource stored as that Option's code.
        List<Option> removedFilters = findRemovedFilters();
        SharedPreferences preferences = activity.getSharedPreferences(getString(R.string.additionalSearchParametersPreferenceName), Context.MODE_PRIVATE);
        SharedPreferences.Editor updatedPreferences = preferences.edit();
        for (Option removedFilter : removedFilters) {
            updatedPreferences.remove(getString(removedFilter.getCode()));
        }
        updatedPreferences.apply();

        // Fewer rows than initial filters means something was removed; only then is the target
        // fragment told to refresh.
        if (initialFilters.size() != filtersHolder.getChildCount()) {
            ((FilterChangeListener) getTargetFragment()).onFiltersChanged();
        }
    }

    @Override
    public void onClick(final View v) {
        // The clicked view is the remove button, and its parent is the whole filter row, whose
        // label identifies the Option; only the first Option with that label is dropped.
        View removed = (View) v.getParent();
        String filterLabel = ((TextView) removed.findViewById(R.id.label)).getText().toString();
        for (Iterator<Option> i = currentFilters.iterator(); i.hasNext(); ) {
            Option filter = i.next();
            if (filterLabel.equals(filter.getLabel())) {
                i.remove();
                break;
            }
        }

        filtersHolder.removeView(removed);
    }

    private List<Option> buildInitialFilters() {
        List<Option> result = new ArrayList<Option>();
        Resources resources = activity.getResources();
        // A salary index of 0 adds no filter; any other index picks that entry of the min_salary
        // array, so index 2 puts the third entry into the salary template.
        int salaryIndex = new SalaryFilterReader(activity).getSalaryFilter().getMinSalaryIndex();
        if (salaryIndex != 0) {
            String salary = getString(R.string.salary_from_template, new Object[] {
                    resources.getStringArray(R.array.min_salary)[salaryIndex]
            });
            result.add(new Option(R.string.minSalaryPreferenceKey, salary));
        }
        JobType employmentType = new EmploymentTypeReader(activity).getEmploymentType();
        if (employmentType != JobType.ANY) {
            String filter = resources.getStringArray(R.array.employment_types)[employmentType.ordinal()];
            result.add(new Option(R.string.employmentTypePreferenceKey, filter));
        }

        return result;
    }

    /**
     * Keeps the initial filters that share a label with no current filter, so two filters with
     * equal labels count as one.
     */
    private List<Option> findRemovedFilters() {
        List<Option> result = new ArrayList<Option>();
        for (Option initialFilter : initialFilters) {
            boolean contains = false;
            for (Option currentFilter : currentFilters) {
                if (currentFilter.getLabel().equals(initialFilter.getLabel())) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                result.add(initialFilter);
            }
        }
        
        return result;
    }

    private void addFilterView(final Option filter) {
        // Inflated with the holder as parent for its layout parameters but not attached, then
        // added explicitly below.
        View filterView = LayoutInflater.from(activity).inflate(R.layout.search_filter, filtersHolder, false);
        ((TextView) filterView.findViewById(R.id.label)).setText(filter.getLabel());
        filterView.findViewById(R.id.removeSelfView).setOnClickListener(this);

        filtersHolder.addView(filterView);
    }
}
