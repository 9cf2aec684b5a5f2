/*
 * Holds string keys shared across screens: keys for Bundle entries, and the screen ids used as
 * fragment tags and back-stack names.
 */
package com.dornenix.workinukraine;

public final class Constants {

	final public static class BundleId {
		public static final String MENU_ITEMS = "m_I";
		public static final String SEARCH_SITE_URL = "v_U_s";
	}

	/**
	 * MainActivity looks screens up by these values through back-stack names, ScreenTitles,
	 * HistoryStore and FavouritesStore, so each value must stay distinct.
	 */
	public final static class ScreenId {
		public final static String VACANCIES_SEARCH = "V_s";
		public final static String JOB_REVIEWS = "J_R";
		public final static String SEARCH_HISTORY = "V_s_h";
		public final static String SELECTED_VACANCIES = "s_V";
		public final static String SETTINGS = "S";
		public final static String VACANCY_DESCRIPTION = "V_D";
	}

}
