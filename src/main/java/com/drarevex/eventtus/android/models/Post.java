/*
 * Serializable feed post whose kind is given by PostType: a plain post, an announcement, a
 * check-in or a poll. Five constructors fill different subsets of fields. Text posts come with or
 * without an author, and a location post carries likes, an image and Option comments. Any field a
 * constructor skips stays null, false or zero.
 */
package com.drarevex.eventtus.android.models;

import java.io.Serializable;
import java.util.ArrayList;

public final class Post implements Serializable {
    public String id;
    /**
     * Neither owner nor shareType is set by any constructor, so both stay null until assigned.
     */
    public ShareType owner;
    public User author;
    public PostType type;
    public String eventId;
    public String eventName;
    public String title;
    public String text;
    public String tag;
    public String imageUrl;
    /**
     * The date is kept as a string, so it is shown or parsed elsewhere rather than compared here.
     */
    public String date;
    public String location;
    public String address;
    public int likes;
    public boolean isLiked;
    public String link;
    public ArrayList<Option> comments;
    public User user;
    public String surveyImageUrl;
    public boolean hasVoted;
    public ShareType shareType;
    public String sessionId;

    public Post(String id, String text, String date, PostType type) {
        this.id = id;
        this.text = text;
        this.date = date;
        this.type = type;
    }

    public Post(String id, User author, String text, String date, String imageUrl, PostType type) {
        this.id = id;
        this.author = author;
        this.text = text;
        this.date = date;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public Post(String id, User author, String text, String date, PostType type) {
        this.id = id;
        this.author = author;
        this.text = text;
        this.date = date;
        this.type = type;
    }

    /**
     * The only constructor that leaves type null.
     */
    public Post(String id, User author, String text, String date) {
        this.id = id;
        this.author = author;
        this.text = text;
        this.date = date;
    }

    /**
     * No author is set here, and the comments list is stored by reference rather than copied.
     */
    public Post(String id, String location, String address, int likes, String date, String imageUrl, ArrayList<Option> comments, PostType type) {
        this.id = id;
        this.location = location;
        this.address = address;
        this.likes = likes;
        this.date = date;
        this.imageUrl = imageUrl;
        this.comments = comments;
        this.type = type;
    }
}
