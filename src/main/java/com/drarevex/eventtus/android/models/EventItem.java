package com.drarevex.eventtus.android.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A ticket type, or one ticket of an order. The three-argument form gives id, title and the
 * formatted price in subtitle; the ticket type form also the sale dates, the description in
 * category and whether it is on sale in isActive.
 */
public final class EventItem implements Serializable {
    public int id;
    public String title;
    public String subtitle;
    public String category;
    public String currency;
    public String tag;
    public Date startDate;
    public Date endDate;
    public boolean isActive;
    public boolean enabled = true;
    public boolean isSold;
    public boolean isHidden;
    public int min;
    public int max;
    public int count;
    public String color;
    public String note;
    public String url;
    public String imageUrl;
    public String code;
    public int sortOrder;

    public EventItem(int id, String title, String subtitle) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
    }

    public EventItem(int id, String title, String subtitle, Date startDate, Date endDate, String category, boolean isActive) {
        this(id, title, subtitle);
        this.startDate = startDate;
        this.endDate = endDate;
        this.category = category;
        this.isActive = isActive;
    }
}
