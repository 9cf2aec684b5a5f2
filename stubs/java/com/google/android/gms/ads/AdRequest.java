// Stand-in for the Google Play services class of the same name, written for this project (no Google code).
package com.google.android.gms.ads;

/** An ad request; only built through {@link Builder}. */
public final class AdRequest {
    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
