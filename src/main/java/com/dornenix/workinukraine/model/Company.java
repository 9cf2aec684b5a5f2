package com.dornenix.workinukraine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company whose reviews a job site holds: its name, its name in the site's URLs, its region
 * code and the site. Parcelable so it can be passed to and saved by JobReviewsFragment.
 */
public class Company implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ItemParcelCreator();

    private String name;
    private String urlName;
    private int regionCode;
    private JobSite site;

    public Company(String name, String urlName, int regionCode, JobSite site) {
        this.name = name;
        this.urlName = urlName;
        this.regionCode = regionCode;
        this.site = site;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public Company(Parcel in) {
        name = in.readString();
        urlName = in.readString();
        regionCode = in.readInt();
        site = JobSite.valueOf(in.readString());
    }

    public String getName() {
        return name;
    }

    public String getUrlName() {
        return urlName;
    }

    public JobSite getSite() {
        return site;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(urlName);
        out.writeInt(regionCode);
        out.writeString(site.name());
    }

    /**
     * The name: the suggestion list (an ArrayAdapter) filters by it, and the employer input shows
     * it when a suggestion is picked.
     */
    @Override
    public String toString() {
        return name;
    }
}
