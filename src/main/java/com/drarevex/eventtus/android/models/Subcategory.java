/*
 * Fixed set of event subcategories, each with a server key, a display title and a drawable icon.
 * Category2 groups these constants into its seven categories through arrays. The blocks below
 * follow the same order, each block ending with the constant that shares its category's name,
 * where one exists.
 */
package com.drarevex.eventtus.android.models;

import com.drarevex.eventtus.android.R;

public enum Subcategory {

    /**
     * This block, DRAWING to ART, forms the subcategory array of Category2.ART.
     */
    DRAWING("4f5451ec8c5b947004000007", "Drawing", R.drawable.t_drawing),
    PHOTOGRAPHY("4f5451ec8c5b947004000008", "Photography", R.drawable.t_photography),
    MUSEUMS("4f5451ec8c5b947004000009", "Museums", R.drawable.t_museums),
    DANCING("4f5451ec8c5b94700400000a", "Dancing", R.drawable.t_dancing),
    FASHION("4f5451ec8c5b94700400000b", "Fashion", R.drawable.t_fashion),
    THEATER("4f5451ec8c5b94700400000c", "Theater", R.drawable.t_theater),
    HISTORY("4f5451ec8c5b94700400000d", "History", R.drawable.t_history),
    BOOKS("4f5451ec8c5b94700400000e", "Books", R.drawable.t_books),
    /**
     * ART, MUSIC, TECHNOLOGY and BUSINESS share titles with Category2 constants but belong to a
     * separate enum, so compare by type and key, not by title.
     */
    ART("4f5451ec8c5b94700400000f", "Art", R.drawable.t_art),

    /**
     * This block, CONCERTS to MUSIC, forms the subcategory array of Category2.MUSIC.
     */
    CONCERTS("4f5451ec8c5b947004000010", "Concerts", R.drawable.t_concerts),
    KARAOKE("4f5451ec8c5b947004000011", "Karaoke", R.drawable.t_karaoke),
    MUSIC_INSTRUMENTS("4f5451ec8c5b947004000012", "Music Instruments", R.drawable.t_music_instruments),
    OPERA("4f5451ec8c5b947004000013", "Opera", R.drawable.t_opera),
    MUSIC("4f5451ec8c5b947004000014", "Music", R.drawable.t_music),

    /**
     * Names and titles diverge in this block: ENTERTAINMENT shows "Games" with t_games, MOVIES
     * uses t_cinema, and PARTY shows "Festival". Look these up by constant or key, never by title.
     * The block forms the subcategory array of Category2.ENTERTAINMENT.
     */
    ENTERTAINMENT("4f5451ec8c5b947004000015", "Games", R.drawable.t_games),
    CARTOONS("4f5451ec8c5b947004000016", "Cartoons", R.drawable.t_cartoons),
    OUTDOORS("4f5451ec8c5b947004000017", "Outdoors", R.drawable.t_outdoors),
    MOVIES("4f5451ec8c5b947004000018", "Movies", R.drawable.t_cinema),
    COMEDY("4f5451ec8c5b947004000019", "Comedy", R.drawable.t_comedy),
    NIGHT_LIFE("4f5451ec8c5b94700400001a", "Night Life", R.drawable.t_nightlife),
    TRAVEL("4f5451ec8c5b94700400001b", "Travel", R.drawable.t_travel),
    PARTY("4f5451ec8c5b94700400001c", "Festival", R.drawable.t_party),
    SPORTS("4f5451ec8c5b94700400001d", "Sports", R.drawable.t_sports),

    /**
     * This block, NETWORKING to ACTIVISM, forms the subcategory array of Category2.COMMUNITY.
     */
    NETWORKING("4f5451ec8c5b94700400001e", "Networking", R.drawable.t_networking),
    CHARITY("4f5451ec8c5b94700400001f", "Charity", R.drawable.t_charity),
    POLITICS("4f5451ec8c5b947004000020", "Politics", R.drawable.t_politics),
    EDUCATION("4f5451ec8c5b947004000021", "Education", R.drawable.t_education),
    ACTIVISM("4f5451ec8c5b947004000022", "Activism", R.drawable.t_activism),

    /**
     * This block, MOBILE to TECHNOLOGY, forms the subcategory array of Category2.TECHNOLOGY.
     */
    MOBILE("4f5451ec8c5b947004000023", "Mobile", R.drawable.t_mobile),
    GRAPHICS("4f5451ec8c5b947004000024", "Graphics", R.drawable.t_graphics),
    SOCIAL_MEDIA("4f5451ec8c5b947004000025", "Social Media", R.drawable.t_social_media),
    INTERNET("4f5451ec8c5b947004000026", "Internet", R.drawable.t_internet),
    SOFTWARE("4f5451ec8c5b947004000027", "Software", R.drawable.t_software),
    COMPUTERS("4f5451ec8c5b947004000028", "Computers", R.drawable.t_computers),
    SCIENCE("4f5451ec8c5b947004000029", "Science", R.drawable.t_science),
    PROGRAMMING("4f5451ec8c5b94700400002a", "Programming", R.drawable.t_programming),
    TECHNOLOGY("4f5451ec8c5b94700400002b", "Technology", R.drawable.t_technology),

    /**
     * This block, ENTREPRENEURSHIP to BUSINESS, forms the subcategory array of Category2.BUSINESS.
     */
    ENTREPRENEURSHIP("4f5451ec8c5b94700400002c", "Entrepreneurship", R.drawable.t_entrepreneurship),
    MARKETING("4f5451ec8c5b94700400002d", "Marketing", R.drawable.t_marketing),
    MANAGEMENT("4f5451ec8c5b94700400002e", "Management", R.drawable.t_management),
    SELF_DEVELOPMENT("4f5451ec8c5b94700400002f", "Self Development", R.drawable.t_self_development),
    RECRUITMENT("4f5451ec8c5b947004000030", "Recruitment", R.drawable.t_recruitment),
    BUSINESS("4f5451ec8c5b947004000031", "Business", R.drawable.t_business),

    /**
     * This block, ANIMALS to EXHIBITIONS, forms the subcategory array of Category2.OTHER, which
     * has no same-named subcategory.
     */
    ANIMALS("4f5451ec8c5b947004000032", "Animals", R.drawable.t_animals),
    ENVIRONMENT("4f5451ec8c5b947004000033", "Environment", R.drawable.t_environment),
    FITNESS("4f5451ec8c5b947004000034", "Fitness", R.drawable.t_fitness),
    COOKING("4f5451ec8c5b947004000035", "Cooking", R.drawable.t_cooking),
    KIDS("4f5451ec8c5b947004000036", "Kids", R.drawable.t_kids),
    EXHIBITIONS("4f5451ec8c5b947004000037", "Exhibitions", R.drawable.t_exhibitions);

    /**
     * Holds the same kind of server id that Category2 keeps in its id field, under a different
     * field name.
     */
    public String key;
    public String title;
    /**
     * An R.drawable id, whereas Category2 keeps an R.string id for its icon.
     */
    public int iconRes;

    Subcategory(String key, String title, int iconRes) {
        this.key = key;
        this.title = title;
        this.iconRes = iconRes;
    }
}
