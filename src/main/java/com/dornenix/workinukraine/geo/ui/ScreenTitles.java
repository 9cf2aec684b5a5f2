/*
 * Maps short screen codes to string resource ids for screen titles; the map is filled once when
 * the lazily built singleton is created.
 */
package com.dornenix.workinukraine.geo.ui;

import com.dornenix.workinukraine.R;

import java.util.HashMap;
import java.util.Map;

public class ScreenTitles {
	
	private static ScreenTitles instance;
	private Map titles = new HashMap();

    public static ScreenTitles getInstance() {
        if(instance == null)
            instance = new ScreenTitles();
        return instance;
    }
	
	public int getTitle(String screenName) {
		// An unknown screen name finds no entry, and unboxing the null result throws
		// NullPointerException.
		return (Integer)titles.get(screenName);
	}
	
	private ScreenTitles() {
        // Keys are matched exactly, case included.
        titles.put("V_s", R.string.vacancies_search);
        titles.put("V_L", R.string.vacancies_search_results);
        titles.put("V_D", R.string.vacancy_description);
        titles.put("a_s_P", R.string.additional_search_parameters);
        titles.put("e_D", R.string.employer);
        titles.put("V_s_h", R.string.search_history);
        titles.put("s_V", R.string.selected_vacancies);
        titles.put("a_r", R.string.address_review);
        titles.put("J_R", R.string.job_reviews);
        titles.put("S", R.string.settings);
	}

}
