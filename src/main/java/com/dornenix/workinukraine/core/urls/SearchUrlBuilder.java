/*
 * Assembles a vacancy search URL for one SearchSite from a query, an optional city pair and a page
 * number. It also folds in the employment type and salary filter read from saved preferences. Each
 * site has its own path layout. The remaining filters become name/value pairs that QueryEncoder
 * appends after the path, which ends in ? or & in every branch.
 */
package com.dornenix.workinukraine.core.urls;

import android.content.Context;
import android.support.v4.util.Pair;

import com.dornenix.workinukraine.R;
import com.dornenix.workinukraine.data.JobType;
import com.dornenix.workinukraine.core.FilterParams;
import com.dornenix.workinukraine.core.preferences.EmploymentTypeReader;
import com.dornenix.workinukraine.core.preferences.SalaryFilterReader;
import com.dornenix.workinukraine.core.query.QueryEncoder;
import com.dornenix.workinukraine.model.SalaryFilter;
import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.model.lookup.LanguageTable;
import com.dornenix.workinukraine.model.lookup.SiteStrings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchUrlBuilder {
    private Context context;

    public SearchUrlBuilder(Context context) {
        this.context = context;
    }

    /**
     * cityCategory.first must be a LanguageTable of city names and .second a SiteStrings of ids
     * for each site; null means no city filter, and an empty query adds no keyword.
     */
    public String buildSearchUrl(SearchSite site, String query, Pair cityCategory, int page) {
        String language = Locale.getDefault().getLanguage();
        String url = site.getUrl();
        List<Pair<String, String>> params = new ArrayList<>();
        JobType employmentType = new EmploymentTypeReader(context).getEmploymentType();

        if (site == SearchSite.RABOTA_UA) {
            // Any device language other than ru adds the ua/ path prefix.
            if (!language.equals("ru")) {
                url += "ua/";
            }

            url += "jobsearch/vacancy_list?";

            if (cityCategory != null) {
                params.add(new Pair<>("regionId", ((SiteStrings) cityCategory.second).lookup(site)));
            }

            if (!query.isEmpty()) {
                params.add(new Pair<>("keyWords", query));
            }

            // pg is left out when page equals the site's flag value.
            if (page != site.getFlag()) {
                params.add(new Pair<>("pg", "" + page));
            }
        } else if (site == SearchSite.WORK_UA) {
            if (!language.equals("ru")) {
                url += "ua/";
            }

            url += "jobs";

            if (cityCategory != null) {
                url += "-" + ((SiteStrings) cityCategory.second).lookup(site);
            }

            if (!query.isEmpty()) {
                // Only this site puts the query into the path, so it is percent-encoded first;
                // city id kyiv and query java dev give jobs-kyiv-java+dev/?page=N.
                url += "-" + encodeQuery(query);
            }

            url += "/?";
            params.add(new Pair<>("page", "" + page));
        } else if (site == SearchSite.OLX_UA) {
            url += "api/v1/offers";
            url += "?";

            // offset takes the page number as given, with a fixed limit of 10.
            params.add(new Pair<>("offset", "" + page));
            params.add(new Pair<>("limit", "10"));
            params.add(new Pair<>("scope", "offer"));

            int regionCategory;
            if (cityCategory != null) {
                String cityId = ((SiteStrings) cityCategory.second).lookup(site);

                // An empty city id selects one category id; a non-empty one sends city_id with the
                // same category used when no city is given.
                if (cityId.isEmpty()) {
                    regionCategory = 1481; /* без указания города */
                } else {
                    regionCategory = 6;
                    params.add(new Pair<>("city_id", cityId));
                }
            } else {
                regionCategory = 6;
            }

            params.add(new Pair<>("category_id", regionCategory + ""));

            if (!query.isEmpty()) {
                params.add(new Pair<>("query", query));
            }
        } else {
            url += "vacancies/";

            // Pages after the first use the xhr-load path.
            if (page > 1) {
                url += "xhr-load/";
            }

            url += "?";

            // Remote employment replaces any city filter on this site with the remote flag.
            if (employmentType == JobType.REMOTE_JOB) {
                url += "remote&";
            } else {
                if (cityCategory != null) {
                    // A city whose Ukrainian name matches the other_countries string switches to
                    // the relocation flag; any other city is sent by its name in the device
                    // language.
                    if (((LanguageTable) cityCategory.first).lookupOrDefault("uk").equals(context.getString(R.string.other_countries))) {
                        url += "relocation&";
                    } else {
                        params.add(new Pair<>("city", ((LanguageTable) cityCategory.first).lookupOrDefault(language)));
                    }
                }
            }

            if (!query.isEmpty()) {
                params.add(new Pair<>("category", query));
            }
        }

        // FilterParams may have no pair for a given site and employment type; null is skipped.
        if (employmentType != JobType.ANY) {
            Pair<String, String> timeFilterParam = new FilterParams().getParam(site, employmentType);
            if (timeFilterParam != null) {
                params.add(timeFilterParam);
            }
        }

        addSalaryParams(site, params);

        QueryEncoder queryString = new QueryEncoder();
        url += queryString.encode(params);

        return url;
    }

    private String encodeQuery(String query) {
        try {
            // UTF-8 is a charset every Java platform must support; if encoding still fails, the
            // raw query is returned.
            query = URLEncoder.encode(query, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return query;
    }

    /**
     * Reads the salary preference again and appends pairs to the list in place; sites without a
     * case below get nothing.
     */
    private void addSalaryParams(SearchSite site, List<Pair<String, String>> additionalParams) {
        SalaryFilterReader salaryFilterReader = new SalaryFilterReader(context);
        SalaryFilter filter = salaryFilterReader.getSalaryFilter();
        int minSalaryIndex = filter.getMinSalaryIndex();

        // Index 0, the first salary list entry, means no minimum.
        if (minSalaryIndex == 0) { /* not selected */
            return;
        }

        boolean showNoSalaryVacancies = filter.isShowNoSalaryVacancies();

        // Index 2 gives salaryfrom=3 on WORK_UA, while RABOTA_UA and OLX_UA send the number parsed
        // from the third min_salary entry.
        switch (site) {
            case WORK_UA:
                // work.ua counts salary steps from 1
                additionalParams.add(new Pair<>("salaryfrom", "" + ++minSalaryIndex));

                // also include vacancies without a salary
                if (showNoSalaryVacancies) {
                    additionalParams.add(new Pair<>("nosalary", "1"));
                }
                break;
            case RABOTA_UA:
                int minSalary = filter.getMinSalary();
                additionalParams.add(new Pair<>("salary", "" + minSalary));

                // only vacancies with a salary
                if (!showNoSalaryVacancies) {
                    additionalParams.add(new Pair<>("salaryType", "1"));
                }
                break;
            case OLX_UA:
                additionalParams.add(new Pair<>("filter_float_salary:from", "" + filter.getMinSalary()));
                break;
            default:
                break;
        }
    }
}
