/*
 * Pairs a searched site with the vacancies parsed for it, which stay null when nothing was
 * fetched.
 */
package com.dornenix.workinukraine.screens;

import com.dornenix.workinukraine.model.SearchSite;

import java.util.List;

public class LoadResult {
  SearchSite site;
  List resumes;
}
