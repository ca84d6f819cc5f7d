package com.google.android.gms.cast;

/**
 * Stands in for Google Play services' ApplicationMetadata: which application a launch or join
 * reached.
 */
public final class ApplicationMetadata {

    private final String applicationId;

    public ApplicationMetadata(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }
}
