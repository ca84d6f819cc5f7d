/*
 * Fixed set of top-level event categories, each pairing a server id and display title with an icon
 * string resource, a hex color and the Subcategory constants grouped under it. findTitleById maps
 * an id string back to its title, and getAll returns the constants as a fresh mutable list.
 */
package com.drarevex.eventtus.android.models;

import com.drarevex.eventtus.android.R;

import java.util.ArrayList;

public enum Category2 {

    /**
     * Subcategory has no field pointing back to its category, so these arrays carry the grouping;
     * each lists Subcategory constants in that enum's declared block order.
     */
    ART("4f5451ec8c5b947004000000", "Art", R.string.icon_picture,
            new Subcategory[]{Subcategory.DRAWING, Subcategory.PHOTOGRAPHY, Subcategory.MUSEUMS, Subcategory.DANCING,
                    Subcategory.FASHION, Subcategory.THEATER, Subcategory.HISTORY, Subcategory.BOOKS, Subcategory.ART},
            "#ffa800"),
    MUSIC("4f5451ec8c5b947004000001", "Music", R.string.icon_music,
            new Subcategory[]{Subcategory.CONCERTS, Subcategory.KARAOKE, Subcategory.MUSIC_INSTRUMENTS, Subcategory.OPERA,
                    Subcategory.MUSIC},
            "#ff3b30"),
    ENTERTAINMENT("4f5451ec8c5b947004000002", "Entertainment", R.string.icon_film,
            new Subcategory[]{Subcategory.ENTERTAINMENT, Subcategory.CARTOONS, Subcategory.OUTDOORS, Subcategory.MOVIES,
                    Subcategory.COMEDY, Subcategory.NIGHT_LIFE, Subcategory.TRAVEL, Subcategory.PARTY, Subcategory.SPORTS},
            "#ffe825"),
    COMMUNITY("4f5451ec8c5b947004000003", "Community", R.string.icon_group,
            new Subcategory[]{Subcategory.NETWORKING, Subcategory.CHARITY, Subcategory.POLITICS, Subcategory.EDUCATION,
                    Subcategory.ACTIVISM},
            "#2ecc71"),
    TECHNOLOGY("4f5451ec8c5b947004000004", "Technology", R.string.icon_laptop,
            new Subcategory[]{Subcategory.MOBILE, Subcategory.GRAPHICS, Subcategory.SOCIAL_MEDIA, Subcategory.INTERNET,
                    Subcategory.SOFTWARE, Subcategory.COMPUTERS, Subcategory.SCIENCE, Subcategory.PROGRAMMING,
                    Subcategory.TECHNOLOGY},
            "#64c6ff"),
    BUSINESS("4f5451ec8c5b947004000005", "Business", R.string.icon_suitcase,
            new Subcategory[]{Subcategory.ENTREPRENEURSHIP, Subcategory.MARKETING, Subcategory.MANAGEMENT,
                    Subcategory.SELF_DEVELOPMENT, Subcategory.RECRUITMENT, Subcategory.BUSINESS},
            "#8e44ad"),
    OTHER("4f5451ec8c5b947004000006", "Other", R.string.icon_circle,
            new Subcategory[]{Subcategory.ANIMALS, Subcategory.ENVIRONMENT, Subcategory.FITNESS, Subcategory.COOKING,
                    Subcategory.KIDS, Subcategory.EXHIBITIONS},
            "#ffffff");

    public String id;
    public String title;
    /**
     * A public array, so writing to its elements changes the shared enum constant for every
     * caller.
     */
    public Subcategory[] subcategories;
    /**
     * An R.string id, unlike Subcategory.iconRes, which is an R.drawable id.
     */
    private int iconRes;
    /**
     * Hex color string in "#rrggbb" form, e.g. "#ffa800" for ART.
     */
    private String color;

    Category2(String id, String title, int iconRes, Subcategory[] subcategories, String color) {
        this.id = id;
        this.title = title;
        this.subcategories = subcategories;
        this.iconRes = iconRes;
        this.color = color;
    }

    /**
     * Scans the constants in declaration order and calls equals on the argument, so a null id
     * throws NullPointerException; an unknown id returns null. Example: "4f5451ec8c5b947004000001"
     * returns "Music".
     */
    public static String findTitleById(String id) {
        for (Category2 c : values()) {
            if (id.equals(c.id)) {
                return c.title;
            }
        }
        return null;
    }

    /**
     * Builds a new ArrayList on each call in declaration order, ART first and OTHER last, so
     * callers may add or remove entries without touching the enum.
     */
    public static ArrayList<Category2> getAll() {
        ArrayList<Category2> categories = new ArrayList<>();
        for (Category2 c : Category2.values()) {
            categories.add(c);
        }
        return categories;
    }
}
