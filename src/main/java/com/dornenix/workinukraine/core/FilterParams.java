/*
 * Maps each search site and job type to the one query parameter, a name and value pair, that
 * selects that kind of job on that site. The constructor fills a two-level map, keyed first by
 * SearchSite and then by JobType, and getParam reads it back. Sites differ in coverage: OLX_UA has
 * no REMOTE_JOB entry, WORK_UA has no TEMPORARY_JOB entry, and other sites have no map at all.
 */
package com.dornenix.workinukraine.core;

import android.support.v4.util.Pair;

import com.dornenix.workinukraine.model.SearchSite;
import com.dornenix.workinukraine.data.JobType;

import java.util.HashMap;
import java.util.Map;

public class FilterParams {
    /**
     * Values are per-site maps from JobType to Pair of parameter name and value; filled only in
     * the constructor.
     */
    private Map paramsBySite = new HashMap();

    public FilterParams() {
        Map rabota = new HashMap();
        rabota.put(JobType.FULL_TIME, new Pair<>("scheduleId", "1"));
        rabota.put(JobType.PART_TIME, new Pair<>("scheduleId", "2"));
        rabota.put(JobType.REMOTE_JOB, new Pair<>("scheduleId", "3"));
        rabota.put(JobType.TEMPORARY_JOB, new Pair<>("scheduleId", "5"));
        paramsBySite.put(SearchSite.RABOTA_UA, rabota);

        Map workUa = new HashMap();
        workUa.put(JobType.FULL_TIME, new Pair<>("employment", "74"));
        workUa.put(JobType.PART_TIME, new Pair<>("employment", "75"));
        workUa.put(JobType.REMOTE_JOB, new Pair<>("employment", "76"));
        paramsBySite.put(SearchSite.WORK_UA, workUa);

        Map olx = new HashMap();
        // On OLX_UA full and part time share a parameter name while temporary work uses a
        // different one.
        olx.put(JobType.FULL_TIME, new Pair<>("filter_enum_job_timing[0]", "full"));
        olx.put(JobType.PART_TIME, new Pair<>("filter_enum_job_timing[0]", "part"));
        olx.put(JobType.TEMPORARY_JOB, new Pair<>("filter_enum_job_type[0]", "temp"));
        paramsBySite.put(SearchSite.OLX_UA, olx);
    }

    /**
     * Returns null both for a site with no map, such as DOU_UA, and for a type missing from that
     * site's map.
     */
    public Pair<String, String> getParam(SearchSite site, JobType type) {
        Map params = (Map) paramsBySite.get(site);
        if (params != null) {
            return (Pair<String, String>) params.get(type);
        } else {
            return null;
        }
    }
}
