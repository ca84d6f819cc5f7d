package com.drarevex.eventtus.android.models;

import java.io.Serializable;

/**
 * A speaker. The constructor fills firstName (id), lastName (name), email (job title), facebookId
 * (company), twitterId (website) and username (bio); loaders set the rest afterwards.
 */
public final class UserProfile implements Serializable {
    public String firstName;
    public String lastName;
    public String email;
    public String facebookId;
    public String twitterId;
    public String username;
    public String pictureUrl;
    public String bio;
    public String website;
    public String location;
    public String company;
    public String jobTitle;
    public boolean isVerified;
    public String userId;

    public UserProfile(String firstName, String lastName, String email, String facebookId, String twitterId, String username) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.facebookId = facebookId;
        this.twitterId = twitterId;
        this.username = username;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
