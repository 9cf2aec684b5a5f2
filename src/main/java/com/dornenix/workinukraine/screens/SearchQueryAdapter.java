/*
 * Lists saved search queries as rows showing keyword, region and time. Each row carries its
 * SearchQuery as a tag, so a click can rerun that search through VacancyAdder with the stored
 * keyword and region id; long clicks go to the owning SearchHistoryFragment. Region names come
 * from RegionStore in the device language captured when the adapter is built.
 */
package com.dornenix.workinukraine.screens;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.core.VacancyAdder;
import com.dornenix.workinukraine.geo.search.RegionStore;
import com.dornenix.workinukraine.model.SearchQuery;
import com.dornenix.workinukraine.model.lookup.LanguageTable;
import com.dornenix.workinukraine.adapter.ListRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class SearchQueryAdapter extends ListRecyclerAdapter implements View.OnClickListener {
    private RegionStore regionRepository;
    /**
     * Read once in the constructor, so a language change after that is not reflected.
     */
    private String language;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQueryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindQueryHolder((SearchQueryViewHolder) holder, position);
    }

    SearchQueryAdapter(SearchHistoryFragment fragment, List queries) {
        super(queries);
        searchFragment = fragment;
        regionRepository = RegionStore.getInstance(searchFragment.activity);
        language = Locale.getDefault().getLanguage();
    }

    public SearchQueryViewHolder createQueryHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(searchFragment.activity).inflate(R.layout.search_query, parent,
                false);
        view.setOnClickListener(this);
        view.setOnLongClickListener(searchFragment);
        return new SearchQueryViewHolder(view);
    }

    public void bindQueryHolder(SearchQueryViewHolder holder, int position) {
        SearchQuery query = (SearchQuery) getItem(position);
        // The row's view id is set to its adapter position.
        holder.itemView.setId(position);
        // onClick reads the query back from this tag.
        holder.itemView.setTag(R.id.search_query_tag_key, query);

        String keyword = query.getKeyword();
        // An empty keyword shows the all-keywords text; region id 0 likewise stands for all
        // regions.
        if (keyword.isEmpty()) {
            keyword = searchFragment.getString(R.string.all_keywords);
        }
        holder.keywordLabel.setText(keyword);

        String region;
        int id = query.getRegionId();
        if (id == 0) {
            region = searchFragment.getString(R.string.all_regions);
        } else {
            // The first element of the pair from getRegion is a LanguageTable, looked up by the
            // language code read in the constructor.
            region = ((LanguageTable) regionRepository.getRegion(id).first).lookupOrDefault(language);
        }
        holder.regionLabel.setText(region);
        holder.timeLabel.setText(formatTimestamp(query.getTimestamp()));
    }

    @Override
    public void onClick(View v) {
        SearchQuery query = (SearchQuery) v.getTag(R.id.search_query_tag_key);
        VacancyAdder vacancyAdder = new VacancyAdder(searchFragment.activity);
        vacancyAdder.addVacancy(query.getKeyword(), query.getRegionId());
    }

    /**
     * Builds a SimpleDateFormat pattern from the today or yesterday string in single quotes, so
     * its letters are literals, or "d MMM" for other days, followed by the quoted at string and
     * "HH:mm".
     */
    private String formatTimestamp(int timestamp) {
        Calendar today = Calendar.getInstance();
        Calendar timeStamp = Calendar.getInstance();
        // The timestamp is in seconds. Multiplying by 1000L makes the product a long; for example,
        // 1,700,000,000 times 1000 would overflow an int.
        timeStamp.setTimeInMillis(timestamp * 1000L);
        int todayDate = today.get(Calendar.DATE);
        int timStampDate = timeStamp.get(Calendar.DATE);
        // day numbers are only comparable within the same month
        boolean sameMonth = today.get(Calendar.YEAR) == timeStamp.get(Calendar.YEAR)
                && today.get(Calendar.MONTH) == timeStamp.get(Calendar.MONTH);
        StringBuilder format = new StringBuilder();
        if (sameMonth && timStampDate == todayDate) {
            format.append("'" + searchFragment.getString(R.string.today) + "'");
        } else if (sameMonth && timStampDate == --todayDate) {
            format.append("'" + searchFragment.getString(R.string.yesterday) + "'");
        } else {
            format.append("d MMM");
        }
        format.append(' ').append('\'').append(searchFragment.getString(R.string.at)).append('\'').append(' ')
                .append("HH:mm");
        // The formatter uses the default locale, so month names follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(format.toString());
        return sdf.format(timeStamp.getTime());
    }


    final SearchHistoryFragment searchFragment;
}
